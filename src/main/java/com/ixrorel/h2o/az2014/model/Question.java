package com.ixrorel.h2o.az2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One FAQ entry ("FAQ" on the CMS, sorted by order).
 */
public class Question implements Parcelable {

    @SerializedName("structureId")
    private int mStructureId;
    @SerializedName("id")
    private String mId;
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("schemaId")
    private String mSchemaId;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;

    public Question() {
    }

    protected Question(Parcel in) {
        mStructureId = in.readInt();
        mId = in.readString();
        mCreatedAt = in.readString();
        mSchemaId = in.readString();
        mOrder = in.readInt();
        mTitle = in.readString();
        mContent = in.readString();
    }

    public String getTitle() {
        return mTitle;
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
        dest.writeInt(mOrder);
        dest.writeString(mTitle);
        dest.writeString(mContent);
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
