/*
 * Backs a spinner of ToolItem titles: the closed spinner shows a tool_item_spinner_view row with a
 * cached title view, while each drop-down entry is a FontTextView built in code with gray text and
 * padding. setData replaces the items, and both view methods read the title of the item at the
 * given position through getItem.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.model.ToolItem;
import com.ixrorel.h2o.az2014.view.FontTextView;

import java.util.List;

/**
 * Data Adapter for the spinner within the Secondary Information Fragment.
 * Overrides base getDropDownView to provide a FontTextView
 */
public class SecondaryInfoSpinnerAdapter extends ArrayAdapter<ToolItem> implements SpinnerAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Kept to build FontTextView drop-down entries and read their text colour.
	 */
	private Context mContext;

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		public TextView mTitle;
		View mRow = null;

		public ViewHolder(View v) {
			mRow = v;
		}
	}

	public SecondaryInfoSpinnerAdapter(Context context) {
		super(context, R.layout.tool_item_spinner_view);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		super.clear();
	}

	/**
	 * Set the data
	 * 
	 * @param items
	 */
	public void setData(List<ToolItem> items) {
		super.clear();
		for (ToolItem item : items) {
			super.add(item);
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A drop-down view is set up only when created; a reused one is assumed to be a
		// FontTextView and only gets new text.
		if (convertView == null) {
			convertView = new FontTextView(mContext);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(layoutParams);
			((FontTextView)convertView).setTextColor(mContext.getResources().getColor(R.color.az_text_color_gray));
			// setPadding takes pixels, so this padding does not scale with screen density.
			convertView.setPadding(10, 10, 10, 10);
		}
		ToolItem value = getItem(position);
		((FontTextView)convertView).setText(value.getTitle());
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tool_item_spinner_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToolItem item = getItem(position);
		// The title view is found once per row view and then reused from the holder.
		if (holder.mTitle == null) {
			holder.mTitle = (TextView) holder.mRow.findViewById(R.id.title);
		}
		holder.mTitle.setText(item.getTitle());
		return convertView;
	}
}
