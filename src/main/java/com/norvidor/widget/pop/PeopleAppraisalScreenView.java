/*
 * Compound LinearLayout that inflates a title text and an icon into itself and fills them from a
 * bean. Every constructor ends in init, so both child fields are looked up before setData can use
 * them. setData puts the bean's title in the text view and hands the bean's icon address to the
 * shared image loader, which loads it into the icon view.
 */
package com.norvidor.widget.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.bean.utils.PopWindowPeopleAppraisalBean;
import com.norvidor.utils.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PeopleAppraisalScreenView extends LinearLayout {

    private Context mContext;
    private TextView text;//文字
    private ImageView icon;//图片

    public PeopleAppraisalScreenView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public PeopleAppraisalScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public PeopleAppraisalScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    public void init(Context context) {
        // Passing this layout as the root attaches the inflated children to it. The returned view
        // is therefore this layout, and the id lookups search its new children.
        View v = View.inflate(context, R.layout.view_peopleapprais, this);
        text = (TextView) v.findViewById(R.id.view_people_appraisal_text);
        icon = (ImageView) v.findViewById(R.id.view_people_appraisal_icon);
    }

    public void setData(PopWindowPeopleAppraisalBean data) {
        Log.e("TAG       sssssss ");
        // A null bean leaves the current text and image unchanged. The view checks keep setData
        // from failing if the inflated layout lacks either id.
        if (data != null) {
            if (text != null) {
                text.setText(data.getTitle());
            }
            if (icon != null) {
                getImageloader().displayImage(data.getIcon(), icon);
            }
        }
    }

    /**
     * Returns the process-wide loader singleton, which has to be configured with init before
     * displayImage is called.
     */
    public ImageLoader getImageloader() {
        return ImageLoader.getInstance();
    }
}
