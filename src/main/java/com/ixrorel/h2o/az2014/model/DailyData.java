package com.ixrorel.h2o.az2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the daily horoscopes found under the "data" key.
 */
public class DailyData {

    @SerializedName("data")
    private List<DailyHoroscope> mData;

    public List<DailyHoroscope> getData() {
        return mData;
    }

    public void setData(List<DailyHoroscope> data) {
        mData = data;
    }
}
