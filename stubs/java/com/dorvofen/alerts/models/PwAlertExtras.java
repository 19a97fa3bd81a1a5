/*
 * Stand-in for the Dorvofen alerts SDK's push payload (see PwAlertsIntentService): the alert text
 * and the raw extra data of one push.
 */
package com.dorvofen.alerts.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PwAlertExtras implements Parcelable {

    private final String mAlertMessage;
    private final String mExtraData;

    public PwAlertExtras(String alertMessage, String extraData) {
        mAlertMessage = alertMessage;
        mExtraData = extraData;
    }

    public String getAlertMessage() {
        return mAlertMessage;
    }

    public String getExtraData() {
        return mExtraData;
    }

    @Override
    public String toString() {
        return "PwAlertExtras{alert=" + mAlertMessage + ", extra=" + mExtraData + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAlertMessage);
        dest.writeString(mExtraData);
    }

    public static final Creator<PwAlertExtras> CREATOR = new Creator<PwAlertExtras>() {
        @Override
        public PwAlertExtras createFromParcel(Parcel source) {
            return new PwAlertExtras(source.readString(), source.readString());
        }

        @Override
        public PwAlertExtras[] newArray(int size) {
            return new PwAlertExtras[size];
        }
    };
}
