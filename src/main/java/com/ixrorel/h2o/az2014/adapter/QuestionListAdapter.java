/*
 * Shows each Question as one list_item_question row with its title text. setData replaces the
 * contents, and getView reuses row views, caching the title TextView in a ViewHolder kept as the
 * row's tag.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.model.Question;

import java.util.List;

/**
 * Data Adapter for the Question items
 */
public class QuestionListAdapter extends ArrayAdapter<Question> {

	private final LayoutInflater mInflater;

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

	public QuestionListAdapter(Context context) {
		super(context, R.layout.list_item_question);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		super.clear();
	}

	/**
	 * Set the data
	 * 
	 * @param entries
	 */
	public void setData(List<Question> entries) {
		// Clearing first makes each call replace, not append; an empty list leaves the adapter
		// empty.
		super.clear();
		for (Question entry : entries) {
			super.add(entry);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_question, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Question question = getItem(position);
		// The title view is found once per row view and then reused from the holder.
		if (holder.mTitle == null) {
			holder.mTitle = (TextView) holder.mRow.findViewById(R.id.title);
		}
		// The text is set on every call, so a reused row shows the current question's title.
		holder.mTitle.setText(question.getTitle());
		return convertView;
	}
}
