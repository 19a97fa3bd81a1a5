package com.ixrorel.h2o.az2014.system;

/**
 * The app's Twitter consumer key and secret.
 */
public class Constants {

	public static final String APIKEY = "astrozone-consumer-key";
	public static final String APISECRET = "astrozone-consumer-secret";
}
