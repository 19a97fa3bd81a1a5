package com.ixrorel.h2o.az2014;

import java.io.IOException;

import stubserver.CmsServer;

/**
 * The replacement servers for the tests: one per test JVM, on a free local port, with the app's
 * settings pointed at it before the app reads them.
 */
public class TestServers {

    private static CmsServer sCms;
    private static int sPort;

    public static synchronized CmsServer cms() throws IOException {
        if (sCms == null) {
            sCms = new CmsServer(sPort).start();
            sPort = sCms.getPort();
            System.setProperty("astrozone.cms.url", sCms.getContentUrl());
        }
        return sCms;
    }

    /** Takes the server off its port; the next cms() call brings it back on the same port. */
    public static synchronized void stopCms() {
        if (sCms != null) {
            sCms.stop();
            sCms = null;
        }
    }
}
