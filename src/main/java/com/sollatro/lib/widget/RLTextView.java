/*
 * A TextView that keeps the Context it is built with; the one-argument constructor passes a null
 * attribute set.
 */
package com.sollatro.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RLTextView extends TextView{
	private Context context = null;

	public RLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RLTextView(Context context) {
		this(context, null);
	}
}
