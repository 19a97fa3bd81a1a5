/*
 * Lists tool items by title in rows inflated from a layout that setData can switch, and highlights
 * the row at ToolItemListFragment's static selected index. Each row's ViewHolder records the
 * layout it was inflated from, so getView inflates again whenever a recycled row came from a
 * different layout.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.fragment.ToolItemListFragment;
import com.ixrorel.h2o.az2014.model.ToolItem;

import java.util.List;

public class ToolItemListAdapter extends ArrayAdapter<ToolItem> {

    private final LayoutInflater mInflater;
    /**
     * Layout that getView inflates rows from. The layout passed to the constructor is not used for
     * inflation here.
     */
    private int mLayoutRes = R.layout.list_item_tool_item;

    public ToolItemListAdapter(Context ctx) {
        super(ctx, R.layout.list_item_tool);
        // retrieve the layout inflater from the given context
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        super.clear();
    }

    /**
     * Replaces all items. The list must not be null because it is iterated directly.
     */
    public void setData(List<ToolItem> list) {
        // clear the data
        super.clear();
        // add the data
        for (ToolItem item : list) {
            super.add(item);
        }
    }

    public void setData(List<ToolItem> list, int layout_res) {
        // Set before setData, so rows rebuilt after the data change use the new layout. Recycled
        // rows inflated with another layout are inflated again.
        mLayoutRes = layout_res;
        setData(list);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ToolItem tool = getItem(position);

        // The tag is always a ViewHolder set by this method. A mismatch, e.g. a row built with
        // list_item_tool_item after a switch to another layout, causes a new inflate.
        if (convertView == null || ((ViewHolder) convertView.getTag()).mLayoutRes != mLayoutRes) {
            convertView = mInflater.inflate(mLayoutRes, null);
            ViewHolder holder = new ViewHolder(convertView);
            holder.mLayoutRes = mLayoutRes;
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Each inflate comes with a new holder, so the title view is looked up once per row.
        if (holder.mTitle == null) {
            holder.mTitle = (TextView) holder.mRow.findViewById(R.id.title);

        }
        holder.mTitle.setText(tool.getTitle());

        Resources res = getContext().getResources();

        // Both branches set background and text color, so a recycled row never keeps the highlight
        // of another position.
        if (ToolItemListFragment.getSelectedIndex() == position) {
            holder.mRow.setBackgroundColor(res.getColor(R.color.az_tool_item_selected_bg));
            holder.mTitle.setTextColor(res.getColor(R.color.az_light_blue));
        } else {
            holder.mRow.setBackgroundColor(res.getColor(R.color.az_tool_item_unselected_bg));
            holder.mTitle.setTextColor(res.getColor(R.color.az_text_color_gray));
        }

        return convertView;
    }

    static class ViewHolder {
        View mRow = null;
        public TextView mTitle;
        int mLayoutRes;

        public ViewHolder(View v) {
            mRow = v;
        }
    }
}
