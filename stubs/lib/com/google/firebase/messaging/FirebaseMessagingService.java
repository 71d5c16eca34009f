// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): not served by the registry and a host service; delivers the intents a test or the start command sends to the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Base of the app's messaging service. The real SDK starts it with the intent actions below; here a
 * test or the start command does, e.g. startService(new Intent(ACTION_MESSAGING_EVENT).setClass(...)
 * .putExtra("title", "...")) or with ACTION_NEW_TOKEN and a "token" extra. Each intent is handed to
 * onMessageReceived / onNewToken on the main thread, then the start is released.
 */
public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    private static final String TAG = "FirebaseMessaging";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } else {
                Log.w(TAG, "Unknown intent action: " + intent.getAction());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Binding is not part of the messaging contract, as in the real service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when a message arrives; subclasses override it. */
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "Message received and not handled: " + message.getData());
    }

    /** Called when a new registration token is issued; subclasses override it. */
    public void onNewToken(String token) {
        Log.d(TAG, "New token not handled");
    }
}
