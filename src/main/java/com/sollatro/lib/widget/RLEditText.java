package com.sollatro.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class RLEditText extends EditText {
	private Context context = null;
	private CharSequence hint = "";

	public RLEditText(Context context) {
		super(context, null);
	}

	public RLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On down and on move, the parent is asked not to intercept, so a scrolling parent does
		// not take gestures that start on this field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Disallow the parent to intercept touch events.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			// Disallow the touch request for parent scroll on touch of
			// child view
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		}
		return super.onTouchEvent(event);
	}
}
