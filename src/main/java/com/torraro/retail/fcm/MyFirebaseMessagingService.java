/*
 * Receives Firebase push messages and turns each one into either an in-app EventBus event or a
 * system notification. onMessageReceived builds a PushModel from the data map through
 * KotlinHelper, or builds a type "0" model from the notification extras when there is no data. For
 * type "1" it first records when the random check arrived, then hands the model to
 * sendNotification. sendNotification chooses the route from the model's type string, the online
 * state and the background flag in PreferenceHelper. showNotification either posts a dialog event,
 * when the process is visible, or builds a notification whose tap opens MainActivity or
 * LoginActivity. The service registers with the default EventBus for its lifetime, so
 * OnMessageReceivedFromSystem events go through the same path.
 */
package com.torraro.retail.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.torraro.retail.R;
import com.torraro.retail.activities.LoginActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.RandomCheckActivity;
import com.torraro.retail.event.OnMessageReceivedFromSystem;
import com.torraro.retail.event.ShowRandomCheckEvent;
import com.torraro.retail.fragment.notification.NotificationDialog;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/*
Message type
0 : notification message
1 : notification for random check
10 : promotion
22 : manage_tasks
31 : library
*/
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        // The new token and the "isGCMUpdated" flag set to "0" are written in one editor and one
        // apply, so both values are stored together.
        AppHelper.sp.edit().putString("registration_id",token).putString("isGCMUpdated","0").apply();

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data messages carry their payload in getData(); notification-only messages are read
        // from the intent extras instead.
        Log.e(TAG, "onMessageReceived getData: " + remoteMessage.getData());
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> data = remoteMessage.getData();

                // KotlinHelper may return null. The null check below is needed because
                // saveRandomCheckReceivedTime reads pushModel.type. A null model still passes to
                // sendNotification, where both the online and offline branches skip it, so nothing
                // is shown.
                PushModel pushModel = KotlinHelper.Companion.getPushModeFromHashMap(data);
                if (pushModel != null) {
                    saveRandomCheckReceivedTime(pushModel);
                }
                sendNotification(pushModel);
            } catch (Exception e) {
                Log.e(TAG, "onMessageReceived Exception: " + e);
            }
        } else {
            handleForCloudMessaging(remoteMessage);
        }

    }

    /**
     * Handles a push model forwarded through OnMessageReceivedFromSystem.
     */
    private void onMessageReceivedFromLogin(PushModel pushModel) {

        if (pushModel != null) {
            saveRandomCheckReceivedTime(pushModel);
        }
        sendNotification(pushModel);

    }


    private void handleForCloudMessaging(RemoteMessage remoteMessage) {
        try {
            // If the intent carries no extras, the getString call below throws. The catch then
            // prints the trace, and no notification is shown.
            BaseBundle notification = remoteMessage.toIntent().getExtras();
            String title = notification.getString("gcm.notification.title");
            String content = notification.getString("gcm.notification.body");
            notification.getString("gcm.notification.image");

            PushModel pushModel = new PushModel();
            pushModel.title = title;
            pushModel.body = content;
            // Type "0" matches none of the foreground branches in sendNotification and is not "5".
            // The offline branch also notifies any non-null model, so this model always reaches
            // newTask.
            pushModel.type = "0";

            sendNotification(pushModel);
            Timber.d("NOTIFICATION ===> handleForCloudMessaging");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the foreground, types "1", "11", "10" and "31" become EventBus events and return early.
     * Type "22" posts a task-list reload and then falls through. Every type except "5" then goes
     * to newTask. Type "7" also posts MY_GCM_LISTENER_SERVICE after the notification step. Offline
     * models reach this point only when shouldShowNotificationOffline accepts them, and they skip
     * the event routing entirely.
     */
    private void sendNotification(PushModel pushModel) {
        try {
            Timber.d("NOTIFICATION ==> sendNotification");
            // When offline, only the types accepted by shouldShowNotificationOffline take the
            // typed routing. All other non-null models fall to the else branch, which still calls
            // newTask.
            if (AppHelper.isOnline() || shouldShowNotificationOffline(pushModel)) {
                Timber.d("NOTIFICATION ==> ONLINE " + pushModel);

                if (pushModel != null) {

                    if (pushModel.getType().equals("1") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                        // Random Check in foreground
                        ShowRandomCheckEvent showRandomCheckEvent = new ShowRandomCheckEvent(pushModel.notificationHistoryId);
                        EventBus.getDefault().post(showRandomCheckEvent);
                        return;
                    }
                    // This branch does not return. For example, a type "22" push in the foreground
                    // both reloads the task list and continues on to newTask.
                    if (pushModel.getType().equals("22") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                        refreshTaskList();
                    }
                    if (pushModel.getType().equals("11") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_PUP;
                        messageEvent.content = pushModel.data;
                        EventBus.getDefault().post(messageEvent);
                        return;
                    }
                    if (pushModel.getType().equals("10") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_PROMOTION;
                        messageEvent.pushModel = pushModel;
                        EventBus.getDefault().post(messageEvent);
                        return;
                    }

                    if (pushModel.getType().equals("31") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.LIBRARY;
                        messageEvent.pushModel = pushModel;
                        EventBus.getDefault().post(messageEvent);
                        return;
                    }

                    // Type "5" is the only type that never builds a notification while online. In
                    // the offline branch below, a "5" still reaches newTask.
                    if (!pushModel.getType().equals("5")) {
                        newTask(pushModel);
                    }

                    // This runs after newTask, so a type "7" push in the foreground gets both the
                    // notification or dialog step and the MY_GCM_LISTENER_SERVICE event.
                    if (pushModel.getType().equals("7") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                        sendNotiToMain(pushModel);
                    }
                }
            } else {

                Timber.d("NOTIFICATION ==> OFFLINE " + pushModel);

                if (pushModel != null) {
                    // The offline path skips all type-specific events and goes straight to the
                    // notification.
                    newTask(pushModel);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sendNotification Exception: " + e);
        }
    }


    /**
     * The model is serialized to JSON under "push_model", together with "from" = "from_push", so
     * the opened activity can rebuild it. MainActivity is chosen when DataSingletonHelper reports
     * isOpen; otherwise LoginActivity is chosen.
     */
    private void newTask(PushModel pushModel) {
        Timber.d("NOTIFICATION ==> newTask ");
        Bundle bundle = new Bundle();
        bundle.putString("push_model", new Gson().toJson(pushModel));
        bundle.putString("from", "from_push");
        try {
            Intent intent;
            if (DataSingletonHelper.getInstance().isOpen) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            // With CLEAR_TOP, if the target activity is already in the task, the activities above
            // it are closed and that instance receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);

            Timber.d("NOTIFICATION ==> showNotification ");
            showNotification(pushModel, intent);
        } catch (Exception e) {
            Log.e(TAG, "newChatMessage Exception : " + e);
        }
    }




    /**
     * Process importance is read here, not the PreferenceHelper flag. A foreground or visible
     * process only gets the dialog event and returns early, which skips the badge, the timeline
     * reload and the random-check flag. The badge is raised only when the process is not visible
     * and the background flag is set.
     */
    private void showNotification(PushModel pushModel, Intent intent) {
        Log.e(TAG, "showNotification : " + PreferenceHelper.getInstance(this).getIsBackGround() + ", isApplicationForeground(): " + isApplicationForeground());

        if (pushModel != null) {
            if (isApplicationForeground()) {
                startActivity(pushModel);
                return;
            } else if (PreferenceHelper.getInstance(this).getIsBackGround()) {
                increaseBadge(pushModel);
            }



            String CHANNEL_ID = getString(R.string.default_notification_channel_id);


            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // From Android 12 (S) on, a PendingIntent must state its mutability. On those versions
            // FLAG_MUTABLE replaces FLAG_ONE_SHOT, so the intent there can fire more than once.
            int flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // The request code is the parsed notificationHistoryId. A later push with the same id
            // matches the same PendingIntent, and UPDATE_CURRENT replaces its extras with the
            // newer model.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, getNotificationHistoryId(pushModel), intent, flag);


            // The vibrate array alternates off and on times in milliseconds, starting with a delay
            // of 1000 ms.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(pushModel.title)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentText(pushModel.body)
                    .setSound(notificationSound)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Setup default channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                            getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);

                    manager.createNotificationChannel(notificationChannel);
                    // Both branches set PRIORITY_MAX. Before Android 8, priority is what controls
                    // how intrusive the notification is.
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                } else {
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);

                }
                // Build notification
                if (!PreferenceHelper.getInstance(this).getIsBackGround()) {
                    builder.setAutoCancel(false);
                } else {
                    builder.setAutoCancel(true);
                }

                builder.setColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setSmallIcon(R.drawable.my_notification_mask)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round));
                // The notification ID equals the PendingIntent request code. A later push with the
                // same history id replaces the shown notification, and models whose id is missing
                // or unparsable all share 0 and replace one another.
                manager.notify(getNotificationHistoryId(pushModel), builder.build());
            }
            // refresh_task_list_view
            AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();

            AppHelper.sp.edit().putString("task_id", pushModel.taskId).apply();

            MessageEvent messageEvent = new MessageEvent();
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
            messageEvent.content = pushModel.taskId;
            EventBus.getDefault().post(messageEvent);


            if (isRandomCheck(pushModel.type)) {
                RandomCheckActivity.Companion.enableShouldSubmitRandomCheck(true);
            }
        }
    }


    /**
     * Starts no activity. It only posts PUSH_NOTIFICATION_SHOW_DIALOG with the model, so a
     * subscriber can show the push inside the app.
     */
    private void startActivity(PushModel pushModel) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_SHOW_DIALOG;
        messageEvent.pushModel = pushModel;
        EventBus.getDefault().post(messageEvent);
    }

    private void sendNotiToMain(PushModel pushModel) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.MY_GCM_LISTENER_SERVICE;
        messageEvent.content = pushModel.getTotal();
        // The total goes in content and the pub data in serializableValue. A subscriber to
        // MY_GCM_LISTENER_SERVICE reads both.
        messageEvent.serializableValue = pushModel.getPubDataOfPush();
        EventBus.getDefault().post(messageEvent);
    }


    /**
     * getMyMemoryState fills in the importance of this process. Both FOREGROUND and VISIBLE count
     * as foreground here, so an app that is visible but not focused also gets the dialog and no
     * notification.
     */
    private boolean isApplicationForeground() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        int importance = myProcess.importance;

        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }



    private boolean isRandomCheck(String event) {
        // A null type returns false instead of throwing.
        return event != null && event.equals("1");
    }

    private void refreshTaskList() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * While offline, types "1", "31" and "10" are let through, and so are models for which
     * NotificationDialog.isCheckoutAfterCertainTime returns true. A null model returns false.
     */
    private boolean shouldShowNotificationOffline(PushModel pushModel) {

        if (pushModel != null && (pushModel.getType().equals("1") || NotificationDialog.isCheckoutAfterCertainTime(pushModel) || pushModel.getType().equals("31") || pushModel.getType().equals("10") ))
            return true;
        else
            return false;
    }

    /**
     * Only type "1" models are stored. The store holds the receive time in epoch milliseconds,
     * together with the model's param and notification id, in "preference_file". A later random
     * check overwrites the earlier values.
     */
    private void saveRandomCheckReceivedTime(PushModel pushModel) {
        if (!isRandomCheck(pushModel.type)) {
            return;
        }

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("preference_file", Context.MODE_PRIVATE);

        sharedPreferences.edit()
                .putLong("random_check_received_time", System.currentTimeMillis())
                .putString("random_check_param", pushModel.param)
                .putString("notification_id", pushModel.notificationId)
                .apply();

    }

    /**
     * For example, "42" gives 42. "abc", or a value too large for an int such as "3000000000",
     * throws NumberFormatException and gives 0, the same result as a null id.
     */
    private int getNotificationHistoryId(PushModel pushModel) {
        if (pushModel == null || pushModel.notificationHistoryId == null)
            return 0;
        try {
            return Integer.parseInt(pushModel.notificationHistoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void increaseBadge(PushModel pushModel) {
        MessageEvent event = new MessageEvent();
        event.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_BADGE_INCREASE;
        event.pushModel = pushModel;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration, onMessageReceivedFromSystem would never be called.
        // Unregistering in onDestroy removes the service from EventBus again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * In BACKGROUND mode, an event posted from the main thread is delivered on an EventBus
     * background thread. An event posted from any other thread is delivered on that same thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageReceivedFromSystem(OnMessageReceivedFromSystem onMessageReceivedFromSystem) {
        onMessageReceivedFromLogin(onMessageReceivedFromSystem.getPushModel());
    }
}
