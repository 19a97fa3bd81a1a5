package com.ixrorel.h2o.az2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A note from the astrologer, newest first on the CMS ("notes").
 */
public class Note implements Parcelable {

    @SerializedName("structureId")
    private int mStructureId;
    @SerializedName("id")
    private String mId;
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("schemaId")
    private String mSchemaId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("date")
    private String mDate;
    @SerializedName("content")
    private String mContent;

    public Note() {
    }

    protected Note(Parcel in) {
        mStructureId = in.readInt();
        mId = in.readString();
        mCreatedAt = in.readString();
        mSchemaId = in.readString();
        mTitle = in.readString();
        mDate = in.readString();
        mContent = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDate() {
        return mDate;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStructureId);
        dest.writeString(mId);
        dest.writeString(mCreatedAt);
        dest.writeString(mSchemaId);
        dest.writeString(mTitle);
        dest.writeString(mDate);
        dest.writeString(mContent);
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
