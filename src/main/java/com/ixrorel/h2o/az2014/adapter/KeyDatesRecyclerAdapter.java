/*
 * Feeds a RecyclerView a mixed list of month header strings, EventDay key dates and AppearanceDay
 * appearances, each with its own row layout, and lets the user highlight one row at a time.
 * getItemViewType picks the type from each item's class, onCreateViewHolder inflates the matching
 * layout into one shared holder class, and onBindViewHolder fills that type's fields and wires
 * row, ticket, map and phone taps. The highlighted holder lives in a static field that selectItem,
 * onBindViewHolder and onViewRecycled all read and change. A highlight that is recycled off screen
 * is kept as a position in mInitialSelected and re-applied when that position is bound again.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.model.AppearanceDay;
import com.ixrorel.h2o.az2014.model.EventDay;
import com.ixrorel.h2o.az2014.system.Utils;
import com.dorvofen.core.PwLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KeyDatesRecyclerAdapter extends RecyclerView.Adapter<KeyDatesRecyclerAdapter.KeyDateHolder> {

	/**
	 * Items in display order; any object that is neither an AppearanceDay nor an EventDay is
	 * treated as a header and must be a String, because onBindViewHolder casts it.
	 */
	private ArrayList<Object> mEvents;
	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder,
	 * onBindViewHolder, selectItem and onViewRecycled.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_KEY = 1;
	private static final int TYPE_APPEARANCE = 2;
	private Context mContext;
	/**
	 * Parses EventDay date strings in year-month-day form.
	 */
	private DateFormat format;
	/**
	 * Holder that currently shows the highlight, or null; being static, it is shared by every
	 * instance of this adapter rather than held per adapter.
	 */
	private static KeyDateHolder mSelectedHolder = null;
	/**
	 * One listener reused by every key and appearance row; it gets the tapped row's holder back
	 * through the TAG_DATE_HOLDER tag that onBindViewHolder puts on the item view.
	 */
	private View.OnClickListener mSelectedListener;
	/**
	 * Adapter position to highlight when it is next bound, or -1 for none; onBindViewHolder clears
	 * it after use and onViewRecycled sets it when the highlighted row is recycled.
	 */
	private int mInitialSelected = -1;

	public KeyDatesRecyclerAdapter(Context context) {
		mContext = context;
		mEvents = new ArrayList<Object>();
		// Locale.ENGLISH keeps parsing independent of the device locale.
		format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		mSelectedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyDateHolder holder = (KeyDateHolder) v.getTag(R.id.TAG_DATE_HOLDER);
				selectItem(holder);
			}
		};
		
	}

	/**
	 * Takes effect only if called before that position is bound, since the highlight is applied
	 * inside onBindViewHolder.
	 */
	public void setInitialSelectedItem(int position) {
		mInitialSelected = position;
	}
	/**
	 * Highlights the tapped holder, then resets the previous one with the colours of its own view
	 * type. When the tapped holder is already selected, the reset runs on it right after the
	 * highlight, so a second tap ends unhighlighted.
	 */
	private void selectItem(KeyDateHolder holder) {
		//set selected
		holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.az_key_event_highlighted_background));
		// Key rows recolour only title, day, weekday and description; appearance rows also
		// recolour time, location and contact.
		if (holder.getItemViewType() == TYPE_KEY) {
			holder.mTitle.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mDay.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mWeekDay.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mDescription.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
		} else {
			holder.mDay.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mWeekDay.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mTitle.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mTime.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mLocation.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mDescription.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
			holder.mContact.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
		}
		// The reset follows the previous holder's own type, so the fields of its own layout are
		// the ones recoloured; a header holder matches neither check and is left unchanged.
		if (mSelectedHolder != null && mSelectedHolder.getItemViewType() == TYPE_KEY) {
			mSelectedHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.az_background_white));
			mSelectedHolder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.az_calendar_blue_color));
			mSelectedHolder.mDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
			mSelectedHolder.mWeekDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
			mSelectedHolder.mDescription.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
		}
		if (mSelectedHolder != null && mSelectedHolder.getItemViewType() == TYPE_APPEARANCE) { 
			mSelectedHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.az_background_white));
			mSelectedHolder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.az_calendar_blue_color));
			mSelectedHolder.mDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
			mSelectedHolder.mWeekDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
			mSelectedHolder.mContact.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
			mSelectedHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
			mSelectedHolder.mLocation.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
			mSelectedHolder.mDescription.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
		}
		// Tapping the selected row again clears the field, so the next tap on it highlights it
		// afresh; otherwise the tapped holder becomes the selected one.
		if (holder == mSelectedHolder) {
			mSelectedHolder = null;
		} else { 
			mSelectedHolder = holder;
		}
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id stays with the slot, not the item, when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// AppearanceDay is tested first, so an item that is an instance of both classes is shown
		// as an appearance.
		return (mEvents.get(position) instanceof AppearanceDay) ? TYPE_APPEARANCE : (mEvents.get(position) instanceof EventDay ? TYPE_KEY : TYPE_HEADER);
	}

	public void setEvents(ArrayList<Object> days) {
		// Stores the caller's list itself and does not notify; the caller has to call
		// notifyDataSetChanged or a similar method for the view to refresh.
		mEvents = days;
	}
	
	public Context getContext() {
		return mContext;
	}

	/**
	 * A replaced context is the one later binds and taps use to resolve colours, start intents and
	 * show toasts.
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * One holder class serves all three layouts.
	 */
	public class KeyDateHolder extends RecyclerView.ViewHolder {
		TextView mDay;
		TextView mWeekDay;
		TextView mTime;
		TextView mTitle;
		TextView mDescription;
		TextView mMonth;
		Button mTicketsButton;
		TextView mLocation;
		TextView mContact;
		
		public KeyDateHolder(View v) {
			super(v);
			// Every id is looked up whatever the layout; findViewById returns null for an id the
			// layout lacks, so code may only touch the fields its own view type's layout provides.
			mDay = (TextView) v.findViewById(R.id.key_date_number);
			mWeekDay = (TextView) v.findViewById(R.id.key_date_weekday);
			mTitle = (TextView) v.findViewById(R.id.key_date_title);
			mDescription = (TextView) v.findViewById(R.id.key_date_description);
			mMonth = (TextView) v.findViewById(R.id.month_name);
			mTicketsButton = (Button) v.findViewById(R.id.appearance_tickets_button);
			mLocation = (TextView) v.findViewById(R.id.appearance_location);
			mTime = (TextView) v.findViewById(R.id.appearance_time);
			mContact = (TextView) v.findViewById(R.id.appearance_phone);
		}
	}
	@Override
	public KeyDateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 View v = null;
		// getItemViewType returns only these three codes, so v is always assigned before the
		// holder is built.
		switch (viewType) {
		case TYPE_HEADER:
			v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.dates_month_divider_cell, parent, false);
			break;
		case TYPE_KEY:
			v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.key_dates_list_cell, parent, false);
			break;
		case TYPE_APPEARANCE:
			v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.appearance_list_cell, parent, false);
			break;
		}
		return new KeyDateHolder(v);
	}

	@Override
	public void onBindViewHolder(KeyDateHolder holder, int position) {
		// A fresh Calendar in the default time zone, used only to read day of month and day of
		// week from the parsed date.
		Calendar calendar = Calendar.getInstance();
		switch (getItemViewType(position)) {
		case (TYPE_HEADER):
			// Header rows carry only the month label text.
			String month = (String) mEvents.get(position);
			holder.mMonth.setText(month);
			break;
		case (TYPE_KEY):
			EventDay event = (EventDay) mEvents.get(position);
			try {
				// getDateString must start with a date in yyyy-MM-dd form; parse reads that
				// leading date.
				Date eventDate = format.parse(event.getDateString());
				calendar.setTime(eventDate);
				holder.mDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
				// DAY_OF_WEEK is Calendar's 1-based value, with SUNDAY as 1, and is passed as is
				// to Utils.getAbbreviatedWeekday.
				holder.mWeekDay.setText(Utils.getAbbreviatedWeekday(calendar.get(Calendar.DAY_OF_WEEK)));
			} catch (ParseException pe) {
				PwLog.e(getClass().getSimpleName(),pe.getLocalizedMessage());
				// On a parse failure the message is logged and both day fields are cleared, so a
				// reused holder does not keep the previous row's date.
				holder.mDay.setText(null);
				holder.mWeekDay.setText(null);
			}
			holder.mTitle.setText(event.getTitle());
			holder.mDescription.setText(event.getDescription());
			// Key and appearance rows are tappable for highlighting; header rows get no listener.
			holder.itemView.setOnClickListener(mSelectedListener);
			break;
		case (TYPE_APPEARANCE):
			final AppearanceDay appearance = (AppearanceDay) mEvents.get(position);
			// Appearance rows take day number and weekday text ready-made from the model instead
			// of parsing a date.
			holder.mDay.setText(appearance.getDayNumber());
			holder.mWeekDay.setText(appearance.getDayOfWeekString());
			// The location stands in as title when the title is null.
			holder.mTitle.setText(appearance.getTitle() != null ? appearance.getTitle() : appearance.getLocation());
			final String ticketsLink = appearance.getPurchaseTicketLink();
			// Visibility is set in both branches because holders are reused; a row without a link
			// has to hide a button that an earlier row made visible.
			if (ticketsLink != null) {
				holder.mTicketsButton.setVisibility(View.VISIBLE);
				holder.mTicketsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri webAddress = Uri.parse(ticketsLink);
						if (webAddress.getScheme() == null) {
							webAddress = Uri.parse("http://"+ticketsLink);
						}
						i.setData(webAddress);
						// resolveActivity returns null when no installed app can handle the
						// intent; then a toast formatted from link_error with the link is shown
						// instead of starting an activity.
						if (i.resolveActivity(mContext.getPackageManager()) != null) {
							mContext.startActivity(i); 
						} else {
							Toast.makeText(mContext, String.format(mContext.getString(R.string.link_error), ticketsLink), Toast.LENGTH_LONG).show();
						}
					}
				});
			} else { 
				holder.mTicketsButton.setVisibility(View.GONE);
			}
			// Like the ticket button, each optional field is shown or hidden on every bind so a
			// reused holder does not show the previous row's data.
			if (appearance.getTime() != null) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.mTime.setText(appearance.getTime());
			} else {
				holder.mTime.setVisibility(View.GONE);
			}
			
			final String address = appearance.getLocation();
			if (address != null) {
				holder.mLocation.setVisibility(View.VISIBLE);
				// The map icon is looked up on the item view on each bind and shown or hidden
				// together with the location text.
				holder.itemView.findViewById(R.id.map_icon).setVisibility(View.VISIBLE);
				holder.mLocation.setText(appearance.getLocation());
				holder.mLocation.setOnClickListener(
					new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							Intent map = new Intent(Intent.ACTION_VIEW);
							// geo:0,0?q= asks a maps app to search for the address; Uri.encode
							// escapes spaces and punctuation so the address fits in the URI.
							String uri = "geo:0,0?q=" + Uri.encode(address);
							map.setData(Uri.parse(uri));
							// With no app to handle it, the tap does nothing.
							if (map.resolveActivity(mContext.getPackageManager()) != null) {
								mContext.startActivity(map);
							}
						}
					});
			} else {
				holder.mLocation.setVisibility(View.GONE);
				holder.itemView.findViewById(R.id.map_icon).setVisibility(View.GONE);
			}
			final String phoneNumber = appearance.getContact();
			if (phoneNumber != null) {
				holder.mContact.setVisibility(View.VISIBLE);
				holder.mContact.setText(phoneNumber);
				// Separators such as spaces and dashes are removed before the check, so a
				// formatted number still passes; only a number that passes gets a dial listener.
				if (PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(phoneNumber))) {
					holder.mContact.setOnClickListener(
							new View.OnClickListener() {
							
								@Override
								public void onClick(View v) {
									Intent call = new Intent(Intent.ACTION_DIAL);
									// ACTION_DIAL opens the dialer with the number filled in and
									// does not place the call.
									call.setData(Uri.parse("tel:"+ PhoneNumberUtils.stripSeparators(phoneNumber)));
									if (call.resolveActivity(mContext.getPackageManager()) != null) {
										mContext.startActivity(call);
									}
								}
							});
				} else {
					// Removes a dial listener that an earlier row may have left on this reused
					// holder.
					holder.mContact.setOnClickListener(null);
				}
			} else {
				holder.mContact.setVisibility(View.GONE);
			}
			
			String description = appearance.getDescription();
			if (description != null) {
				holder.mDescription.setVisibility(View.VISIBLE);
				holder.mDescription.setText(description);
				
			} else {
				holder.mDescription.setVisibility(View.GONE);
			}
			
			holder.itemView.setOnClickListener(mSelectedListener);
			break;
		}
		// Every holder, headers included, is tagged so mSelectedListener can get from the clicked
		// view back to its holder.
		holder.itemView.setTag(R.id.TAG_DATE_HOLDER, holder);
		
		// Applies a pending highlight once; resetting to -1 keeps later binds of the same position
		// from applying it again. For example, after setInitialSelectedItem(3) only the first bind
		// of position 3 highlights it.
		if (mInitialSelected == position) {
			selectItem(holder);
			mInitialSelected = -1;
		}
		
	}
	
	@Override
	public void onViewRecycled(KeyDateHolder holder) {
		// Only the highlighted holder needs work: its colours go back to the unhighlighted ones of
		// its type so the reused view does not carry the highlight to another row.
		if (holder == mSelectedHolder) {
			switch (holder.getItemViewType()) {
				case TYPE_KEY:
					mSelectedHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.az_background_white));
					mSelectedHolder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.az_calendar_blue_color));
					mSelectedHolder.mDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					mSelectedHolder.mWeekDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					mSelectedHolder.mDescription.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					break;
				case TYPE_APPEARANCE:
					mSelectedHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.az_background_white));
					mSelectedHolder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.az_calendar_blue_color));
					mSelectedHolder.mDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					mSelectedHolder.mWeekDay.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					mSelectedHolder.mContact.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					mSelectedHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					mSelectedHolder.mLocation.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					mSelectedHolder.mDescription.setTextColor(ContextCompat.getColor(mContext, R.color.az_text_color_gray));
					break;
			}
			mSelectedHolder = null;
			// The highlight moves from the holder to its position so onBindViewHolder restores it
			// when that position is bound again; if getAdapterPosition returns NO_POSITION, which
			// is -1, it matches the "none" value and nothing is restored.
			mInitialSelected = holder.getAdapterPosition();
		}
		
		super.onViewRecycled(holder);
	}
	@Override
	public int getItemCount() {
		// Counts headers along with key and appearance items.
		return mEvents.size();
	}

}
