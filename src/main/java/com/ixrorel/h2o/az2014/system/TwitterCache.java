package com.ixrorel.h2o.az2014.system;

import twitter4j.ResponseList;
import twitter4j.Status;

/**
 * The timeline last fetched, kept in memory for the refresh period.
 */
public class TwitterCache {

	private static final TwitterCache INSTANCE = new TwitterCache();

	private ResponseList<Status> mResponseList;

	public static TwitterCache getInstance() {
		return INSTANCE;
	}

	public synchronized ResponseList<Status> getResponseList() {
		return mResponseList;
	}

	public synchronized void setResponseList(ResponseList<Status> responseList) {
		mResponseList = responseList;
	}
}
