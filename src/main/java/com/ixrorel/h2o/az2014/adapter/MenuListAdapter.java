/*
 * Shows menu entry names in upper case, giving the entry whose position equals
 * AZMainFragmentActivity.getmCurrentMenuItem() the selected colour and nav image and all others
 * the unselected ones. setData replaces the entries, setRowHeight sets a uniform text height and
 * refreshes, and getView reuses row views through a ViewHolder kept in each row's tag.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.h2o.az2014.AZMainFragmentActivity;
import com.ixrorel.h2o.az2014.R;

import java.util.List;

/**
 * Data Adapter for the Menu items
 */
public class MenuListAdapter extends ArrayAdapter<String> {

	private final LayoutInflater mInflater;
	private int mResourceId;
	private int mSelectedColor;
	private int mUnselectedColor;
	/**
	 * Text height in pixels for every row; -1, or any value not above zero, leaves the layout's
	 * own height.
	 */
	private int mRowHeight = -1;

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		public TextView mMenuItemName;
		public ImageView mMenuItemSelectedImage;

		View mRow = null;

		public ViewHolder(View v) {
			mRow = v;
		}
	}

	/**
	 * Data adapter for menu item names
	 * 
	 * @param context
	 * @param res row layout resource
	 */
	public MenuListAdapter(Context context, int res) {
		super(context, res);
		mResourceId = res;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both colours are resolved once here instead of on each getView.
		mSelectedColor = context.getResources().getColor(R.color.az_selected_menu_text);
		mUnselectedColor = context.getResources().getColor(R.color.az_unselected_menu_text);
		super.clear();

	}

	public void setData(List<String> items) {
		super.clear();
		for (String item : items) {
			super.add(item);
		}

	}

	public void setRowHeight(int rowHeight) {
		mRowHeight = rowHeight;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the inflater does not apply the row root's layout
			// parameters from the XML.
			convertView = mInflater.inflate(mResourceId, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String entry = getItem(position);
		
		// Child views are found once per row view and then reused from the holder.
		if (holder.mMenuItemName == null) {
			holder.mMenuItemName = (TextView) holder.mRow.findViewById(R.id.text1);
		}
		if (holder.mMenuItemSelectedImage == null) {
			holder.mMenuItemSelectedImage = (ImageView) holder.mRow.findViewById(R.id.image_selected);
		}
		
		// toUpperCase uses the device's default locale.
		holder.mMenuItemName.setText(entry.toUpperCase());
		
		
		// Both branches set colour and image, so a recycled row never keeps another row's selected
		// look.
		if (AZMainFragmentActivity.getmCurrentMenuItem() == position) {
			holder.mMenuItemName.setTextColor(mSelectedColor);
			holder.mMenuItemSelectedImage.setImageResource(R.drawable.selected_nav);
		} else {
			holder.mMenuItemName.setTextColor(mUnselectedColor);
			holder.mMenuItemSelectedImage.setImageResource(R.drawable.unselected_nav);
		}
		
		if (mRowHeight > 0) {
			holder.mMenuItemName.setHeight(mRowHeight);
		}
		
		return convertView;
	}
}
