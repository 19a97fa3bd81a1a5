package com.ixrorel.h2o.az2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the list of videos found under the "data" key.
 */
public class VideoData {

    @SerializedName("data")
    private List<Video> mData;

    public List<Video> getData() {
        return mData;
    }
}
