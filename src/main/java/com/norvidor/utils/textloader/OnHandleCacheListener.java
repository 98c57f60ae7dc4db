/*
 * Callback through which a loader task hands a built string, or a failure, to its TextView.
 */
package com.norvidor.utils.textloader;

import android.widget.TextView;

public interface OnHandleCacheListener {
	void onSetImage(TextView imageSpanTextView,
                    CharSequence imageSpanStringBuilder);

	void onError(TextView imageSpanTextView);
}
