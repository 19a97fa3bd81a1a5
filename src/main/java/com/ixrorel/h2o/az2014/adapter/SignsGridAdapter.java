/*
 * Binds a grid of sun signs, one cell per Sign, showing an image, the upper-cased sign name and
 * its date range. setData appends Signs to the ArrayAdapter store, and getView finds each cell's
 * image resource by name through getAndroidDrawable. The cell whose position matches the sign from
 * AZSystem.getSign() gets the selected color and a selected image variant, and every other cell
 * gets the unselected color.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.model.Sign;
import com.ixrorel.h2o.az2014.system.AZSystem;

import java.util.List;

public class SignsGridAdapter extends ArrayAdapter<Sign> {

    private final LayoutInflater mInflater;
    private int mSelectedColor;
    private int mUnselectedColor;

    public SignsGridAdapter(Context ctx) {
        super(ctx, R.layout.grid_item_sign);
        // retrieve the layout inflater from the given context
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both text colors are read once here and reused on every bind.
        mSelectedColor = ctx.getResources().getColor(R.color.az_selected_menu_text);
        mUnselectedColor = ctx.getResources().getColor(R.color.az_unselected_menu_text);
        super.clear();
    }

    /**
     * Appends to whatever the adapter already holds without clearing it first, and a null list is
     * ignored. ArrayAdapter.addAll exists only from API 11, so older platforms add item by item.
     */
    @TargetApi(11)
    public void setData(List<Sign> list) {
        if (list != null) {
            // add the data
            if (Build.VERSION.SDK_INT >= 11) {
                super.addAll(list);
            } else {
                for (Sign item : list) {
                    add(item);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell gets a ViewHolder holding its row view, and its child views are looked up
        // lazily below, once per holder, then reused on later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_item_sign, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        final Sign sign = getItem(position);

        if (holder.mImage == null) {
            holder.mImage = (ImageView) holder.mRow.findViewById(R.id.imgGridItem);
        }
        // The default image is found by name, e.g. a sun sign "Leo" gives az_sign_leo. It is
        // replaced below for the selected cell.
        int resId = getAndroidDrawable("az_sign_" + sign.getSunSign().toLowerCase());

        if (holder.mTitle == null) {
            holder.mTitle = (TextView) holder.mRow.findViewById(R.id.grid_text);
        }
        holder.mTitle.setText(sign.getSunSign().toUpperCase());

        if (holder.mSubtitle == null) {
            holder.mSubtitle = (TextView) holder.mRow.findViewById(R.id.grid_sign_dates);
        }

        Sign currentSign = AZSystem.getSign();
        // Sign orders start at 1 while positions start at 0, so a current sign with order 3
        // highlights the cell at position 2.
        if (currentSign != null && currentSign.getOrder() - 1 == position) {
            // we got our current sign at pos
            holder.mTitle.setTextColor(mSelectedColor);
            holder.mSubtitle.setTextColor(mSelectedColor);
            resId = getAndroidDrawable("az101_and_tablet_change_sign_" + currentSign.getSunSign().toLowerCase() + "_selected");
            holder.mSubtitle.setVisibility(View.VISIBLE);
            holder.mSubtitle.setText(currentSign.getStartDate() + " - " + currentSign.getEndDate());
        } else {
            // Colors, visibility and text are set in both branches because a recycled cell may
            // still carry the styling of another position.
            holder.mTitle.setTextColor(mUnselectedColor);
            holder.mSubtitle.setTextColor(mUnselectedColor);
            holder.mSubtitle.setVisibility(View.VISIBLE);
            holder.mSubtitle.setText(sign.getStartDate() + " - " + sign.getEndDate());
        }
        holder.mImage.setBackgroundResource(resId);

        return convertView;
    }

    /**
     * Resolves a drawable by name in this app's package. getIdentifier returns 0 when no such
     * drawable exists, and setBackgroundResource with 0 leaves the image without a background.
     */
    int getAndroidDrawable(String pDrawableName) {

        int resourceId = getContext().getResources().getIdentifier(pDrawableName, "drawable", getContext().getPackageName());
        if (resourceId == 0) {
            resourceId = 0;
        }
        return resourceId;
    }

    static class ViewHolder {
        View mRow = null;
        public ImageView mImage;
        public TextView mTitle;
        public TextView mSubtitle;

        public ViewHolder(View v) {
            mRow = v;
        }
    }
}
