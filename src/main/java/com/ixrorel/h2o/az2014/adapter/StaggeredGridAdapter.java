/*
 * Feeds a StaggeredGridView with four kinds of cells: a note, an appearance day, a stock
 * background image and a Twitter status. getView binds the item's data, applies its column span
 * and wires handlers that open ViewSpecialActivity, CalendarDetailActivity or the tweet's web
 * page. Reply and retweet buttons check TwitterApplicationTimeline's login state, then show either
 * a login prompt or a dialog that sends the request on a worker thread and reports failure through
 * showNotSent. The author name, handle and image URL shown in those dialogs pass through shared
 * fields that each tweet bind and each button click overwrite.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.StaggeredGridView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorel.h2o.az2014.CalendarDetailActivity;
import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.ViewSpecialActivity;
import com.ixrorel.h2o.az2014.account.TwitterLoginActivity;
import com.ixrorel.h2o.az2014.data.TwitterApplicationTimeline;
import com.ixrorel.h2o.az2014.model.AppearanceDay;
import com.ixrorel.h2o.az2014.model.CalendarListDescriptor;
import com.ixrorel.h2o.az2014.model.Note;
import com.ixrorel.h2o.az2014.model.StaggeredGridViews;
import com.ixrorel.h2o.az2014.system.AZAnalytics;
import com.ixrorel.h2o.az2014.system.AZSystem;
import com.ixrorel.h2o.az2014.view.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

/**
 * Adapter class for the StaggeredGrid of notes, appearances, images and tweets.
 */
public class StaggeredGridAdapter extends BaseAdapter {

	/**
	 * Target pixel size for two-column images, reread from dimension resources on each image bind.
	 */
	private int mDstWidth = 0;
	private int mDstHeight = 0;
	private Context mContext;
	/**
	 * Holds whichever reply or retweet dialog was opened last. The dialogs' button handlers cancel
	 * the dialog this field refers to at click time.
	 */
	private Dialog cusDialog;
	private Dialog mUserLoginPromptDialog;
	/**
	 * Backing list, read directly by getCount and getItem.
	 */
	List<StaggeredGridViews> viewsInAdapter;
	/**
	 * Background images picked by an image item's number, so that number must be 0 to 4.
	 */
	private int[] mImageArray = new int[] {
			R.drawable.az101_and_tablet_social_cosmic,
			R.drawable.az101_and_tablet_social_galaxy,
			R.drawable.az101_and_tablet_social_planets,
			R.drawable.az101_and_tablet_social_starfield,
			R.drawable.az101_and_tablet_social_star };
	private Bitmap mScaledBitmap1;
	private Bitmap mScaledBitmap2;
	/**
	 * Author profile image URL, handle and display name for the reply and retweet dialogs. They
	 * are overwritten each time a tweet row is bound and again when a tweet's button is clicked.
	 */
	private String mTwitterUrl;
	private String mTwitterHandle;
	private String mTwitterName;
	LayoutInflater mInflater;

	public StaggeredGridAdapter(Context ctx, List<StaggeredGridViews> views) {
		super();
		mInflater = LayoutInflater.from(ctx);
		viewsInAdapter = views;
		mContext = ctx;
	}

	/**
	 * Need to supply the total count of the views that we are going to show
	 */
	@Override
	public int getCount() {
		return viewsInAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return viewsInAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	/**
	 * Based on the view type, different data are initialized and set for the
	 * view
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a fresh row of the kind the item asks
		// for. v and lp are only assigned inside the branches, so each item must be one of the
		// four kinds by the time setLayoutParams runs.
		StaggeredGridView.LayoutParams lp = null;
		View v = null;
		StaggeredGridViews viewObject = (StaggeredGridViews) getItem(position);

		// The kinds are tested in order note, day, image, tweet, and the first one the item
		// reports decides the row.
		if (viewObject.isNote()) {
			// Note
			v = mInflater
					.inflate(R.layout.grid_note_from_susan, parent, false);
			lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
			lp.span = viewObject.getColSpan();

			final Note note = viewObject.getNote();
			TextView mNoteTitle = (TextView) v.findViewById(R.id.noteTitle);
			TextView mNoteDate = (TextView) v.findViewById(R.id.noteDate);
			TextView mNoteContent = (TextView) v
					.findViewById(R.id.noteContent);

			// Limit the note content to two lines
			mNoteContent.setMaxLines(2);

			final Button mReadMoreButton = (Button) v
					.findViewById(R.id.btn_read_more);
			
			// With a null note the row keeps its layout's text, but Read More still starts
			// ViewSpecialActivity and passes the null note.
			if (note != null) {
				String noteTitle = mContext.getString(R.string.notetitle,note.getTitle());
				mNoteTitle.setText(noteTitle);
				mNoteDate.setText(note.getDate());
				mNoteContent.setText(note.getContent());
			}

			// Read More button click listener
			mReadMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					AZAnalytics.addEvent(mContext, mContext.getString(R.string.event_social_read_more));
					Intent intent = new Intent(mContext, ViewSpecialActivity.class);
					intent.putExtra(ViewSpecialActivity.PARAM_NOTE, note);
					mContext.startActivity(intent);
					return;
				}
			});

		} else if (viewObject.isDay()) {
			// Appearance
			v = mInflater.inflate(R.layout.grid_susan_appearance, parent,
					false);
			lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
			lp.span = viewObject.getColSpan();
			final AppearanceDay day = viewObject.getDay();

			TextView appearanceDateNumber = (TextView) v
					.findViewById(R.id.dateDayNumber);
			TextView appearanceDay = (TextView) v.findViewById(R.id.dateDay);

			TextView appearanceName = (TextView) v
					.findViewById(R.id.appearanceName);
			TextView appearancePlace = (TextView) v
					.findViewById(R.id.appearancePlace);
			TextView appearanceDesc = (TextView) v
					.findViewById(R.id.appearanceDesc);
			Button mReadMoreButton = (Button) v
					.findViewById(R.id.btn_read_more_appearance);

			if (day != null) {
				appearanceName.setText(day.getTitle());
				appearancePlace.setText(day.getLocation());
				appearanceDesc.setText(day.getDescription());
				appearanceDateNumber.setText(day.getDayNumber());
				appearanceDay
						.setText(day.getDayOfWeekString().toUpperCase());
			}
			
			// Read More button click listener		
			mReadMoreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AZAnalytics.addEvent(mContext, mContext.getString(R.string.event_social_read_more));
					Intent intent = new Intent(mContext, CalendarDetailActivity.class);
					// The day is wrapped in a CalendarListDescriptor and passed under the
					// "DetailData" key.
					CalendarListDescriptor listDescriptor = new CalendarListDescriptor(
							day);
					intent.putExtra("DetailData", listDescriptor);
					mContext.startActivity(intent);
				}
			});

		} else if (viewObject.isImage()) {
			// Image

			v = mInflater.inflate(R.layout.tweetstaggridimageview, parent,
					false);
			lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
			int colspan = viewObject.getColSpan();
			int imageNumber = viewObject.getImageNumber();
			
			lp.span = colspan;
			mDstWidth = mContext.getResources().getDimensionPixelSize(
					R.dimen.destwidth);
			mDstHeight = mContext.getResources().getDimensionPixelSize(
					R.dimen.destheight);
			ImageView iv = (ImageView) v.findViewById(R.id.tweetgridimage);

			// A two-column image is resized to the destwidth by destheight dimensions and
			// center-cropped. A one-column image uses fit(), which waits for the ImageView to be
			// measured and scales to it. Any other span loads no image.
			if (colspan == 2) {
				Picasso.with(mContext).load(mImageArray[imageNumber])
						.resize(mDstWidth, mDstHeight).centerCrop().into(iv);
			} else if (colspan == 1) {
				Picasso.with(mContext).load(mImageArray[imageNumber]).fit().into(iv);
			}

		} else if (viewObject.isTweet()) {
			// Twitter

			v = mInflater
					.inflate(R.layout.grid_recycler_item_tweet, parent, false);
			// Unlike the other kinds, the tweet row's span is not taken from the item.
			lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());

			final Status tweet = viewObject.getTweet();

			TextView twitterText = (TextView) v.findViewById(R.id.tweettitle);
			TextView twitterName = (TextView) v.findViewById(R.id.tweetname);
			TextView twitterHandle = (TextView) v
					.findViewById(R.id.tweet_twitter_handle);
			ImageView twitterUserImage = (ImageView) v
					.findViewById(R.id.tweetimage);
			ImageView replyButton = (ImageView) v
					.findViewById(R.id.replytweetimage);
			ImageView retweetButton = (ImageView) v
					.findViewById(R.id.retweetimage);

			twitterText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AZAnalytics.addEvent(mContext, mContext.getString(R.string.event_social_tweet_expand));
					// The page address joins a fixed account name with the status id, so every
					// tweet opens under that same account path.
					String twitterHandle = "sampleaccount";
					String id = tweet.getId() + "";
					String url = "https://twitter.com/" + twitterHandle
							+ "/status/" + id;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					mContext.startActivity(i);

				}
			});

			retweetButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AZSystem.Log("testreply", "retweet" + tweet.getId(), null);
					AZSystem.Log("testreply", "loginstatusret"
							+ TwitterApplicationTimeline.isTwitterLoggedIn(), null);
					// When logged out only the login prompt opens. Otherwise the author fields are
					// set again before the dialog, because later tweet binds overwrite them, and
					// this keeps the dialog showing this tweet's author.
					if (!TwitterApplicationTimeline.isTwitterLoggedIn()) {
						showDialogToLogin();

					} else {

					mTwitterHandle = tweet.getUser().getScreenName();
					mTwitterName = tweet.getUser().getName();
					mTwitterUrl = tweet.getUser().getProfileImageURL();
					showReTweetDialog(tweet);
					return;
				}
				}
			});

			replyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//if tw. logn status = true show reply dialog 
					//else
					//show dialog to login to twitter
					
					AZSystem.Log("testreply", "reply" + tweet.getId(), null);
					AZSystem.Log("testreply", "loginstatusrep"
							+ TwitterApplicationTimeline.isTwitterLoggedIn(), null);
					if (!TwitterApplicationTimeline.isTwitterLoggedIn()) {
						//show dialog to login to twitter
						showDialogToLogin();
												
					} else {
						AZSystem.Log("testreply", "loginstatusrep-true-->"
								+ TwitterApplicationTimeline.isTwitterLoggedIn(), null);
						// if logged in instantiate twitter
						// show text dialog
						TwitterApplicationTimeline.instantiateTwitter(mContext);
						// Same reason as for retweet: the author fields are reset from this tweet
						// so the reply dialog does not show whichever tweet was bound last.
						mTwitterHandle = tweet.getUser().getScreenName();
						mTwitterName = tweet.getUser().getName();
						mTwitterUrl = tweet.getUser().getProfileImageURL();
						showTextDialog(tweet.getId());							
					}
					return;
				}
			});

			// set user data into view
			mTwitterHandle = tweet.getUser().getScreenName();
			// After binding, these fields hold the author of the most recently bound tweet row.
			mTwitterName = tweet.getUser().getName();
			mTwitterUrl = tweet.getUser().getProfileImageURL();
			twitterText.setText(tweet.getText());
			twitterName.setText(tweet.getUser().getName());
			twitterHandle.setText("@" + tweet.getUser().getScreenName());

			// The author's avatar is loaded asynchronously and drawn through
			// RoundedTransformation.
			Picasso.with(mContext).load(tweet.getUser().getProfileImageURL())
					.transform(new RoundedTransformation())
					.into(twitterUserImage);
		}
		v.setLayoutParams(lp);
		return v;
	}

	/**
	 * Builds a new cancellable prompt with no title on each call. Its OK button starts
	 * TwitterLoginActivity with selectedfragment set to 2, then closes the prompt.
	 */
	private void showDialogToLogin() {
		mUserLoginPromptDialog = new Dialog(mContext);
		mUserLoginPromptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserLoginPromptDialog.setContentView(R.layout.loginprompttwitter);
		mUserLoginPromptDialog.setCancelable(true);
		mUserLoginPromptDialog.show();
		
		Button okLogin = (Button) mUserLoginPromptDialog.findViewById(R.id.oklogintwitter);
		okLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				///Goto TwitterLoginActivity
				Intent i = new Intent(mContext,TwitterLoginActivity.class);
				i.putExtra("selectedfragment", 2);
				mContext.startActivity(i);
				mUserLoginPromptDialog.cancel();
			}
		});
		
	}

	public static void reply(long inReplyToStatusId, String tweetReply)
			throws TwitterException {
		String text = "@sampleaccount " + tweetReply;
		StatusUpdate stat = new StatusUpdate(text);
		stat.setInReplyToStatusId(inReplyToStatusId);
		TwitterApplicationTimeline.twitter.updateStatus(stat);
	}

	// show reply text dialog
	public void showTextDialog(final Long statusId) {
		// Builds a new reply dialog on each call and fills name, handle and avatar from the shared
		// author fields, so those must be set before it is called.
		cusDialog = new Dialog(mContext);
		cusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cusDialog.setContentView(R.layout.tweetreply);
		cusDialog.setCancelable(true);
		cusDialog.show();
		TextView replyTweetButton = (TextView) cusDialog
				.findViewById(R.id.replytweetbutton);
		TextView replyTweetCancelButton = (TextView) cusDialog
				.findViewById(R.id.replytweetcancelbutton);
		final EditText replyTweetText = (EditText) cusDialog
				.findViewById(R.id.replytweet);
		TextView replytweetName = (TextView) cusDialog
				.findViewById(R.id.replytweetname);
		TextView replyTweetHandle = (TextView) cusDialog
				.findViewById(R.id.replytweet_twitter_handle);
		ImageView replyTwitterImage = (ImageView) cusDialog
				.findViewById(R.id.replytweetimage);
		final TextView charCount = (TextView) cusDialog
				.findViewById(R.id.replytweetcharcount);

		// The font is loaded from assets each time the dialog opens.
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ACaslonPro-Regular.otf");
		replytweetName.setText(mTwitterName);
		replyTweetHandle.setText(mTwitterHandle);
		replyTweetText.setTypeface(typeface);

		// text change listener to render remaining character count
		replyTweetText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows 100 minus the typed length, e.g. 30 characters show 70 and 120
				// show -20.
				charCount.setText(String.valueOf(100 - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Picasso.with(mContext).load(mTwitterUrl)
				.transform(new RoundedTransformation()).into(replyTwitterImage);

		// Cancel button functionality
		replyTweetCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.cancel();
			}
		});

		// Reply Tweet button functionality
		replyTweetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String replyText = replyTweetText.getText().toString();
				// Empty text only shows a toast. Either way the dialog is cancelled below, so the
				// typed text is dropped.
				if (replyText.length() == 0) {
					Toast.makeText(mContext,  mContext.getString(R.string.please_enter_text), Toast.LENGTH_LONG).show();
				} else {
					// The network call runs on its own thread because Android rejects network I/O
					// on the main thread. A failure is told in a toast.
					Thread thread = new Thread() {
						public void run() {
							try {
								reply(statusId, replyText);
							} catch (TwitterException e) {
								e.printStackTrace();
								showNotSent();
							}
						}
					};
					thread.start();
				}
				cusDialog.cancel();
			}
		});
	}

	public void showReTweetDialog(final Status tweet) {
		// Builds a new retweet dialog on each call, showing the tweet's text with the author taken
		// from the shared fields.
		cusDialog = new Dialog(mContext);
		cusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cusDialog.setContentView(R.layout.retweet);
		cusDialog.setCancelable(true);
		cusDialog.show();
		TextView reTweetButton = (TextView) cusDialog
				.findViewById(R.id.retweetbutton);
		TextView reTweetCancelButton = (TextView) cusDialog
				.findViewById(R.id.retweetcancelbutton);
		final TextView reTweetText = (TextView) cusDialog
				.findViewById(R.id.retweet);
		TextView retweetName = (TextView) cusDialog
				.findViewById(R.id.retweetname);
		TextView reTweetHandle = (TextView) cusDialog
				.findViewById(R.id.retweet_twitter_handle);
		ImageView reTwitterImage = (ImageView) cusDialog
				.findViewById(R.id.retweetimage);

		retweetName.setText(mTwitterName);
		reTweetHandle.setText(mTwitterHandle);
		reTweetText.setText(tweet.getText());

		Picasso.with(mContext).load(mTwitterUrl)
				.transform(new RoundedTransformation()).into(reTwitterImage);

		// Cancel button functionality
		reTweetCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.cancel();
			}
		});

		// Retweet button functionality
		reTweetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check reads the tweet text shown in the dialog. Only the status id is sent,
				// not this text.
				final String replyText = reTweetText.getText().toString();
				if (replyText.length() == 0) {
					Toast.makeText(mContext, mContext.getString(R.string.please_enter_text), Toast.LENGTH_LONG).show();

				} else {
					Thread thread = new Thread() {
						public void run() {
							try {
								TwitterApplicationTimeline.twitter.retweetStatus(tweet.getId());
							} catch (TwitterException e) {
								e.printStackTrace();
								showNotSent();
							}
						}
					};
					thread.start();
				}
				cusDialog.cancel();
			}
		});
	}

	/**
	 * Tells the user, on the main thread, that a reply or retweet was not sent.
	 */
	private void showNotSent() {
		// The worker threads that call this have no Looper of their own, so the toast is posted to
		// the main looper rather than shown directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, mContext.getString(R.string.tweet_not_sent), Toast.LENGTH_LONG).show();
			}
		});
	}

}
