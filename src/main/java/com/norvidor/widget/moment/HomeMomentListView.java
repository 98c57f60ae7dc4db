/*
 * Builds a vertical feed of moment cards without an adapter or view recycling. setData stores the
 * list, and notifyDataSetChanged discards every child, inflates a fresh card for each entry
 * through getView, then appends a footer. getView fills a card from the entry's user, product,
 * detail, verify-result, like and remark parts, and picks its media area from getItemType, which
 * maps the memo type string to a TYPE_ constant. Clicks inside a card go to the single
 * HomeDiscoverListener field, which each callback reads only when it fires, so the listener can be
 * set before or after building. mData must be set before getView or getItemType is called.
 */
package com.norvidor.widget.moment;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DensityUtil;
import com.norvidor.R;
import com.norvidor.bean.orders.OrderDetailsInfoBean;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.bean.orders.OrderUserInfoBean;
import com.norvidor.bean.orders.OrderVerifyResultBean;
import com.norvidor.bean.product.MomentsLikeBean;
import com.norvidor.bean.product.TreasuryDetilasBean;
import com.norvidor.bean.product.TreasuryInfoBean;
import com.norvidor.bean.user.ImageThumbBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ResourceUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.TimeUtil;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.composing.MultyPicView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain LinearLayout whose children are rebuilt as a whole on every data change, so no card state
 * survives a refresh.
 */
public class HomeMomentListView extends LinearLayout {

    /**
     * Values returned by getItemType and used as the case labels of both switches in getView.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ADUIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_URL = 4;
    /**
     * Kept for inflating the footer and for the dp-to-pixel conversions used when laying out video
     * cards.
     */
    private Context mContext;

    public HomeMomentListView(Context context) {
        super(context);
        mContext = context;
    }

    public HomeMomentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HomeMomentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * A null list becomes an empty one, so later size and get calls do not throw. A non-null list
     * is stored by reference, and later changes to it appear only after another
     * notifyDataSetChanged.
     */
    public void setData(List<TreasuryDetilasBean> data) {
        this.mData = (data == null ? new ArrayList<TreasuryDetilasBean>() : data);
        notifyDataSetChanged();
    }

    /**
     * Removes every child and inflates a new card per entry, so the cost grows with the list size
     * on every call.
     */
    public void notifyDataSetChanged() {
        this.removeAllViews();
        if (!CollectionUtil.isEmpty(mData)) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            for(int i=0; i<mData.size(); i++) {
                View view = getView(i);

                if(view == null) {
                    // getView never returns null as shown, so this guard only matters if getView
                    // is overridden.
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                // Passing i as the index keeps the cards in data order ahead of the footer.
                this.addView(view, i, params);
            }
            if(!CollectionUtil.isEmpty(mData)) {
                // Inflated with no parent, so the shared MATCH_PARENT/WRAP_CONTENT params supplied
                // to addView are the ones that take effect.
                View listBottom = View.inflate(mContext, R.layout.view_home_moment_list_bottom,null);
                if(listBottom != null) {
                    this.addView(listBottom, params);
                }
            }
        }
    }

    private LayoutInflater layoutInflater;

    /**
     * Reports 0 both before setData and for an empty list.
     */
    public int getCount() {
        return CollectionUtil.isEmpty(mData) ? 0 : mData.size();
    }

    /**
     * position must be a valid index into mData. Each call inflates a brand-new card, which is why
     * the ViewStub below can always be inflated.
     */
    public View getView(final int position) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }

        final TreasuryDetilasBean myTreasuryInfoBean = mData.get(position);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_discover, null);
        final FrameLayout item_discover_moments_layout = (FrameLayout) $(contentView,R.id.item_discover_moments_layout);
        final ImageView item_discover_moments_user_head = (ImageView) $(contentView,R.id.item_discover_moments_user_head);
        final TextView item_discover_moments_user_name = (TextView) $(contentView,R.id.item_discover_moments_user_name);
        final TextView item_discover_moments_release_time = (TextView) $(contentView,R.id.item_discover_moments_release_time);
        final TextView item_discover_moments_type_tv = (TextView) $(contentView,R.id.item_discover_moments_type_tv);
        final TextView item_discover_moments_location = (TextView) $(contentView,R.id.item_discover_moments_location);
        final TextView item_discover_moments_user_memo = (TextView) $(contentView,R.id.item_discover_moments_user_memo);
        final ImageView item_discover_moments_offical = (ImageView) $(contentView,R.id.item_discover_moments_offical);
        final ImageView item_discover_moments_user_level = (ImageView) $(contentView,R.id.item_discover_moments_user_level);
        final ImageView item_discover_moments_user_realname = (ImageView) $(contentView,R.id.item_discover_moments_user_realname);
        ViewStub item_discover_moments_viewStub = (ViewStub)$(contentView,R.id.item_discover_moments_viewStub);
        MultyPicView item_discover_moments_multy_pic = null;
        // The first switch prepares the media area. Text hides the stub, image and video inflate
        // the picture layout into it, and audio and URL leave the stub as declared in the card
        // layout.
        int viewType = getItemType(position);

        switch (viewType) {
            case TYPE_TEXT:{
                item_discover_moments_viewStub.setVisibility(View.GONE);
            }
            break;
            case TYPE_IMAGE:
            case TYPE_VIDEO:{
                // The layout resource must be set before inflate(). A ViewStub can be inflated
                // only once, which holds here because the card is new.
                item_discover_moments_viewStub.setLayoutResource(R.layout.view_discover_moments_view_stub_image);
                item_discover_moments_viewStub.inflate();
                // Looked up only after inflation, because this view exists only inside the stub
                // layout. For every other type it stays null.
                item_discover_moments_multy_pic = (MultyPicView) $(contentView,R.id.item_discover_moments_multy_pic);
                if(item_discover_moments_multy_pic != null){
                    // Caps the picture grid at 9 children.
                    item_discover_moments_multy_pic.setMaxChildCount(9);
                }
            }
            break;
            case TYPE_ADUIO:{

            }
            break;
            case TYPE_URL:{

            }
            break;
        }

        // These lookups run after the stub step, so the parent layout used later for the video
        // play icon is already in place.
        RelativeLayout layout_viewstub = (RelativeLayout) $(contentView,R.id.item_discover_moments_viewStub_layout);
        final TextView item_discover_moments_detele = (TextView) $(contentView,R.id.item_discover_moments_detele);
        final TextView item_discover_moments_go_order = (TextView) $(contentView,R.id.item_discover_moments_go_order);
        final LinearLayout item_discover_moments_expert_layout = (LinearLayout) $(contentView,R.id.item_discover_moments_expert_layout);
        final ExpertResultListView item_discover_moments_expert_list = (ExpertResultListView) $(contentView,R.id.item_discover_moments_expert_list);
        RelativeLayout item_discover_moments_sns_layout = (RelativeLayout)$(contentView,R.id.item_discover_moments_sns_layout);
        final LinearLayout item_discover_moments_digcommentbody = (LinearLayout) $(contentView,R.id.item_discover_moments_digcommentbody);
        View lin_dig = (View) $(contentView,R.id.lin_dig);
        final PraiseListView item_discover_moments_praise_ListView = (PraiseListView) $(contentView,R.id.item_discover_moments_praise_ListView);
        final CommentListView item_discover_moments_comment_list = (CommentListView) $(contentView,R.id.item_discover_moments_comment_list);
        TreasuryInfoBean treasuryInfoBean = myTreasuryInfoBean.getProdinfo();
        final OrderUserInfoBean orderUserInfoBean = myTreasuryInfoBean.getUserinfo();
        final OrderDetailsInfoBean orderDetailsInfoBean = myTreasuryInfoBean.getProddetail();
        final List<OrderVerifyResultBean> orderResult = myTreasuryInfoBean.getVerifyresult();
        List<OrderRemarkBean> orderRemarkBeanList = myTreasuryInfoBean.getRemark();
        List<MomentsLikeBean> likeList = myTreasuryInfoBean.getLike();
        // These two flags decide later whether the like/comment block, each of its halves, and the
        // divider between them are shown.
        boolean isLike = false;
        boolean isRemark = false;

        if(!CollectionUtil.isEmpty(likeList)){
            isLike = true;
        }
        if(!CollectionUtil.isEmpty(orderRemarkBeanList)){
            isRemark = true;
        }

        if (orderUserInfoBean != null) {
            item_discover_moments_user_name.setText(orderUserInfoBean.getNickname());
            String headicon = "";
            if(!TextUtil.isEmpty(orderUserInfoBean.getUser_thumb())){
                headicon = AppConstants.ImagePrefix + orderUserInfoBean.getUser_thumb();
            }else {
                headicon  ="drawable://"+R.drawable.header_icon_logo;
            }

            // The false argument tells ImageViewAware not to measure the actual view size when
            // decoding.
            ImageViewAware imageViewAware = new ImageViewAware(item_discover_moments_user_head, false);
            ImageLoader.getInstance().displayImage(headicon, imageViewAware, ImageOptions.userHeadOption());
            // The badge appears for any non-empty value other than "0", not only for "1".
            if(!TextUtil.isEmpty(orderUserInfoBean.getIs_offical()) && !orderUserInfoBean.getIs_offical().equals("0")){
                item_discover_moments_offical.setVisibility(View.VISIBLE);
            }else {
                item_discover_moments_offical.setVisibility(View.GONE);
            }
            // The level badge drawable is found by name from the raw level text. Level "3" looks
            // up "icon_v3", while a text such as "03" passes the > 0 check and looks up
            // "icon_v03".
            if(!TextUtil.isEmpty(orderUserInfoBean.getUser_level()) && NumberUtil.parseInt(orderUserInfoBean.getUser_level()) > 0){
                item_discover_moments_user_level.setVisibility(View.VISIBLE);
                item_discover_moments_user_level.setBackgroundResource(ResourceUtil.getDrawableName(getContext(), "icon_v" + orderUserInfoBean.getUser_level()));
            }else {
                item_discover_moments_user_level.setVisibility(View.GONE);
            }
            // Unlike the badge above, this one is shown only for the exact value "1".
            if(!TextUtil.isEmpty(orderUserInfoBean.getIs_realname()) && orderUserInfoBean.getIs_realname().equals("1")){
                item_discover_moments_user_realname.setVisibility(View.VISIBLE);
            }else {
                item_discover_moments_user_realname.setVisibility(View.GONE);
            }
        }

        if (treasuryInfoBean != null) {
            // Appending "000" to the text turns a seconds timestamp into milliseconds before
            // parsing. For example, "123" becomes "123000", which parses to 123000 ms.
            item_discover_moments_release_time.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(treasuryInfoBean.getCreate_time()+"000")));
            // When cur_pos is empty, the location shows a fixed fallback label.
            if (myTreasuryInfoBean != null && !TextUtil.isEmpty(treasuryInfoBean.getCur_pos())) {
                item_discover_moments_location.setText(treasuryInfoBean.getCur_pos());
            } else {
                item_discover_moments_location.setText("未知");
            }

            if(orderDetailsInfoBean != null){
                item_discover_moments_user_memo.setText(orderDetailsInfoBean.getMemo());
            }

            // A tag label is chosen in order: is_top "1" wins, otherwise is_from "5" shows a
            // second label, otherwise the tag is hidden. When the product part is null, none of
            // these branches run and the tag keeps its layout visibility.
            if (!TextUtil.isEmpty(treasuryInfoBean.getIs_top())) {
                if (treasuryInfoBean.getIs_top().equals("1")) {
                    item_discover_moments_type_tv.setVisibility(View.VISIBLE);
                    item_discover_moments_type_tv.setText("置顶");
                } else {
                    if (!TextUtil.isEmpty(treasuryInfoBean.getIs_from())) {
                        if (treasuryInfoBean.getIs_from().equals("5")) {
                            item_discover_moments_type_tv.setVisibility(View.VISIBLE);
                            item_discover_moments_type_tv.setText("广告");
                        } else {
                            item_discover_moments_type_tv.setVisibility(View.GONE);
                        }
                    } else {
                        item_discover_moments_type_tv.setVisibility(View.GONE);
                    }
                }
            }else{
                if (!TextUtil.isEmpty(treasuryInfoBean.getIs_from())) {
                    if (treasuryInfoBean.getIs_from().equals("5")) {
                        item_discover_moments_type_tv.setVisibility(View.VISIBLE);
                        item_discover_moments_type_tv.setText("广告");
                    } else {
                        item_discover_moments_type_tv.setVisibility(View.GONE);
                    }
                } else {
                    item_discover_moments_type_tv.setVisibility(View.GONE);
                }
            }
        }

        // The second switch fills the media area that the first switch prepared, using the same
        // type.
        int type = getItemType(position);
        switch (type){
            case TYPE_TEXT:

                break;
            case TYPE_IMAGE:{
                if(orderDetailsInfoBean !=  null){
                    List<ImageThumbBean> listMsg = orderDetailsInfoBean.getPic();
                    // Every thumb path gets the same image prefix. For example, two pics give a
                    // two-element URL array.
                    String[] imgs = new String[listMsg.size()];
                    for(int i=0;i<imgs.length;i++){
                        imgs[i] = AppConstants.ImagePrefix + listMsg.get(i).getT();

                    }

                    // A single picture is shown by setSingleImg with 400 by 300. Any other count,
                    // including an empty array, goes to setImgs.
                    if(imgs.length == 1){
                        item_discover_moments_multy_pic.setSingleImg(imgs[0],400,300);
                    }else{
                        item_discover_moments_multy_pic.setImgs(imgs);
                    }
                    // Tapping any picture opens the whole entry, and the tapped index and URL
                    // array are ignored.
                    item_discover_moments_multy_pic.setClickCallback(new MultyPicView.ClickCallback() {
                        @Override
                        public void callback(int index, String[] imgs) {
                            if (listener != null) {
                                listener.onItemClick(position, myTreasuryInfoBean);
                            }
                        }

                        @Override
                        public void onLongCall(int index, String[] imgs) {

                        }
                    });
                    item_discover_moments_multy_pic.setVisibility(View.VISIBLE);
                }
            }
            break;
            case TYPE_ADUIO:{

            }
            break;
            case TYPE_URL:{

            }
            break;
            case TYPE_VIDEO:
            {
                // A video needs a detail, a media part and a cover. If any is missing, the case
                // exits and the inflated picture view is left unfilled.
                if (orderDetailsInfoBean == null || orderDetailsInfoBean.getMedia() == null || orderDetailsInfoBean.getMedia().getCover() == null) {
                    break;
                }
                // The cover is shown at 200 by 150 dp, converted to pixels.
                item_discover_moments_multy_pic.setSingleImg(AppConstants.ImagePrefix + orderDetailsInfoBean.getMedia().getCover().getM(),DensityUtil.dip2px(getContext(),200),DensityUtil.dip2px(mContext,150));
                item_discover_moments_multy_pic.setClickCallback(new MultyPicView.ClickCallback() {
                    @Override
                    public void callback(int index, String[] imgs) {
                        if (listener != null) {
                            listener.onItemClick(position, myTreasuryInfoBean);
                        }
                    }

                    @Override
                    public void onLongCall(int index, String[] imgs) {

                    }
                });
                item_discover_moments_multy_pic.setVisibility(View.VISIBLE);
            }
            break;
        }

        // Places a 50 dp play icon with a left margin of 100 - 25 = 75 dp, so its centre sits at
        // 100 dp, the middle of the 200 dp cover when the cover starts at the layout's left edge.
        // It is vertically centred.
        if (type == TYPE_VIDEO){
            int left_width = DensityUtil.dip2px(mContext,100)-DensityUtil.dip2px(mContext,25);
            int width = DensityUtil.dip2px(mContext,50);
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(width, width);
            videoParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            videoParams.setMargins(left_width,0,0,0);
            ImageView video = new ImageView(mContext);
            video.setImageResource(R.drawable.icon_video_play);
            video.setLayoutParams(videoParams);
            layout_viewstub.addView(video);
        }

        // Verify results are shown only when is_from is "1" and the list is non-empty. All three
        // result callbacks open the whole entry.
        if(treasuryInfoBean != null && "1".equals(treasuryInfoBean.getIs_from()) && !CollectionUtil.isEmpty(orderResult)){
            item_discover_moments_expert_list.setDatas(orderResult);
            item_discover_moments_expert_list.setOnExpertResultListener(new ExpertResultListView.OnExpertResultListener() {
                @Override
                public void onViewResults(int resultPosition, OrderVerifyResultBean orderVerifyResultBean) {
                    if (listener != null) {
                        listener.onItemClick(position, myTreasuryInfoBean);
                    }

                }

                @Override
                public void onPlayCilck(int resultPosition, OrderVerifyResultBean orderVerifyResultBean) {
                    if (listener != null) {
                        listener.onItemClick(position, myTreasuryInfoBean);
                    }
                }

                @Override
                public void onExpertCilck(String expertid) {
                    if (listener != null) {
                        listener.onItemClick(position, myTreasuryInfoBean);
                    }
                }
            });
            item_discover_moments_expert_layout.setVisibility(View.VISIBLE);
            item_discover_moments_expert_list.setVisibility(View.VISIBLE);
        }else {
            item_discover_moments_expert_layout.setVisibility(View.GONE);
            item_discover_moments_expert_list.setVisibility(View.GONE);
        }

        // An empty user id is normalised to "" so the equals checks below never run on null.
        String userid = UserUtils.getUserId(getContext());

        if(TextUtil.isEmpty(userid)){
            userid = "";
        }

        // Delete shows only for the signed-in user's own post, and only when is_from is not "1". A
        // null user or product part hides it.
        if(orderUserInfoBean != null && userid.equals(orderUserInfoBean.getUser_id()) && treasuryInfoBean != null && !"1".equals(treasuryInfoBean.getIs_from())){
            item_discover_moments_detele.setVisibility(View.VISIBLE);
        }else{
            item_discover_moments_detele.setVisibility(View.GONE);
        }


        // Go-order shows only for the user's own post with is_from "3", and it opens the entry
        // through the listener.
        if(orderUserInfoBean != null && userid.equals(orderUserInfoBean.getUser_id()) && treasuryInfoBean != null && "3".equals(treasuryInfoBean.getIs_from())){
            item_discover_moments_go_order.setVisibility(View.VISIBLE);
            item_discover_moments_go_order.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, myTreasuryInfoBean);
                    }
                }
            });
        }else{
            item_discover_moments_go_order.setVisibility(View.GONE);
        }

        // The like/comment block is hidden only when both lists are empty. Otherwise it is shown,
        // with each half set by its own flag.
        if (!isLike && !isRemark){
            item_discover_moments_digcommentbody.setVisibility(View.GONE);
        }else{
            if(isLike){
                item_discover_moments_praise_ListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(int likePosition) {
                        if (listener != null) {
                            // This callback receives the index within the like list rather than
                            // the card position that the other callbacks pass.
                            listener.onItemClick(likePosition, myTreasuryInfoBean);
                        }
                    }
                });
                item_discover_moments_praise_ListView.setDatas(likeList);
                item_discover_moments_praise_ListView.setVisibility(View.VISIBLE);
            }else{
                item_discover_moments_praise_ListView.setVisibility(View.GONE);
            }
            if(isRemark){
                // Both a tap on a commenter's name and a tap on a comment open the whole entry,
                // and the name, URL and index are ignored.
                item_discover_moments_comment_list.setIOnListNameClick(new CommentListView.IOnListNameClick() {
                    @Override
                    public void OnListNameClick(String remark_user_id, String remark_nick_name, String remark_url, int remarkPosition) {
                        if (listener != null) {
                            listener.onItemClick(position, myTreasuryInfoBean);
                        }
                    }
                });

                item_discover_moments_comment_list.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        if (listener != null) {
                            listener.onItemClick(position, myTreasuryInfoBean);
                        }
                    }
                });

                item_discover_moments_comment_list.setDatas(orderRemarkBeanList);

                item_discover_moments_comment_list.setVisibility(View.VISIBLE);
            }else{
                item_discover_moments_comment_list.setVisibility(View.GONE);
            }
            item_discover_moments_digcommentbody.setVisibility(View.VISIBLE);
        }

        // The divider line between likes and comments appears only when both are present.
        if(isLike && isRemark){
            lin_dig.setVisibility(View.VISIBLE);
        }else {
            lin_dig.setVisibility(View.GONE);
        }

        // A tap on the card's outer frame opens the entry with its card position.
        item_discover_moments_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, myTreasuryInfoBean);
                }
            }
        });

        return contentView;
    }

    /**
     * The cast to T is unchecked, so a view of the wrong type throws ClassCastException at the
     * caller's assignment. An id that is missing from itemView yields null.
     */
    public <T extends View> T $(View itemView, @IdRes int id) {
        return (T) itemView.findViewById(id);
    }


    /**
     * Stays null until setData is called. getView and getItemType read it without a null check.
     */
    private List<TreasuryDetilasBean> mData = null;

    /**
     * Maps the memo type text "0" to "4" onto the TYPE_ constants. A missing product part, a null
     * memo type and any unknown text all fall to TYPE_IMAGE. For example, "3" gives TYPE_VIDEO and
     * "" gives TYPE_IMAGE, so only an explicit "0" yields TYPE_TEXT.
     */
    public int getItemType(int position) {
        TreasuryInfoBean info = mData.get(position).getProdinfo();
        String type = (info == null || info.getMemo_type() == null) ? "" : info.getMemo_type();

        int viewType = TYPE_TEXT;

        if(type.equals("0")){
            viewType = TYPE_TEXT;
        }else if(type.equals("1")){
            viewType = TYPE_IMAGE;
        }else if(type.equals("2")){
            viewType = TYPE_ADUIO;
        }else if(type.equals("3")){
            viewType = TYPE_VIDEO;
        }else if(type.equals("4")){
            viewType = TYPE_URL;
        }else {
            viewType = TYPE_IMAGE;
        }

        return viewType;
    }

    /**
     * A single listener shared by every card's callbacks. Replacing it redirects clicks on cards
     * that are already built.
     */
    private HomeDiscoverListener listener = null;

    public void setHomeDiscoverListener(HomeDiscoverListener listener) {
        this.listener = listener;
    }

    /**
     * Receives a position and the whole entry, whatever part of the card was tapped.
     */
    public interface HomeDiscoverListener {
        void onItemClick(int position, TreasuryDetilasBean u);
    }

}
