/*
 * Callback for a click on a span, reporting which position was clicked as an int.
 */
package com.norvidor.widget.moment.spannable;

/**
 * Spannable点击事件。
 */

public interface ISpanClick {

    void onClick(int position);
}
