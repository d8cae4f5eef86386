/*
 * Base for list adapters backed by a List, with a null list treated as empty and item ids equal to
 * positions. Subclasses call bindItem on each row view to attach an ItemTag and one shared click
 * listener that forwards taps to the ItemActionListener.
 */
package com.sollatro.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.sollatro.lib.R;

import java.util.List;

public abstract class BaseListAdapter<T extends List<?>> extends BaseAdapter {

	/**
	 * View-tag key under which bindItem stores the ItemTag and the click listeners read it back.
	 */
	public static final int tagKey = R.id.itemTag;
	
	public T items = null;
	
	protected ItemActionListener listener = null;
	
	protected Context context = null;
	
	protected LayoutInflater inflater = null;
	
	private ItemClickListener clickListener = null;
	
	private ItemLongClickListener longClickListener = null;
	
	public BaseListAdapter(Context context, ItemActionListener listener, T items) {
		this.items = items;
		this.listener = listener;
		this.context = context;
		this.inflater = LayoutInflater.from( context );
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// position must be in 0..getCount()-1; an out-of-range index fails inside the list's get.
		return items != null ? items.get( position ) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(T items) {
		// Passing null empties the current list in place instead of dropping it, so the adapter
		// keeps the same list object and shows zero rows.
		if( items == null && this.items != null) {
			this.items.clear();
		} else {
			this.items = items;
		}
		this.notifyDataSetChanged();
	}
	
	public void bindItem(View v,ItemTag tag) {
		if(listener != null ) {
			if( clickListener == null ) {
				clickListener = new ItemClickListener( listener );
			}
			v.setTag( tagKey, tag );
			v.setOnClickListener( clickListener );
		}
	}
	
	
}
