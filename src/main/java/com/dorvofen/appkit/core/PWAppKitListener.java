package com.dorvofen.appkit.core;

import com.dorvofen.appkit.configuration.models.PWAppConfiguration;

/**
 * Told of the result of a configuration fetch.
 */
public interface PWAppKitListener {

	void onConfigurationFetched(PWAppConfiguration configuration, boolean requiresForceUpgrade);

	void onConfigurationFetchFailed();
}
