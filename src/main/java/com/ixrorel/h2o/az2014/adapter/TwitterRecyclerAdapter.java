/*
 * Feeds a staggered social feed of four kinds of items (notes, decorative images, tweets and
 * appearance days) into a RecyclerView. getItemViewType maps each item's flags to a type,
 * onCreateViewHolder picks a layout for that type, and the holder looks up only that type's views,
 * which onBindViewHolder then fills. Tweet rows open reply and retweet dialogs; both need a
 * Twitter login and otherwise show a login prompt. Posting goes through a shared Twitter client on
 * a worker thread, and failures come back as a toast on the main thread. The dialogs' header name,
 * handle and picture are passed through adapter fields rather than parameters.
 */
package com.ixrorel.h2o.az2014.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.ixrorel.h2o.az2014.view.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

public class TwitterRecyclerAdapter extends
		RecyclerView.Adapter<TwitterRecyclerAdapter.TwitterHolder> {

	// boolean for being sure that we are using panelview or grid view
	private boolean mIsPanelLayout = false;

	/** The constant TYPE_NOTE. */
	// types in our list
	public static final int TYPE_NOTE = 0;
	/** The constant TYPE_IMAGE. */
	public static final int TYPE_IMAGE = 1;
	/** The constant TYPE_TWEET. */
	public static final int TYPE_TWEET = 2;
	/** The constant TYPE_APPEARANCE. */
	public static final int TYPE_APPEARANCE = 3;

	// content of our data
	private List<StaggeredGridViews> mViews;

	/**
	 * The m image array.
	 */
	// list of images
	private int[] mImageArray = new int[] {
			R.drawable.az101_and_tablet_social_cosmic,
			R.drawable.az101_and_tablet_social_galaxy,
			R.drawable.az101_and_tablet_social_planets,
			R.drawable.az101_and_tablet_social_starfield,
			R.drawable.az101_and_tablet_social_star };

	/**
	 * Dialogs are built on this context, and Android requires an activity context to show them.
	 */
	private Context mContext;

	public TwitterRecyclerAdapter(Context context,
			List<StaggeredGridViews> views) {

		mContext = context;
		// Kept by reference; the adapter never changes the list, and its size is the item count.
		mViews = views;

	}

	/**
	 * Only switches notes to the panel layout; call it before the RecyclerView creates holders,
	 * since holders already made keep the layout they were inflated with.
	 */
	public void setIsPanelLayout() {
		mIsPanelLayout = true;
	}

	@Override
	public int getItemViewType(int position) {

		StaggeredGridViews ts = mViews.get(position);
		// Flags are checked in the order note, image, tweet, day, so an item with several set gets
		// the first; an item with none gets -1, which matches no layout case below.
		return ts.isNote() ? TYPE_NOTE
				: ts.isImage() ? TYPE_IMAGE : ts.isTweet() ? TYPE_TWEET
						: ts.isDay() ? TYPE_APPEARANCE : -1;
	}

	@Override
	public TwitterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = 0;
		// Each type has its own layout; only notes differ between panel and list mode.
		switch (viewType) {
		case TYPE_NOTE:
			if (mIsPanelLayout) {
				layout = R.layout.panel_note_from_susan;
			} else {
				layout = R.layout.note_from_susan_forlist;
			}
			break;
		case TYPE_IMAGE:
			layout = R.layout.tweetgridimageview;
			break;
		case TYPE_TWEET:
			layout = R.layout.recycler_item_tweet;
			break;
		case TYPE_APPEARANCE:
			layout = R.layout.susan_appearance;
			break;
		}
		View v = LayoutInflater.from(mContext).inflate(layout, parent, false);
		// The view type is stored in the holder so it knows which views to look up and later bind.
		return new TwitterHolder(v, viewType);
	}

	@Override
	public void onBindViewHolder(TwitterHolder holder, int position) {
		// Switches on the holder's stored type, which matches the item at this position because
		// holders are created per getItemViewType.
		switch (holder.type) {
		case TYPE_IMAGE:
			// The item's image number indexes the five-entry drawable array, so it must be 0 to 4;
			// fit() scales the drawable to the view's size.
			Picasso.with(mContext)
					.load(mImageArray[(mViews.get(position).getImageNumber())])
					.fit().into(holder.imageView);
			break;
		case TYPE_TWEET:
			final Status tweet = mViews.get(position).getTweet();

			// The reply and retweet dialogs read these fields for their header name, handle and
			// picture. A tap on reply or retweet sets them again from its own tweet.
			mTwitterHandle = tweet.getUser().getScreenName();
			mTwitterName = tweet.getUser().getName();
			mTwitterUrl = tweet.getUser().getProfileImageURL();

			final String tweetText = tweet.getText();

			holder.tweetContent.setText(tweetText);
			// Tapping the text logs an analytics event, then opens the tweet's status page by id
			// with ACTION_VIEW.
			holder.tweetContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AZAnalytics.addEvent(mContext,
							mContext.getString(R.string.event_social_tweet_expand));
					String url = "https://twitter.com/examplecosmos/status/"
							+ tweet.getId();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					mContext.startActivity(i);
				}
			});
			holder.tweetName.setText(tweet.getUser().getName());
			// The screen name is shown with an @ prefix, e.g. a screen name of cosmos shows as
			// @cosmos.
			holder.tweetHandle.setText("@" + tweet.getUser().getScreenName());
			Picasso.with(mContext).load(tweet.getUser().getProfileImageURL())
					.transform(new RoundedTransformation())
					.into(holder.tweetImage);
			holder.replyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Without a login only the prompt appears; otherwise the shared client is set
					// up before the reply dialog opens, and reply depends on that client.
					if (TwitterApplicationTimeline.isTwitterLoggedIn() == false)
						showDialogToLogin();
					else {
						TwitterApplicationTimeline.instantiateTwitter(mContext);
						mTwitterHandle = tweet.getUser().getScreenName();
						mTwitterName = tweet.getUser().getName();
						mTwitterUrl = tweet.getUser().getProfileImageURL();
						showTextDialog(tweet.getId());
					}
				}
			});

			holder.retweetButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (TwitterApplicationTimeline.isTwitterLoggedIn() == false)
						showDialogToLogin();
					else {
						mTwitterHandle = tweet.getUser().getScreenName();
						mTwitterName = tweet.getUser().getName();
						mTwitterUrl = tweet.getUser().getProfileImageURL();
						showReTweetDialog(tweet);
					}
				}
			});
			break;
		case TYPE_NOTE:
			final Note note = mViews.get(position).getNote();
			// The note title is formatted into a string resource as its one argument.
			String noteTitle = mContext.getString(R.string.notetitle,note.getTitle());
			holder.noteTitle.setText(noteTitle);
			holder.noteDate.setText(note.getDate());
			holder.noteContent.setText(note.getContent());
			// The note itself goes into the intent extra; FLAG_ACTIVITY_NEW_TASK lets the start
			// succeed when mContext is not an activity.
			holder.readMoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AZAnalytics.addEvent(mContext,mContext.getString(R.string.event_social_read_more));
					Intent i = new Intent(mContext, ViewSpecialActivity.class);
					i.putExtra(ViewSpecialActivity.PARAM_NOTE, note);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
					
				}
			});
			break;
		case TYPE_APPEARANCE :
			final AppearanceDay day = mViews.get(position).getDay();
			holder.appearanceName.setText(day.getTitle());
			holder.appearancePlace.setText(day.getLocation());
			holder.appearanceDesc.setText(day.getDescription()); 
			holder.appearanceDateNumber.setText(day.getDayNumber());
			holder.appearanceDay.setText(day.getDayOfWeekString().toUpperCase());
			holder.mReadMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AZAnalytics.addEvent(mContext,mContext.getString(R.string.event_social_read_more));
					Intent i = new Intent(mContext, CalendarDetailActivity.class);
					// The day is wrapped in a list descriptor and passed under the "DetailData"
					// extra key.
					CalendarListDescriptor listDescriptor = new CalendarListDescriptor(day);
					i.putExtra("DetailData", listDescriptor);
					mContext.startActivity(i);
				}
			});
			break;
		}
	}

	@Override
	public int getItemCount() {
		return mViews.size();
	}

	/**
	 * The type Twitt holder.
	 */
	class TwitterHolder extends RecyclerView.ViewHolder {

		
		// Note
		TextView noteTitle;
		TextView noteDate;
		TextView noteContent;
		Button  readMoreButton;
		// Images
		ImageView imageView;
		// Tweet
		TextView tweetContent;
		ImageView tweetImage;
		TextView tweetName;
		TextView tweetHandle;
		ImageView retweetButton;
		ImageView replyButton;
		// Appearance
		TextView appearanceDateNumber;
		TextView appearanceDay;
		TextView appearanceName;
		TextView appearancePlace;
		TextView appearanceDesc;
		Button mReadMoreButton;

		int type;

		/**
		 * Looks up only the views of its own type; the fields for other types stay null, so
		 * binding must go by the same type.
		 */
		public TwitterHolder(View v, int layoutType) {
			super(v);
			type = layoutType;

			switch (type) {
			case TYPE_NOTE:
				noteTitle = (TextView) v.findViewById(R.id.noteTitlelist);
				noteDate = (TextView) v.findViewById(R.id.noteDatelist);
				noteContent = (TextView) v.findViewById(R.id.noteContentlist);
				// Notes are cut to two lines in the feed; the full text is reached through the
				// read-more button.
				noteContent.setMaxLines(2);
				readMoreButton = (Button) v.findViewById(R.id.btn_read_morelist);
				break;
			case TYPE_IMAGE:
				imageView = (ImageView) v.findViewById(R.id.tweetgridimage);
				break;
			case TYPE_TWEET:
				tweetContent = (TextView) v.findViewById(R.id.tweettitle);
				tweetImage = (ImageView) v.findViewById(R.id.tweetimage);
				tweetName = (TextView) v.findViewById(R.id.tweetname);
				tweetHandle = (TextView) v.findViewById(R.id.tweet_twitter_handle);
				retweetButton = (ImageView) v.findViewById(R.id.retweetimage);
				replyButton = (ImageView) v.findViewById(R.id.replytweetimage);
				break;
			case TYPE_APPEARANCE:
				appearanceDateNumber = (TextView) v.findViewById(R.id.dateDayNumber);
				appearanceDay = (TextView) v.findViewById(R.id.dateDay);
				appearanceName = (TextView) v.findViewById(R.id.appearanceName);
				appearancePlace = (TextView) v.findViewById(R.id.appearancePlace);
				appearanceDesc = (TextView) v.findViewById(R.id.appearanceDesc);
				mReadMoreButton = (Button) v.findViewById(R.id.btn_read_more_appearance);
				break;
			}
		}
	}

	/**
	 * Kept in a field so the OK button's listener can cancel the prompt after starting the login
	 * screen.
	 */
	private Dialog mUserLoginPromptDialog;

	private static final String SUSAN_TWITTER_HANDLE = "@ExampleCosmos";
	private String mTwitterHandle;
	private String mTwitterName;
	private String mTwitterUrl;

	/**
	 * Holds the reply or retweet dialog opened most recently; its cancel and send listeners read
	 * this field when clicked.
	 */
	private Dialog cusDialog;

	private void showDialogToLogin() {
		// Custom Dialog
		mUserLoginPromptDialog = new Dialog(mContext);
		// The title bar is removed before setContentView, as Android requires window features to
		// be requested before content is added.
		mUserLoginPromptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserLoginPromptDialog.setContentView(R.layout.loginprompttwitter);
		mUserLoginPromptDialog.setCancelable(true);
		mUserLoginPromptDialog.show();

		// The button is looked up after setContentView, once the dialog's layout is in place.
		Button okLogin = (Button) mUserLoginPromptDialog
				.findViewById(R.id.oklogintwitter);

		okLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, TwitterLoginActivity.class);
				i.putExtra("selectedfragment", 2); // Twitter Login
				mContext.startActivity(i);
				mUserLoginPromptDialog.cancel();
			}
		});

	}

	/**
	 * Prefixes the fixed handle constant and a space to the text (e.g. "thanks" becomes that
	 * handle, a space, then "thanks") and posts it as a reply to the given status id. It makes a
	 * network call through the shared client, so it must run off the main thread and after that
	 * client is set up; a failure surfaces as TwitterException.
	 */
	public static void reply(long inReplyToStatusId, String tweetReply)
			throws TwitterException {
		String reply = SUSAN_TWITTER_HANDLE + " " + tweetReply;

		StatusUpdate stat = new StatusUpdate(reply);
		stat.setInReplyToStatusId(inReplyToStatusId);
		TwitterApplicationTimeline.twitter.updateStatus(stat);

	}

	/**
	 * Builds and shows the reply dialog, filling its header from the adapter's name, handle and
	 * picture fields, and posts the typed text through reply when send is tapped.
	 */
	public void showTextDialog(final Long statusId) {

		// Custom Dialog
		cusDialog = new Dialog(mContext);
		cusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cusDialog.setContentView(R.layout.tweetreply);
		cusDialog.setCancelable(true);

		cusDialog.show();

		final TextView replyTweetButton = (TextView) cusDialog
				.findViewById(R.id.replytweetbutton);
		final TextView replyTweetCancelButton = (TextView) cusDialog
				.findViewById(R.id.replytweetcancelbutton);
		final EditText replyTweetText = (EditText) cusDialog
				.findViewById(R.id.replytweet);
		final TextView replytweetName = (TextView) cusDialog
				.findViewById(R.id.replytweetname);
		final TextView replyTweetHandle = (TextView) cusDialog
				.findViewById(R.id.replytweet_twitter_handle);
		final ImageView replyTwitterImage = (ImageView) cusDialog
				.findViewById(R.id.replytweetimage);
		final TextView charCount = (TextView) cusDialog
				.findViewById(R.id.replytweetcharcount);

		// The font is loaded from assets each time the dialog opens.
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/ACaslonPro-Regular.otf");

		replytweetName.setText(mTwitterName);
		replyTweetHandle.setText(mTwitterHandle);
		replyTweetText.setTypeface(typeface);

		replyTweetText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The counter shows 125 minus the typed length, e.g. 20 typed characters show 105.
				charCount.setText(String.valueOf(125 - s.length()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		Picasso.with(mContext).load(mTwitterUrl)
				.transform(new RoundedTransformation())
				.into(replyTwitterImage);

		replyTweetCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.cancel();
			}
		});

		replyTweetButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				final String replyText = replyTweetText.getText().toString();

				// Empty text only shows a toast and leaves the dialog open for another try.
				if (replyText.length() == 0) {
					Toast.makeText(mContext,
							mContext.getString(R.string.please_enter_text), Toast.LENGTH_LONG)
							.show();
				} else {
					// Posting runs on a worker thread because Android forbids network calls on the
					// main thread. The dialog closes without waiting for the result; a failure is
					// told in a toast.
					Thread thread = new Thread() {
						public void run() {
							try {
								TwitterRecyclerAdapter.reply(statusId, replyText);
							} catch (TwitterException e) {
								e.printStackTrace();
								showNotSent();
							}

						}
					};
					thread.start();
					cusDialog.cancel();
				}

			}
		});

	}

	/**
	 * Shows the tweet's text in a retweet dialog and, on confirm, retweets it by id through the
	 * shared client on a worker thread. The shown text only feeds the empty check; the retweet
	 * itself sends just the id.
	 */
	public void showReTweetDialog(final Status tweet) {

		// Custom Dialog
		cusDialog = new Dialog(mContext);
		cusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cusDialog.setContentView(R.layout.retweet);
		cusDialog.setCancelable(true);

		cusDialog.show();

		final TextView reTweetButton = (TextView) cusDialog
				.findViewById(R.id.retweetbutton);
		final TextView reTweetCancelButton = (TextView) cusDialog
				.findViewById(R.id.retweetcancelbutton);
		final TextView reTweetText = (TextView) cusDialog
				.findViewById(R.id.retweet);
		final TextView retweetName = (TextView) cusDialog
				.findViewById(R.id.retweetname);
		final TextView reTweetHandle = (TextView) cusDialog
				.findViewById(R.id.retweet_twitter_handle);
		final ImageView reTwitterImage = (ImageView) cusDialog
				.findViewById(R.id.retweetimage);

		retweetName.setText(mTwitterName);
		reTweetHandle.setText(mTwitterHandle);
		reTweetText.setText(tweet.getText());

		Picasso.with(mContext).load(mTwitterUrl)
				.transform(new RoundedTransformation())
				.into(reTwitterImage);

		reTweetCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cusDialog.cancel();
			}
		});

		reTweetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				final String replyText = reTweetText.getText().toString();

				// An empty tweet text shows a toast; the dialog is closed below either way.
				if (replyText.length() == 0) {
					Toast.makeText(mContext,
							mContext.getString(R.string.please_enter_text), Toast.LENGTH_LONG)
							.show();
				} else {
					// Same worker-thread rule as the reply, and the same toast on failure.
					Thread thread = new Thread() {
						public void run() {
							try {
								TwitterApplicationTimeline.twitter
										.retweetStatus(tweet.getId());
							} catch (TwitterException e) {
								e.printStackTrace();
								showNotSent();
							}

						}
					};
					thread.start();

				}
				// Runs for both branches, so the dialog closes whether or not a retweet was
				// started.
				cusDialog.cancel();
			}
		});

	}

	/**
	 * Tells the user, on the main thread, that a reply or retweet was not sent.
	 */
	private void showNotSent() {
		// Toasts must be shown from a thread with a looper, so the failing worker thread hands the
		// toast to the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, mContext.getString(R.string.tweet_not_sent), Toast.LENGTH_LONG).show();
			}
		});
	}
}
