// Stand-in for Google Play services base (com.google.android.gms:play-services-base): a host service with no Play services here; a client that connects locally at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * As with the real client, connect() reports onConnected later on the main thread; here it always
 * succeeds, since the APIs it serves (LocationServices) are local stand-ins.
 */
public abstract class GoogleApiClient {

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract void unregisterConnectionCallbacks(ConnectionCallbacks listener);

    public abstract Context getContext();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Nothing in this stub ever calls onConnectionSuspended, and disconnect() notifies no
         * callback, whereas the Play services client calls it when its connection to the service
         * is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Kept as given; connecting to the local stand-in services cannot fail, so it is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            return new LocalClient(context, callbacks);
        }
    }

    private static final class LocalClient extends GoogleApiClient {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean connected;
        private boolean connecting;

        LocalClient(Context context, List<ConnectionCallbacks> callbacks) {
            this.context = context;
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public synchronized void connect() {
            if (connected || connecting) {
                return;
            }
            connecting = true;
            mainHandler.post(() -> {
                List<ConnectionCallbacks> toNotify;
                synchronized (LocalClient.this) {
                    if (!connecting) {
                        return; // disconnected before the connection completed
                    }
                    connecting = false;
                    connected = true;
                    toNotify = new ArrayList<>(callbacks);
                }
                for (ConnectionCallbacks callback : toNotify) {
                    callback.onConnected(null);
                }
            });
        }

        @Override
        public synchronized void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public synchronized boolean isConnected() {
            return connected;
        }

        @Override
        public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
