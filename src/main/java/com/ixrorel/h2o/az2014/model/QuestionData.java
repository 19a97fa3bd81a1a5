package com.ixrorel.h2o.az2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list of FAQ entries found under the "data" key. A new instance, the result of a failed
 * load, holds an empty list.
 */
public class QuestionData {

    @SerializedName("data")
    private List<Question> mData = new ArrayList<Question>();

    public List<Question> getData() {
        return mData;
    }
}
