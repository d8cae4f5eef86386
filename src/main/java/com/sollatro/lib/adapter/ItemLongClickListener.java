/*
 * Long-press counterpart of ItemClickListener that forwards the view's ItemTag to onItemLongClick;
 * unlike that class, it needs a non-null listener.
 */
package com.sollatro.lib.adapter;

import android.view.View;

import com.sollatro.lib.utils.Logger;

public class ItemLongClickListener implements View.OnLongClickListener {
	
	ItemActionListener listener;

	public ItemLongClickListener(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onLongClick(View v) {
		Object obj = v.getTag( BaseListAdapter.tagKey );
		if(obj != null) {
			ItemTag tag = (ItemTag) obj;
			listener.onItemLongClick( v, tag.id, tag.childIndex, tag.groupIndex );
		} else {
			Logger.logDebug("error error error");
		}
		// Returning false leaves the long press unconsumed, so the view's click handler can still
		// fire.
		return false;
	}

}
