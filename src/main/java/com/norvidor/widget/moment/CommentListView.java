/*
 * Lays out one inflated comment row per OrderRemarkBean and rebuilds every row whenever the data
 * changes. setDatas hands the list to a shared TextLoader, which fills each row's text by index,
 * so the loader must hold the list before rows are built. Click and long-click listeners are
 * stored here and also passed to that loader. Row-level callbacks fire only when the row's
 * CircleMovementMethod reports isPassToTv(). Colors come from the PraiseListView styleable when
 * the view is inflated with attributes.
 */
package com.norvidor.widget.moment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.textloader.TextLoader;
import com.norvidor.widget.moment.spannable.CircleMovementMethod;
import com.norvidor.widget.moment.spannable.SpannableClickable;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment List View Custom View.
 */

public class CommentListView extends LinearLayout {
    //默认颜色
    private int itemColor, itemSelectorColor;

    /**
     * Created on the first getView call and reused for every later row.
     */
    private LayoutInflater layoutInflater;
    //数据源
    private List<OrderRemarkBean> mDatas;
    //转换string
    private TextLoader textLoader = TextLoader.newInstance();

    //点击事件
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Built from code alone, initAttributes is not called, so itemColor and itemSelectorColor keep
     * their default of 0.
     */
    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * set item sub click.
     * @param iOnListNameClick
     */
    public void setIOnListNameClick(IOnListNameClick iOnListNameClick) {
        this.iOnListNameClick = iOnListNameClick;
        // The loader gets the same callback for the text it renders. setClickableSpan also reports
        // through the stored field, passing position -1.
        textLoader.setiOnListNameClick(iOnListNameClick);
    }

    /**
     * set item click.
     * @param onItemClickListener item click.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Kept here for the row click handler in getView and forwarded to the loader as well, so
        // both paths reach the same listener.
        textLoader.setOnItemClickListener(this.onItemClickListener);
    }

    public interface IOnListNameClick{
        void OnListNameClick(String itemStr, String userId, String userType, int position);
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    private IOnListNameClick iOnListNameClick;

    public interface OnItemLongClickListener{
        void onItemLongClick(View view,int position);
    }

    /**
     * set item long click.
     * @param onItemLongClickListener item long click.
     */
    public void setOnItemLongClickListener(
            OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        textLoader.setOnItemLongClickListener(this.onItemLongClickListener);
    }

    /**
     * set comment list view data.
     * @param mDatas datas.
     */
    public void setDatas(List<OrderRemarkBean> mDatas) {
        // A null list becomes an empty one, so getDatas returns a non-null list after this call
        // and notifyDataSetChanged simply clears the rows.
        if(mDatas == null) {
            mDatas = new ArrayList<OrderRemarkBean>();
        }
        this.mDatas = mDatas;
        // Must run before notifyDataSetChanged, because getView asks the loader for each row's
        // text by its index into this list.
        textLoader.setList(this.getContext(),this.mDatas);
        notifyDataSetChanged();
    }

    public List<OrderRemarkBean> getDatas() {
        return this.mDatas;
    }

    protected void initAttributes(AttributeSet attrs) {
        // Attributes are read from the PraiseListView styleable. The TypedArray is recycled in
        // finally even if a read throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = a.getColor(R.styleable.PraiseListView_itemColor, getResources().getColor(R.color.praise_item_default));
            itemSelectorColor = a.getColor(R.styleable.PraiseListView_itemSelectorColor, getResources().getColor(R.drawable.selector_praise_item_selector_default));
        } finally {
            a.recycle();
        }
    }

    public void notifyDataSetChanged() {
        // Rebuilds from scratch: every existing row is dropped and a fresh one is inflated per
        // item, so a list of 5 costs 5 inflations on each call.
        this.removeAllViews();
        if(mDatas == null || mDatas.size() == 0) return;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for(int i = 0; i < mDatas.size(); i++) {
            View view = this.getView(i);
            if (view == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // Adding at index i keeps child order equal to list order.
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

        // Inflated with a null parent, so the MATCH_PARENT/WRAP_CONTENT params are applied later
        // by addView.
        View view = layoutInflater.inflate(R.layout.item_comment,null,false);
        TextView textView = (TextView) view.findViewById(R.id.commentTv);
        textLoader.loadString(position, textView);
        // Each row gets its own movement method, so each TextView tracks its own touch state. Both
        // colors passed are itemSelectorColor.
        final CircleMovementMethod movementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);
        textView.setMovementMethod(movementMethod);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap counts as a row click only when the movement method reports
                // isPassToTv(); otherwise it is ignored here.
                if (movementMethod.isPassToTv()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });
        textView.setOnLongClickListener(new OnLongClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onLongClick(View v) {
                if (movementMethod.isPassToTv()) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(v, position);
                    }
                    // up() runs after the callback, and returning true consumes the long press.
                    // Returning false in the other branch leaves the event unconsumed.
                    movementMethod.up();
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @NonNull
    private SpannableString setClickableSpan(final String text, final String first, final String second) {
        SpannableString spannableString;
        if (TextUtil.isEmpty(text) ) {
            spannableString = new SpannableString("");
        } else {
            try {
                spannableString = new SpannableString(text);
                spannableString.setSpan(new SpannableClickable(itemColor) {
                    @Override
                    public void onClick(View widget) {
                        if (iOnListNameClick != null){
                            iOnListNameClick.OnListNameClick(text,first,second,-1);
                        }
                    }
                }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
                spannableString = new SpannableString(text);
            }
        }
        return spannableString;
    }
}
