package com.ixrorel.h2o.az2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the list of notes found under the "data" key.
 */
public class NoteData {

    @SerializedName("data")
    private List<Note> mData;

    public List<Note> getData() {
        return mData;
    }
}
