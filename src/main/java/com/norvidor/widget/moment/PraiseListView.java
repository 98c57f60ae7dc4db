/*
 * Renders a like list as one styled text line: a heart image followed by comma-separated clickable
 * names. Each name reports its index in the data list to the OnItemClickListener. Name and pressed
 * colours come from styled attributes, and setDatas rebuilds the whole text each time.
 */
package com.norvidor.widget.moment;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norvidor.MyApplication;
import com.norvidor.R;
import com.norvidor.bean.product.MomentsLikeBean;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.widget.moment.spannable.CircleMovementMethod;
import com.norvidor.widget.moment.spannable.SpannableClickable;

import java.util.List;

/**
 * One TextView holding spans instead of a child view per like.
 */
public class PraiseListView extends TextView {

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    private OnItemClickListener onItemClickListener;

    private List<MomentsLikeBean> datas;

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private int itemColor;
    private int itemSelectorColor;

    /**
     * Runs only from the XML constructors, so a view built with the one-argument constructor keeps
     * both colours at 0. Each colour falls back to a colour resource when its attribute is absent.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = typedArray.getColor(R.styleable.PraiseListView_itemColor, getResources().getColor(R.color.praise_item_default));
            itemSelectorColor = typedArray.getColor(R.styleable.PraiseListView_itemSelectorColor, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            // Recycling in finally returns the TypedArray even if reading a colour throws.
            typedArray.recycle();
        }
    }

    public List<MomentsLikeBean> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list by reference and rebuilds the text at once.
     */
    public void setDatas(List<MomentsLikeBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Empties the list passed to setDatas itself, so the caller's list is cleared too.
     */
    public void clear() {
        if (!CollectionUtil.isEmpty(datas)) {
            datas.clear();
        }
        setText("");
    }

    /**
     * Null entries are skipped, but each span keeps its data index i. For example, [A, null, B]
     * renders "A, B", and tapping B reports 2.
     */
    public void notifyDataSetChanged() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (datas != null && datas.size() > 0) {
            builder.append(setImageSpan());
            boolean firstShown = true;
            for (int i = 0; i < datas.size(); i++) {
                final MomentsLikeBean bean = datas.get(i);
                if (bean != null) {
                    // Separators go before every shown name but the first, so no ", " follows the last entry.
                    if (!firstShown) {
                        builder.append(", ");
                    }
                    firstShown = false;
                    // Each name is passed through TextUtil.ToDBC before becoming a span.
                    builder.append(setClickableSpan(TextUtil.ToDBC(bean.getUser_name()), i));

                }
            }
        }
        setText(builder);
        //始终获取点击事件
        setMovementMethod(new CircleMovementMethod(itemSelectorColor));
    }

    private SpannableString setImageSpan() {
        // Three spaces are used, and the image replaces only the first character, leaving two
        // spaces as a gap before the names.
        SpannableString spannableString = new SpannableString("   ");
        // The heart drawable is loaded with the application context rather than the view's
        // context.
        final Context applicationContext = MyApplication.getContext();
        spannableString.setSpan(new ImageSpan(applicationContext, R.drawable.icon_bzl_heart_done, ImageSpan.ALIGN_BASELINE),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @NonNull
    private SpannableString setClickableSpan(String nick_name, final int position) {
        SpannableString spannableString = new SpannableString(nick_name);
        // Each span covers the whole name and captures its own index for the click callback.
        SpannableClickable customSpan = new SpannableClickable(itemColor) {

            @Override
            public void onClick(View widget) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        };
        spannableString.setSpan(customSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public interface OnItemClickListener {
        void onClick(int position);
    }


}
