/*
 * Shows order remarks as a column of rows, each inflated from item_comment_pro with an avatar, the
 * sender, an optional reply target, the memo and a relative time. Besides a full rebuild, rows can
 * be appended with addView(bean) or dropped with remove(position). Both edit mDatas and the
 * children at the same index, so the two stay aligned. Every click handler recomputes its item's
 * index from the remark id at click time through getItemPosition, rather than trusting the index
 * captured when the row was built. It then reports to the single OnCommentProListener.
 */
package com.norvidor.widget.moment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.textloader.TextLoader;
import com.norvidor.widget.composing.ImageViewChangeBg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment List View Custom View.
 */

public class CommentProListview extends LinearLayout {

    private LayoutInflater layoutInflater;
    /**
     * Passed to the TextLoader that renders each memo.
     */
    private Context mContext;
    //数据源
    private List<OrderRemarkBean> mDatas;

    public CommentProListview(Context context) {
        super(context);
        mContext=context;
    }

    public void setOnCommentProListener(OnCommentProListener listener){
        this.listener=listener;
    }

    private OnCommentProListener listener;
    public CommentProListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public CommentProListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    /**
     * Child count, which equals mDatas.size() while rows and data are kept aligned.
     */
    public int getViewSize(){
        return this==null? -1:this.getChildCount();
    }

    public View getChild(){
        return this ==null? null:getChildAt(0);
    }

    public View getChild(int childNum){
        return this ==null? null:getChildAt(childNum);
    }

    public int getSize(){
            return mDatas.size();
    }

    /**
     * Returns without change unless position is valid for both the children and mDatas. For
     * example, with 3 rows, position 3 is ignored, while position 1 removes the second row and its
     * bean.
     */
    public void remove(int position){
        if(this==null ||position<0 || getViewSize()<0 || getViewSize()<=position)return;
        if(CollectionUtil.isEmpty(mDatas) || mDatas.size()<=position)return;
        this.removeViewAt(position);
       mDatas.remove(position);
    }

    /**
     * set comment list view data.
     * @param mDatas datas.
     */
    public void setDatas(List<OrderRemarkBean> mDatas) {
        // A null list becomes an empty one, so the rebuild just clears the rows.
        if(mDatas == null) {
            mDatas = new ArrayList<OrderRemarkBean>();
        }
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
//添加评论
    public int addView(OrderRemarkBean bean){
        int pos=0;
        if(mDatas == null) {
            mDatas = new ArrayList<OrderRemarkBean>();
        }

        if(this ==null || bean==null || getViewSize()<0) return  0;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDatas.add(bean);
        int position=mDatas.size()-1;
        if( position < 0 || getViewSize()<0 ||getViewSize()<position)return  0;
        // The new row is appended only when children and data were in step. With 4 children and 4
        // beans before the add, position is 4 and the row goes in at index 4.
        if(getViewSize()!=position)return 0;
        View view = this.getView(position);
        if(view == null) return 0;
        view.requestFocus();
        this.addView(view, position, params);
        pos=1;
        return  pos;
    }

    /**
     * Drops every row and inflates one per bean, so indices of children and mDatas match
     * afterwards.
     */
    public void notifyDataSetChanged() {
        this.removeAllViews();
        if(mDatas == null || mDatas.size() == 0) return;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for(int i = 0; i < mDatas.size(); i++) {
            View view = this.getView(i);
            if (view == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            this.addView(view, i, params);
        }
    }

    /**
     * return item view.
     * @param position item position.
     */
    private View getView(final int position) {
        if(layoutInflater == null) {
            layoutInflater = LayoutInflater.from(this.getContext());
        }

        // Inflated with a null parent, so layout params come from the later addView call.
        View view = layoutInflater.inflate(R.layout.item_comment_pro,null,false);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.item_cooment_pro_icon_layout);
        ImageViewChangeBg head = (ImageViewChangeBg) view.findViewById(R.id.item_cooment_pro_head);
        TextView fromUserName = (TextView) view.findViewById(R.id.item_cooment_pro_form_username);
        TextView remark_type = (TextView) view.findViewById(R.id.item_cooment_pro_to_text);
        TextView toUserName = (TextView) view.findViewById(R.id.item_cooment_pro_to_username);
        TextView time = (TextView) view.findViewById(R.id.item_cooment_pro_form_time);
        TextView memo = (TextView) view.findViewById(R.id.item_cooment_pro_form_memo);

        final OrderRemarkBean bean=mDatas.get(position);

        // Only the first row, or a lone row, shows the avatar frame. Later rows set it INVISIBLE,
        // which still reserves its space in the layout.
        if(position == 0 || mDatas.size()==1)layout.setVisibility(VISIBLE);
        else layout.setVisibility(INVISIBLE);



        String fromUserNameS=bean.getUser_name();
            if(TextUtil.isEmpty(fromUserNameS))fromUserNameS="";

            String remark_id=bean.getRemark_id(); //留言id

            String to_user_nameS=bean.getTo_user_name();
            if(TextUtil.isEmpty(to_user_nameS))to_user_nameS="";

        // Remark type "3" shows "sender 回复 recipient:". Any other type hides the reply label and
        // recipient and puts the colon after the sender.
        if(bean.getRemark_type().equals("3")){//回复
            remark_type.setVisibility(View.VISIBLE);
            toUserName.setVisibility(View.VISIBLE);

            fromUserName.setText(fromUserNameS);
            remark_type.setText("回复");
            toUserName.setText(to_user_nameS+":");
        }else{//留言
            remark_type.setVisibility(View.GONE);
            toUserName.setVisibility(View.GONE);
            fromUserName.setText(fromUserNameS+":");
        }

        // Each memo gets its own TextLoader bound to mContext, and the memo text is passed through
        // TextUtil.ToDBC before loading.
        TextLoader.newInstance().setContext(mContext).loadString(TextUtil.ToDBC(bean.getRemark_memo().getMemo()),memo);

        // Appending "000" to the create-time string multiplies the value by 1000 as text before
        // parsing, so "1600" becomes 1600000.
        time.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(bean.getCreate_time()+"000")));
        String headUrl=bean.getUser_thumb();
        if(TextUtil.isEmpty(headUrl)) {
            headUrl="drawable://" + R.drawable.user_default_head;
        } else {
            headUrl=AppConstants.ImagePrefix+headUrl;
        }
        loadImage(head, headUrl, ImageOptions.onCommentUserheadImageOption());

        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position is looked up by remark id when tapped, so a row built at index 2
                    // reports 1 after an earlier row is removed. A bean no longer in the list
                    // gives -1 and the click is dropped, as is one with an empty sender id or
                    // type.
                    int pos=CommentProListview.this.getItemPosition(bean.getRemark_id());
                    if(bean==null || TextUtil.isEmpty(bean.getFrom_user_id()) || TextUtil.isEmpty(bean.getFrom_user_type()) || pos<0)return;
                    listener.onItemUserHeadClickListener(pos, bean.getFrom_user_id(),bean.getFrom_user_type());
                }
            }
        });
        fromUserName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int pos=CommentProListview.this.getItemPosition(bean.getRemark_id());
                    if(bean==null || TextUtil.isEmpty(bean.getFrom_user_id()) || TextUtil.isEmpty(bean.getFrom_user_type())|| pos<0)return;
                    listener.onItemUserNameClickListener(pos, bean.getFrom_user_id(),bean.getFrom_user_type());
                }
            }
        });
        toUserName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int pos=CommentProListview.this.getItemPosition(bean.getRemark_id());
                    if(bean==null || TextUtil.isEmpty(bean.getTo_user_id()) || TextUtil.isEmpty(bean.getTo_user_type())|| pos<0)return;
                    // Same callback as the sender name, but with the recipient's id and type.
                    listener.onItemUserNameClickListener(pos, bean.getTo_user_id(),bean.getTo_user_type());
                }
            }
        });

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("IOP","--click --- "+mDatas.size());
                if (listener != null) {
                    int pos=CommentProListview.this.getItemPosition(bean.getRemark_id());
                    if(pos<0)return;
                    listener.onItemClickListener(pos, bean);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("IOP","--long --- "+mDatas.size());
                if (listener != null) {
                    int pos=CommentProListview.this.getItemPosition(bean.getRemark_id());
                    // The long press is consumed even when nothing is reported.
                    if(pos<0)return true;
                    listener.onItemLongClickListener(pos, bean);
                }
                return true;
            }
        });
        return view;
    }

    //加载头像
    protected void loadImage(ImageView mImage, String uri,
                             DisplayImageOptions options) {
        ImageViewAware imageViewAware = new ImageViewAware(mImage, false);
        ImageLoader.getInstance().displayImage(uri, imageViewAware, options);
    }

    /**
     * Linear scan that returns the first index whose remark id equals the argument. Entries with
     * an empty remark id are skipped, and a null mDatas or no match gives -1.
     */
    public int getItemPosition(String remark_id){
        if(mDatas==null) return -1;
        int i=-1;
        for (i = 0; i < mDatas.size(); i++) {
            String sz=mDatas.get(i).getRemark_id();
            if(TextUtil.isEmpty(sz))continue;
            if(sz.equals(remark_id))return i;
        }
        return -1;
    }

    /**
     * The two user callbacks carry the id and type of the tapped user; the item callbacks carry
     * the whole bean.
     */
    public interface  OnCommentProListener{
        void onItemClickListener(int position,OrderRemarkBean bean);
        void onItemLongClickListener(int position,OrderRemarkBean bean);
        void onItemUserHeadClickListener(int position,String userKey,String userType);
        void  onItemUserNameClickListener(int position,String userKey,String userType);
    }
}
