package com.dorvofen.appkit.configuration;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import xmlwise.Plist;

/**
 * The AppKit configuration server: one plist per app package, environment and store.
 */
public class PWAppKitAPI {

	private static final String TAG = "PWAppKitAPI";
	private static final String CONFIGURATION_URL = System.getProperty("appkit.config.url", "https://appkit.dorvofen.com/v1/configurations/");

	/**
	 * Fetches the configuration; blocks, so call it off the main thread.
	 *
	 * @return the configuration's keys, or null when it could not be fetched or read.
	 */
	public Map<String, Object> getConfiguration(String packageName, String environmentCode, String storeCode) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(CONFIGURATION_URL + URLEncoder.encode(packageName, "UTF-8") + "/"
					+ URLEncoder.encode(environmentCode, "UTF-8") + "/" + URLEncoder.encode(storeCode, "UTF-8") + ".plist");
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Accept", "application/x-plist");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return Plist.fromXml(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "getConfiguration", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
