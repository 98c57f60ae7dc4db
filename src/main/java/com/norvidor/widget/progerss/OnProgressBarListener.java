/*
 * Callback interface that reports a progress bar's current value together with its maximum.
 */
package com.norvidor.widget.progerss;

public interface OnProgressBarListener {
    /**
     * 监听进度条的变化
     */
    void onProgressChange(int progress, int max);
}
