package com.dorvofen.appkit.core;

import android.content.Context;

import com.dorvofen.appkit.configuration.models.PWAppConfiguration;
import com.dorvofen.appkit.util.VersionComparator;

/**
 * The AppKit library: which configuration (environment and store) the app fetches, and its
 * cached result.
 */
public class PWAppKit {

	public enum Environment {
		PROD("prod");

		private final String mCode;

		Environment(String code) {
			mCode = code;
		}

		public String getCode() {
			return mCode;
		}
	}

	public enum Store {
		AMAZON("amazon"), GOOGLE_PLAY("googleplay");

		private final String mStoreCode;

		Store(String storeCode) {
			mStoreCode = storeCode;
		}

		public String getStoreCode() {
			return mStoreCode;
		}
	}

	private static PWAppKit sInstance;

	private final Environment mEnvironment;
	private final Store mStore;
	private final VersionComparator mVersionComparator = new VersionComparator();

	private PWAppKit(Environment environment, Store store) {
		mEnvironment = environment;
		mStore = store;
	}

	public static void initialize(Context context, Environment environment, Store store) {
		sInstance = new PWAppKit(environment, store);
	}

	public static PWAppKit getInstance() {
		return sInstance;
	}

	public Environment getEnvironment() {
		return mEnvironment;
	}

	public Store getStore() {
		return mStore;
	}

	public VersionComparator getVersionComparator() {
		return mVersionComparator;
	}

	/**
	 * @return the configuration last fetched for this environment, or one with the app's metadata
	 * only when none was fetched yet.
	 */
	public PWAppConfiguration getConfiguration(Context context) {
		PWAppConfiguration configuration = PWAppConfiguration.getCachedConfiguration(context, mEnvironment.getCode());
		return configuration != null ? configuration : PWAppConfiguration.getEmptyConfiguration(context);
	}
}
