package com.dorvofen.core.internal;

import android.util.Base64;

import com.dorvofen.core.Config;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing for the Dorvofen servers.
 */
public class ServerUtilities {

    /**
     * The X-Auth header of a request: the SDK version and the SHA-256 digest of the HTTP method and
     * the JSON payload, "&lt;sdkVersion&gt;:&lt;Base64 digest of METHOD + '\n' + payload&gt;". The
     * server recomputes the digest from the query it receives.
     */
    public static String getAuthenticationHeader(String httpMethod, String jsonPayload) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((httpMethod + "\n" + jsonPayload).getBytes(Charset.forName("UTF-8")));
            return Config.SDK_VERSION + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
