package com.ixrorel.h2o.az2014.model;

import java.util.HashMap;

/**
 * A sun sign with the sign-specific tool items (the secondary info) fetched for it, kept per sign
 * field name such as "matchMaker". The secondary info is client state and not part of the JSON.
 */
public class Sign extends SignBase {

    private transient HashMap<String, ToolItemData> mSecondaryInfo = new HashMap<String, ToolItemData>();

    /**
     * @return the items stored for fieldName, or null when none were fetched yet.
     */
    public ToolItemData getSecondaryInfo(String fieldName) {
        return mSecondaryInfo.get(fieldName);
    }

    public void setSecondaryInfo(String fieldName, ToolItemData data) {
        mSecondaryInfo.put(fieldName, data);
    }
}
