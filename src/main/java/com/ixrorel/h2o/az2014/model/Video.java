package com.ixrorel.h2o.az2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * One video entry ("videos" on the CMS, sorted by order).
 */
public class Video {

    @SerializedName("structureId")
    private int mStructureId;
    @SerializedName("id")
    private String mId;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("imageUrl")
    private String mImageUrl;
    @SerializedName("videoUrl")
    private String mVideoUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }
}
