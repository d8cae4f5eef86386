/*
 * Two-button confirmation dialog in the shared dialog style. Its texts come in through the
 * constructors, and a click on OK or cancel goes to the optional listener, which decides whether
 * the dialog stays open.
 */
package com.sollatro.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sollatro.lib.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener{
	private TextView contentView;
	private TextView okButton;
	private TextView cancelButton;
	private TextView titleView;

	public ConfirmDialog(Context context, String content, String title, String okText, String cancelText) {
		super(context, R.style.dialog);
		// Back press and touching outside both cancel it without calling the listener, which only
		// button clicks reach.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_confirm);
		// Views are looked up after setContentView; the layout needs these four ids, or the
		// setters below hit null.
		contentView = (TextView) findViewById(R.id.dialog_content);
		titleView = (TextView) findViewById(R.id.dialog_title);
		okButton = (TextView) findViewById(R.id.dialog_ok);
		cancelButton = (TextView) findViewById(R.id.dialog_cancel);


		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		contentView.setText(content);
		titleView.setText(title);
		okButton.setText(okText);
		cancelButton.setText(cancelText);

	}

	public TextView getContentView() {
		return contentView;
	}

	/**
	 * The shorter constructors fill in default Chinese OK and cancel labels, and the one below
	 * also a default title.
	 */
	public ConfirmDialog(Context context, String content, String title) {
		this(context, content, title, "确定", "取消");
	}

	public ConfirmDialog(Context context, String content) {
		this(context, content, "温馨提示", "确定", "取消");
	}
	
	OnButtonClickListener listener;
	
	public void setButtonClickListener(OnButtonClickListener l){
		this.listener = l;
	}

	@Override
	public void onClick(View v) {
		// Returning true from the listener keeps the dialog open; false, or no listener at all,
		// dismisses it. Clicks on other views are ignored.
		if(R.id.dialog_ok == v.getId()){
			if(listener != null){
				if(!listener.onButtonClick(this,1)){
					dismiss();
				}
			}else{
				dismiss();
			}
		}else if(R.id.dialog_cancel == v.getId()){
			if(listener != null){
				if(!listener.onButtonClick(this,0)){
					dismiss();
				}
			}else{
				dismiss();
			}
		}
	}
	
	public static interface OnButtonClickListener{
		/**
		 * @param which 0表示取消，1表示确定
		 */
		boolean onButtonClick(ConfirmDialog dialog,int which);
	}
}
