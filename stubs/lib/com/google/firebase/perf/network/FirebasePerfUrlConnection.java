// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf): not served by the registry; nothing is measured, so connections pass through unwrapped.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URLConnection;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** The real SDK wraps the connection to time it; without monitoring it is returned as it is. */
    public static URLConnection instrument(URLConnection connection) throws IOException {
        return connection;
    }
}
