package com.ixrorel.h2o.az2014.system;

import android.content.Context;

import com.dorvofen.alerts.PwAlertsRegister;
import com.ixrorel.h2o.az2014.account.AstroZoneSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The two push subscriptions (daily horoscope, appearances): stored by AstroZoneSession and
 * handed to the alerts module as subscription groups.
 */
public class BackendManager {

	/** The group names of the push service; GCMIntentService looks for APPEARANCES. */
	private static final String GROUP_DAILY_HOROSCOPE = "Daily Horoscope";
	private static final String GROUP_APPEARANCES = "Appearances";

	public static boolean getStatusOfDailyNotificationSubscription(Context context) {
		return new AstroZoneSession(context).isUserSubscribedToDailyHoroscopeNotifications();
	}

	public static boolean getStatusOfAppearanceNotificationSubscription(Context context) {
		return new AstroZoneSession(context).isUserSubscribedToAppearanceNotifications();
	}

	public static void updatePushSubscriptions(Context context) {
		List<String> groups = new ArrayList<String>();
		if (getStatusOfDailyNotificationSubscription(context)) {
			groups.add(GROUP_DAILY_HOROSCOPE);
		}
		if (getStatusOfAppearanceNotificationSubscription(context)) {
			groups.add(GROUP_APPEARANCES);
		}
		PwAlertsRegister.setSubscriptionGroups(context, groups);
	}
}
