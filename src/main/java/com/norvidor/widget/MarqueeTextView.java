/*
 * A TextView that scrolls text too long to fit as a marquee. TextView only runs a marquee in a
 * focused or selected view, so this one reports itself as focused at all times, and init sets an
 * unlimited repeat count. startMarquee and setMarqueeEnable(true) switch to marquee scrolling,
 * while endMarquee and setMarqueeEnable(false) cut the text with an ellipsis at the end or at the
 * start instead.
 */
package com.norvidor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView类用于实现字幕滚动
 *
 */
public class MarqueeTextView extends TextView
{

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public void endMarquee(){
    	setEllipsize(TextUtils.TruncateAt.END);
    }
    
    public void startMarquee() {
        // 执行字幕滚动
    	setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    private void init()
    {
    	setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	setMarqueeRepeatLimit(-1);
    }
    
    @Override
    public boolean isFocused() {
        return true;
    }
    
    /**
     * 是否滚动
     * @param isMarquee
     */
    public void setMarqueeEnable(boolean isMarquee){
    	if(isMarquee){
    		setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	}else{
    		setEllipsize(TextUtils.TruncateAt.START);
    	}
    }
    
}
