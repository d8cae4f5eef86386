/*
 * Builds dialogs from a type code stored under EXTRA_TYPE_NAME in a Bundle. MyFragmentDialog
 * carries that Bundle as its arguments, and when the framework asks for its dialog it hands them
 * with the host activity to createDialog, so the fragment and plain dialog paths build the same
 * dialog.
 */
package com.sollatro.lib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.sollatro.lib.ui.BaseDialogFragment;

public class DialogUtils {
	
	/**
	 * 创建对话框
	 * @param context
	 * @param args
	 * @return
	 */
	public static Dialog createDialog(Context context, Bundle args){
		AlertDialog.Builder builder;
		Dialog dialog=null;
		// A missing key reads as 0 and, like any unknown code, falls to default, so null is
		// returned.
		switch (args.getInt("EXTRA_TYPE_NAME")) {
			// 退出确认对话框
			case 10001:
				builder=new AlertDialog.Builder(context);
				builder.setTitle("确定退出吗？");
				builder.setNegativeButton("取消", new CancelClickListener());
				builder.setPositiveButton("确定", new HomeClickListener(context));
				dialog=builder.create();
				break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * 创建
	 * @param context
	 * @param args
	 * @return
	 */
	public static BaseDialogFragment createFragment(Context context, Bundle args){
		return MyFragmentDialog.newInstance(args);
	}

	public static class MyFragmentDialog extends BaseDialogFragment {

		public static BaseDialogFragment newInstance(Bundle args) {
			MyFragmentDialog myDialogFragment = new MyFragmentDialog();
			myDialogFragment.setArguments(args);
			return myDialogFragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The arguments are the Bundle stored by newInstance.
			return DialogUtils.createDialog(getHostActivity(), getArguments());
		}
	}
}
