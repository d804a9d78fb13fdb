/*
 * Binds LoanApplication's lnAppl_arraylist to a list, one cell per entry showing its memberName.
 * Count, items and cell text are all read from that list on each call, so the adapter reflects its
 * current contents.
 */
package com.rennerio.hondalms.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennerio.hondalms.LoanApplication;
import com.rennerio.hondalms.R;

/**
 * Lists the loan application's customers by name, in the order of lnAppl_arraylist.
 */
public class ListAdapter extends BaseAdapter {
	private final LoanApplication activity;

	public ListAdapter(LoanApplication activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.lnAppl_arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.lnAppl_arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an entry only while the list's
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is; only its name text is overwritten below, so
			// anything else set on a cell would carry over to other rows.
			convertView = activity.getLayoutInflater().inflate(R.layout.cell, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(activity.lnAppl_arraylist.get(position).memberName);
		return convertView;
	}
}
