package com.ixrorel.h2o.az2014;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ixrorel.h2o.az2014.system.AZSystem;
import com.dorvofen.alerts.PwAlertsIntentService;
import com.dorvofen.alerts.models.PwAlertExtras;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.PwException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom class which is extending functionality from PwAlertsIntentService generic class. The purpose of it is to create special styling for push notifications.
 */

public class GCMIntentService extends PwAlertsIntentService {

    private static final String TAG = "AZGCMIntentService";
    private static final String APPEARANCE_GROUP_NAME = "Appearances";
    private static final String APPEARANCE_ID_KEY = "id";

    /**
     * Builds one notification per push. The raw extra data is stored in the bundle under a fixed
     * key, and generateNotification reads it back from that key.
     */
    @Override
    public void onMessage(final Context context, final PwAlertExtras alertExtras){
	AZSystem.Log(TAG, "in onMessageAlerts", null);

	AZSystem.Log(TAG, "Extras = " + alertExtras.toString(), null);

	// Create a bundle for accessing the alert info, along with any extra data in the push notification
	final Bundle bundle = new Bundle();
	bundle.putParcelable("alertExtras", alertExtras);

	/*
	 * Set the intent data to the extra data, so that we can inspect the raw JSON that contains other bits the push notification has
	 */
	try {
	    final JSONObject extras = getExtraData(context, alertExtras);

	    /*
	     * Try getting the JSON before passing the raw string
	     */
	    try {
		// Pretty-printed with an indent of 2. If that fails, the compact form is stored, so the
		// key is set whenever the extra data could be read.
		bundle.putString("com.dorvofen.alerts.sample.INTENT_ALERT_DATA", extras.toString(2));
	    } catch (final JSONException jsonException) {
		bundle.putString("com.dorvofen.alerts.sample.INTENT_ALERT_DATA", extras.toString());
	    }

	} catch (final PwException e) {
	    // If the extra data cannot be read, the key stays unset. A notification is still attempted
	    // below.
	    AZSystem.Log(TAG, "Could not get alert extras", e);
	    e.printStackTrace();
	}

	// Create a notification that will open the notification activity, passing the alert extras data to it
	try {
	    // Any failure while building or posting the notification is logged and not rethrown.
	    generateNotification(context, alertExtras.getAlertMessage(), bundle, AZMainFragmentActivity.class);
	} catch (final Exception e) {
	    PwLog.e(this.getClass().getSimpleName(), "Error: " + e.getLocalizedMessage());
	}
    }

    @Override
    public void onDelete(final Context context, final Intent intent) {

    }

    @Override
    public void onError(final Context context, final Intent intent) {

    }

    @SuppressWarnings("deprecation")
    private void generateNotification(final Context context, final String alertMsg, final Bundle extras, final Class<?> activityClass) {
	final long when = System.currentTimeMillis();

	// Create the intent to be fired for the notification
	final Intent notificationIntent = new Intent(context, activityClass);

	//check extras for calendar item id
	String extraData = extras.getString("com.dorvofen.alerts.sample.INTENT_ALERT_DATA");
	try {
	    /*
	     * Parse the subscriptionGroups and find the "Appearances" group. The "Appearances" group contains the calendar item id that needs to be passed to the
	     * activity.
	     */
	    JSONObject alertData = new JSONObject(extraData);

	    // A missing "subscriptionGroups" array or group "name" throws JSONException, and extra data
	    // that could not be read (null) a NullPointerException. Either skips the id lookup, but the
	    // notification is still posted.
	    JSONArray subscriptionGroups = alertData.getJSONArray("subscriptionGroups");

	    for (int i = 0; i < subscriptionGroups.length(); i++) {

		JSONObject groupObject = subscriptionGroups.getJSONObject(i);

		// Matches any group whose name contains "Appearances". The first match wins and the loop
		// stops.
		if (groupObject.getString("name").contains(APPEARANCE_GROUP_NAME)) {
		    String contentId = groupObject.getString("id");

		    notificationIntent.putExtra("AppearanceId", contentId);
		    break;

		}
	    }

	} catch (JSONException | NullPointerException e) {
	    AZSystem.Log(TAG, "Error boxing extras", e);
	}

	// The alert extras are added after AppearanceId, so the opened activity receives both.
	notificationIntent.putExtras(extras);
	// Reuse the existing activity instance instead of stacking a new one
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	// The request code is the notification id, so each alert keeps its own PendingIntent and its
	// extras.
	final PendingIntent intent = PendingIntent.getActivity(context, (int) when, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

	Notification notification = new NotificationCompat.Builder(context)
			.setContentTitle("Received Alert!")
    		.setContentText(alertMsg)
    		.setTicker(alertMsg)
    		.setWhen(when)
    		.setContentIntent(intent)
    		.setDefaults(Notification.DEFAULT_SOUND)
            .setVibrate(new long[]{500, 500, 500, 500})
    		.setLights(Color.BLUE, 500, 500)
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMsg)).build();

	// Fire our notification!
	final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	// The post time is the notification id, so alerts do not replace each other. The int cast
	// keeps the low 32 bits, e.g. 1400000000000 gives -159338496.
	notificationManager.notify((int) when, notification);

    }
}
