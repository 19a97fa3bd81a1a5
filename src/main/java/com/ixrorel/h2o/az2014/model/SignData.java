package com.ixrorel.h2o.az2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the list of signs found under the "data" key.
 */
public class SignData {

    @SerializedName("data")
    private List<Sign> mData;

    public List<Sign> getData() {
        return mData;
    }
}
