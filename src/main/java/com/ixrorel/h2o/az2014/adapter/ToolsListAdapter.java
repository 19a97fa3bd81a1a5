/*
 * Shows a list of tool entries in a RecyclerView, one inflated row per entry, with a title, an
 * optional summary, an image and a lock overlay. Rows are built from a layout the caller chooses
 * and filled from the entry at their position. Taps are reported by index to a single listener,
 * which can then look the entry up with getItem. Images come from the entry's URL when it has one,
 * otherwise from a bundled drawable picked by device kind and tool name.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.account.AstroZoneAccount;
import com.ixrorel.h2o.az2014.model.ToolEntry;
import com.ixrorel.h2o.az2014.system.AZSystem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ToolsListAdapter extends RecyclerView.Adapter<ToolsListAdapter.ToolHolder> {
	
	/**
	 * Starts empty, so getItemCount is 0 until setData replaces it with the caller's own list
	 * object, which is kept by reference and not copied.
	 */
	private  List<ToolEntry> mEntries;
	private int mResourceId;

	private ToolsClickListener mListener;
	
	private Context mContext;

	public ToolsListAdapter(Context context, int res) {
		mResourceId = res;
		mContext = context;
		mEntries = new ArrayList<ToolEntry>();
	}

	public void setData(List<ToolEntry> entries) {
		mEntries = entries;
	}

	public void setToolsClickListener(ToolsClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onBindViewHolder(ToolHolder holder, int position) {
		
		ToolEntry entry = mEntries.get(position);
		// The index passed on is the row's position at bind time; taps are dropped while no
		// listener is set.
		holder.mRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onToolsItemClicked(position);
			}
		});
		holder.mTitle.setText(entry.getTitle());
		// Summary and lock overlay may be absent from the row layout, so they are null-checked;
		// title and image are not.
		if(holder.mSummary != null)
			holder.mSummary.setText(entry.getSummary());

		// The overlay shows only for locked entries while the static subscription flag is off;
		// INVISIBLE keeps its space in the row.
		boolean isVisible = entry.isLocked() && !AstroZoneAccount.IS_SUBSCRIBED;
		if (holder.mLockOverlay != null)
			holder.mLockOverlay.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		if(entry.getImageUrl() != null)
			Picasso.with(mContext).load(entry.getImageUrl()).into(holder.mImage);
		else  {	
			String drawableName = "az101_and_phone_tools_lp_";
			if( AZSystem.IS_TAB) {
				drawableName = "az101_and_tablet_tools_lp_";
			}
			// E.g. on a tablet with tool name "moon" this looks up
			// "az101_and_tablet_tools_lp_moon".
			drawableName = drawableName + entry.getToolName();
			Picasso.with(mContext).load(getAndroidDrawable(drawableName)).into(holder.mImage);
		}
		
	    // Rows fade in one after another: position 3 waits 600 ms, then reaches full opacity 700
	    // ms later, at 1300 ms.
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setStartOffset(position * 200); 
	    animation.setDuration(700);
	    holder.mRow.setAnimation(animation);
	}

	@Override
	public int getItemCount() {
		return mEntries.size();
	}

	@Override
	public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				mResourceId, parent, false);
		return new ToolHolder(v);
	}
	
	public ToolEntry getItem(int index){
		// Returns null for an index at or past the end instead of throwing.
		return mEntries.size() > index ? mEntries.get(index) :  null;
	}

	class ToolHolder extends RecyclerView.ViewHolder {
		
		View mRow = null;
		public TextView mTitle;
		public TextView mSummary;
		public ImageView mImage;
		public View mLockOverlay;

		public ToolHolder(View itemView) {
			super(itemView);
			mRow =itemView;
			mTitle = (TextView) mRow.findViewById(R.id.title);
			mSummary = (TextView) mRow.findViewById(R.id.summary);
			mImage = (ImageView) mRow.findViewById(R.id.image);
			mLockOverlay = mRow.findViewById(R.id.lock_overlay);
		}
		
	}
	
	public interface ToolsClickListener {
		public void onToolsItemClicked(int index);
	}
	
	int getAndroidDrawable(String pDrawableName)
	{
	    int resourceId = mContext.getResources().getIdentifier(pDrawableName, "drawable", mContext.getPackageName());		
	    
	    // getIdentifier returns 0 when no drawable has that name, so a fixed drawable stands in.
	    if (resourceId == 0)
	       resourceId = R.drawable.az101_and_phone_tools_lp_lifestyle;
	
	    return resourceId;
	}

}
