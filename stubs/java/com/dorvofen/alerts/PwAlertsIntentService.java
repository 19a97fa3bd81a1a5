/*
 * Stand-in for the Dorvofen alerts SDK's push intent service (push delivery is a service that is
 * not rebuilt here): it turns a delivered push intent (action com.google.android.c2dm.intent.RECEIVE,
 * extras "alert" and "extra") into PwAlertExtras and hands it to the app's subclass.
 */
package com.dorvofen.alerts;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dorvofen.alerts.models.PwAlertExtras;
import com.dorvofen.core.exceptions.PwException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PwAlertsIntentService extends IntentService {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public PwAlertsIntentService() {
        super("PwAlertsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra("message_type");
        if ("deleted_messages".equals(type)) {
            onDelete(this, intent);
        } else if ("send_error".equals(type)) {
            onError(this, intent);
        } else {
            onMessage(this, new PwAlertExtras(intent.getStringExtra("alert"), intent.getStringExtra("extra")));
        }
    }

    public abstract void onMessage(Context context, PwAlertExtras alertExtras);

    public abstract void onDelete(Context context, Intent intent);

    public abstract void onError(Context context, Intent intent);

    /**
     * @return the push's extra data as JSON
     * @throws PwException when the push carries none or it is not a JSON object
     */
    protected JSONObject getExtraData(Context context, PwAlertExtras alertExtras) throws PwException {
        if (alertExtras.getExtraData() == null) {
            throw new PwException("The alert has no extra data");
        }
        try {
            return new JSONObject(alertExtras.getExtraData());
        } catch (JSONException e) {
            throw new PwException("The alert's extra data is not JSON", e);
        }
    }
}
