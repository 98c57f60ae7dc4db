/*
 * Replacement for the local "recyclerviewtest" helper module, which no registry serves: its CardView is the support library's CardView under this name.
 */
package com.example.recyclerviewtest.card;

import android.content.Context;
import android.util.AttributeSet;

public class CardView extends android.support.v7.widget.CardView {
	public CardView(Context context) {
		super(context);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
