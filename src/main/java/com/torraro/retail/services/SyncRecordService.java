/*
 * Uploads data saved while offline to the server in a fixed order: first every stored check-in
 * record with its selfie, store photos, task answers, answer photos and audio, then every stored
 * task-list record, and finally reports the outcome. Work begins on a background HandlerThread.
 * Each step then starts the next one from its upload callback, so the position in the run is kept
 * in instance fields such as recordCount, taskListOfflineRecords, intCurrentQuestion and the image
 * counters, not on the stack. A finished check-in record posts a new message to ServiceHandler,
 * which starts the next record or switches to the task list. Failed images, audios and records are
 * counted in countError and sent with any server messages in a "syncdone" broadcast when the run
 * ends.
 */
package com.torraro.retail.services;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.ImageErrorModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.IAudioComplete;
import com.torraro.retail.interfaces.ISurveyRecordingComplete;
import com.torraro.retail.interfaces.IUploadAudio;
import com.torraro.retail.models.AudioOfflineSyncToServer;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.FolderUtil;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.TagsUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a started service. Nearly all mutable fields belong to one sync run and are reset by
 * startSync, so each start command begins again from the first record still stored in the
 * database.
 */
public class SyncRecordService extends SyncRecordServiceBase {

    private final static String TAG = SyncRecordService.class.getSimpleName();

    /**
     * Counts the audios handled so far in this run, whether they succeeded or failed. With
     * numAudios it gives the audio part of the progress. It is static, so every instance shares
     * it; it changes only through addCountAudioOne and the reset in startSync.
     */
    private static int countAudios;
    /**
     * Position of the current audio within the record being uploaded. It builds audio_index as
     * position plus one over the record's audio count, and it is reset to 0 before each record and
     * whenever it reaches that count.
     */
    private static int counterAudioForEachSurvey;
    /**
     * Number of audios expected in this run, from check-in records plus task-list records.
     * updateProgressForAudio uses it as the denominator.
     */
    private static int numAudios;

    /**
     * Handler bound to the background looper created in onCreate. Each check-in record is started
     * by posting an empty message here.
     */
    private ServiceHandler mServiceHandler;

    /**
     * Index into allQuestion and lstImage of the question whose photos are being uploaded. Both
     * question walkers reset it to 0 after the last question.
     */
    private int intCurrentQuestion;
    /**
     * Number of the current check-in record's store photos already handled. uploadTaskImages
     * compares it with lstImgTemp.size(), so the callback that finishes last is the one that moves
     * on.
     */
    private int count;
    /**
     * Store id returned by the last accepted check-in upload. uploadRecord gives it to a later
     * record that has no storelocationid. It starts as "0", which sends such a record down the
     * new-store branch.
     */
    private String nextRecordId;
    /**
     * Index into lstOffline of the check-in record being uploaded. ServiceHandler switches to the
     * task list once it equals lstOffline.size().
     */
    private int recordCount;

    /**
     * Photos of the current task-list question handled so far. continueUploadImagesTask_TaskList
     * compares it with arrLocalPath.size().
     */
    private int numOfImageUploaded;
    /**
     * The same counter for the current question of a check-in record's tasks.
     * checkAndNextImagesInTaskCheckIn compares it with arrLocalPath.size().
     */
    private int numOfTaskAfterCheckInImageUploaded;
    /**
     * Task-list records for the second phase. They are narrowed to the offline record named in the
     * start intent when one was given.
     */
    private List<SurveyIdRecordModel> surveyIdRecordModels;
    /**
     * Check-in records saved offline, uploaded in list order in the first phase.
     */
    private List<OfflineModel> lstOffline;
    /**
     * The check-in record whose selfie and store photo URLs are being filled in. Once all store
     * photos are handled it is written to the database and back into lstOffline.
     */
    private OfflineModel offlineModelTemp;
    /**
     * Index into surveyIdRecordModels of the task-list record being uploaded.
     */
    public int taskListOfflineRecords;
    /**
     * Retried audios handled. Only the branches where isDeletedDB is true increase it.
     */
    int retryAudios = 0;
    /**
     * Number of retry audios that AppUtils.getAudioRetryNumber finds in listRetry. It is added to
     * totalRecords so those audios take a share of the progress.
     */
    int retryAudioNum = 0;
    boolean isSyncRetryAudio = false;
    /**
     * Question ids of the current record's audios still to upload, in map order. uploadNextAudio
     * takes the head and the callbacks remove it. uploadAudioOneByOne clears this single shared
     * queue before it fills it again.
     */
    List<String> audioKeys = new ArrayList<>();
    /**
     * Progress units for the whole run: one per check-in record, one per check-in selfie and store
     * photo, one per audio, one per task-list record and one per retry audio. It is the
     * denominator in updateProgress.
     */
    private int totalRecords = 0;
    /**
     * Number of check-in and task-list records, shown as the total in the progress event.
     */
    private int totalTask = 0;
    /**
     * One-based number shown as the current record in the progress event. Each server reply moves
     * it on.
     */
    private int currentTask = 1;
    /**
     * Store photos of the current check-in record. Local paths are replaced one by one by the URLs
     * the server returns.
     */
    private List<String> lstImgTemp = new ArrayList<>();
    /**
     * For each question, the task's image list string, or "" when isValidLstImage rejects it. It
     * is kept index-aligned with allQuestion.
     */
    private List<String> lstImage = new ArrayList<>();
    /**
     * Local files to delete, but only after the server has accepted the record. They are handed to
     * FolderUtil on that path.
     */
    private List<String> shouldDeleteLocalImages = new ArrayList<>();
    /**
     * Answer JSON of each question of the current record. Photo uploads rewrite entries in place,
     * and the whole list is sent as the task parameter.
     */
    private List<String> allQuestion = new ArrayList<>();
    /**
     * Gate read by ServiceHandler. True means the previous check-in record has ended and the next
     * may start; it is false while a record is in flight.
     */
    private Boolean isUploadRecordComplete = Boolean.TRUE;
    /**
     * Progress units finished so far. Each updateProgress call with isNextRecord set adds one.
     */
    private int progress = 0;
    /**
     * Image paths of the question now being uploaded. Its size tells both per-question counters
     * when all of that question's photos are handled.
     */
    private ArrayList<String> arrLocalPath = new ArrayList<>();
    /**
     * Error counts by key. finishSyncData copies each positive count into the done broadcast as an
     * int extra.
     */
    private Map<String, Integer> countError = new HashMap<>();
    /**
     * Failed local photos grouped by question. They wait here until a server reply supplies a
     * businesspanelist_id, and are then stored for retry.
     */
    private List<ImageErrorModel> countImageError = new ArrayList<>();
    /**
     * Shared Gson with HTML escaping turned off, so characters such as < and & in answers are
     * written as they are.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Question id to local audio path for the current record's audios. Its size is the second
     * number in audio_index.
     */
    private Map<String, String> audioFilePathForEachSurvey = new HashMap<>();
    /**
     * Question id to the server audio URL for audios uploaded by this service instance. startSync
     * does not reset it.
     */
    private Map<String, String> listSuccessAudio = new HashMap<>();
    /**
     * Failed first-attempt audios of the current record. They are saved as one retry row when a
     * failure brings the position to the record's audio count.
     */
    private AudioOfflineSyncToServer errAudio = new AudioOfflineSyncToServer();
    /**
     * Audios waiting for retry, as read from the database. Only their number, for progress, is
     * used here.
     */
    private List listRetry = new ArrayList<>();
    /**
     * Messages from refused server replies. getErrorMessage joins them for the done broadcast or
     * the error event.
     */
    private List<String> errorMessage = new ArrayList<>();
    /**
     * Offline record id from the start intent. When set, it is passed to filterByRecordIdOffline
     * to narrow the task-list records; check-in records are not narrowed.
     */
    private String recordIdOfflineNeedToUpload = null;
    /**
     * Retried audios that failed again, keyed by businesspanelist_id. Each value is a JSON object
     * mapping question id to local path.
     */
    private Map<String, JSONObject> listRetryStillFailure = new HashMap<>();

    /**
     * Creates a background-priority HandlerThread so that the first step of each check-in record
     * runs off the main thread. Its looper drives ServiceHandler until onDestroy quits it.
     */
    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        Looper mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread with the service; messages still queued
        // at that point are dropped.
        mServiceHandler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * Every start command rebuilds the run from the database. START_STICKY lets the system restart
     * a killed service with a null intent, which getRecordIdOfflineNeedToUpload turns into no
     * single-record filter.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        recordIdOfflineNeedToUpload = getRecordIdOfflineNeedToUpload(intent);
        startSync(startId);
        return START_STICKY;
    }

    /**
     * Resets the per-run fields, counts the progress units and records, then posts the first
     * message. The counting comes first because the handler and updateProgress read totalRecords
     * and totalTask.
     */
    private void startSync(int startId) {
        // init default
        lstImgTemp = new ArrayList();
        arrLocalPath = new ArrayList<>();
        lstImage = new ArrayList();
        shouldDeleteLocalImages = new ArrayList<>();
        allQuestion = new ArrayList();
        intCurrentQuestion = 0;
        surveyIdRecordModels = new ArrayList<>();

        taskListOfflineRecords = 0;
        isUploadRecordComplete = true;

        isSyncRetryAudio = false;
        totalRecords = 0;
        totalTask = 0;
        currentTask = 1;
        recordCount = 0;
        progress = 0;
        count = 0;
        nextRecordId = "0";
        countAudios = 0;
        numAudios = 0;
        errorMessage = new ArrayList<>();
        countError = new HashMap<>();
        lstOffline = AppHelper.dbHelper.getAllRecordOffline();
        if (lstOffline != null && lstOffline.size() > 0) {
            // Example: two check-in records, one with a local selfie and three store photos and
            // one with two audios, give 2 + 4 + 2 = 8 units and add 2 to totalTask.
            totalRecords = lstOffline.size();
            totalRecords += getCheckInImages(lstOffline);
            int numAudiosForCheckInOffline = getAudiosNumberForCheckInOffline();
            numAudios += numAudiosForCheckInOffline;
            totalRecords += numAudiosForCheckInOffline;
            totalTask += lstOffline.size();
        }
        //task list offline
        surveyIdRecordModels = AppHelper.dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();
        // The single-record filter applies only to task-list records; the check-in list loaded
        // above is kept whole.
        if (isUploadOnlyOneRecord()) {
            surveyIdRecordModels = KotlinHelper.Companion.filterByRecordIdOffline(recordIdOfflineNeedToUpload, surveyIdRecordModels);
        }
        if (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) {
            totalRecords += surveyIdRecordModels.size();
            totalTask += surveyIdRecordModels.size();
            int numAudiosForTaskList = getAudiosNumber();
            totalRecords += numAudiosForTaskList;
            numAudios += numAudiosForTaskList;
        }
        // audios waiting for retry
        listRetry = AppHelper.dbHelper.getAudioRetry();
        // Retry audios add only to the unit total, not to totalTask or numAudios.
        retryAudioNum = AppUtils.getAudioRetryNumber(listRetry);
        totalRecords += retryAudioNum;

        // start Sync
        Message msg = new Message();
        msg.arg1 = startId;
        // From here the work continues on the background looper. ServiceHandler either starts the
        // first check-in record or, when there is none, goes straight to the task list.
        mServiceHandler.sendMessage(msg);
    }

    /**
     * Counts the photos each check-in record will upload: one for a selfie stored locally plus
     * every entry getTakenStoreImages returns for listImg. Example: a local selfie and two store
     * photos give 3.
     */
    private int getCheckInImages(List<OfflineModel> lstOffline) {
        int countCheckInImages = 0;
        if (lstOffline != null && lstOffline.size() > 0) {
            for (OfflineModel item : lstOffline) {
                if (AppUtils.hasLocalImage(item.avatar)) {
                    countCheckInImages++;
                }
                countCheckInImages += AppUtils.getTakenStoreImages(item.listImg).size();
            }
        }
        return countCheckInImages;
    }

    /**
     * Sums the audio entries of every task-list record that has a non-empty audio path string,
     * using counterAudioFileFromJsonObject for each one.
     */
    private int getAudiosNumber() {
        Log.e("MANDB", "getAudiosNumber");
        int result = 0;
        //task list offline
        if (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) {
            for (int i = 0; i < surveyIdRecordModels.size(); i++) {
                SurveyIdRecordModel item = (SurveyIdRecordModel) surveyIdRecordModels.get(i);
                if (!TextUtils.isEmpty(item.audioFilePath)) {
                    result += this.counterAudioFileFromJsonObject(item.audioFilePath);
                    Log.e("MANDB", "getAudiosNumber result " + result);
                }
            }
        }
        Log.d("MANDB", "getAudiosNumber result: " + result);
        return result;
    }

    /**
     * Does the same count as getAudiosNumber for the check-in records, reading each record's audio
     * path through getAudioFilePath.
     */
    private int getAudiosNumberForCheckInOffline() {
        Log.e("MANDB", "getAudiosNumberForCheckInOffline");
        int result = 0;
        //task list audio offline
        if (lstOffline != null && lstOffline.size() > 0) {
            for (int i = 0; i < lstOffline.size(); i++) {
                OfflineModel item = (OfflineModel) lstOffline.get(i);
                if (!TextUtils.isEmpty(item.getAudioFilePath())) {
                    result += this.counterAudioFileFromJsonObject(item.getAudioFilePath());
                }
            }
        }
        Log.d("MANDB", "getAudiosNumberForCheckInOffline result: " + result);
        return result;
    }

    /**
     * The audio path string parses to a map of question id to file path, so its entry count is the
     * number of audios. Example: a map with entries for questions 5 and 9 counts as 2.
     */
    private int counterAudioFileFromJsonObject(String audioFilePath) {
        int result = 0;
        Map map = AppUtils.convertAudioFilePathFromString(audioFilePath);
        result = map.size();
        return result;
    }

    // Upload task in record offline
    public void workOnTaskImage() {
        // Loads the stored answers of the current check-in record and fills allQuestion and
        // lstImage index by index. A record with no answers goes straight to uploadRecord with no
        // task parameter; otherwise its question photos are uploaded first.
        synchronized (this) {
            allQuestion = new ArrayList();
            lstImage = new ArrayList();
            // get task from record offline
            List<AnswerOfflineModel> task = AppHelper.dbHelper.getTaskByRecordId(lstOffline.get(recordCount).id + "");
            Log.d(TAG, "workOnTaskImage task.size(): " + task.size());
            if (task.size() == 0) {
                // Nothing to upload
                uploadRecord(null);
            } else { // upload task
                for (int a = 0; a < task.size(); a++) {
                    Log.d(TAG, "task.get(a).image: " + task.get(a).image);
                    allQuestion.add(task.get(a).answer_data);
                    // A rejected image list is stored as "" so lstImage stays aligned with
                    // allQuestion and the photo walker skips that question.
                    if (AppUtils.isValidLstImage(task.get(a).image)) {
                        lstImage.add(task.get(a).image);
                    } else {
                        lstImage.add("");
                    }
                }

                UploadImagesOfQuestionTask();
            }
        }
    }

    // Upload image in record offline
    public void uploadImages() {
        // Resets the store-photo counter and handles each store photo; each one ends in
        // uploadTaskImages, which moves on to the task answers once all are counted. The list is
        // treated as already handled when it is empty, or when its first entry is blank or
        // contains "http".
        synchronized (this) {
            count = 0;
            if (lstImgTemp.size() == 0 || lstImgTemp.get(0).equals("") || lstImgTemp.get(0).contains("http")) {
                isUploadRecordComplete = true;
                workOnTaskImage();
                return;
            }

            for (int a = 0; a < lstImgTemp.size(); a++) {
                // Entries that already hold a URL are counted without being uploaded again.
                if (lstImgTemp.get(a) != null && lstImgTemp.get(a).contains("http")) {
                    uploadTaskImages();
                } else {
                    synchronized (this) {
                        uploadImage(a);
                    }
                }
            }
        }
    }

    // upload image in record offline
    public synchronized void uploadImage(final int inPosition) {
        // Uploads one store photo. On success the local path is queued for deletion, its slot
        // takes the returned URL, and the list is saved to the record, so the stored record keeps
        // the URLs already obtained. On error the photo is counted and grouped for retry. Either
        // way uploadTaskImages counts it.
        if (AppUtils.hasLocalImage(lstImgTemp.get(inPosition))) {
            Log.i(TAG, "Upload store image: " + lstImgTemp.get(inPosition));
            AppUtils.uploadFileToServer(lstImgTemp.get(inPosition).trim(), false, new CustomRequest.ReceiverAudioUrlFromServer() {

                @Override
                public void onReceiveAudioUrl(String url) {
                    addLocalImageToDeleteOnceSuccess(lstImgTemp.get(inPosition).trim());
                    Log.d(TAG, "storeImageUploadingInHandler: " + url);
                    updateProgress(0, 0, true);
                    // The bound check keeps the set inside lstImgTemp if the list has been
                    // replaced by a shorter one while the upload was running.
                    if (inPosition < lstImgTemp.size()) {
                        lstImgTemp.set(inPosition, url);
                    }
                    AppHelper.dbHelper.updateRecordImageUrl(offlineModelTemp.id, lstImgTemp.toString());
                    uploadTaskImages();
                }

                @Override
                public void onReceiveError(Exception e) {
                    countErrorImages(lstImgTemp.get(inPosition).trim());
                    countErrors("COUNT_IMAGES_ERROR");
                    uploadTaskImages();
                }
            });
        } else {
            // an online URL is not counted as an error
            if (!AppUtils.isURL(lstImgTemp.get(inPosition))) {
                countErrors("COUNT_IMAGES_ERROR");
            }
            uploadTaskImages();
        }
    }

    /**
     * Counts one finished store photo. Only the call that brings count up to the list size writes
     * listImg back in its List.toString form, stores the record and moves on to the task answers.
     * Example: with three photos, the third callback writes "[u1, u2, u3]".
     */
    private void uploadTaskImages() {
        count++;
        if (count >= lstImgTemp.size()) {
            offlineModelTemp.listImg = lstImgTemp.toString();
            if (recordCount < lstOffline.size()) {
                lstOffline.set(recordCount, offlineModelTemp);
            }
            AppHelper.dbHelper.updateRecord(offlineModelTemp);
            workOnTaskImage();
        }
    }

    // upload task in record offline
    public void UploadImagesOfQuestionTask() {
        // Walks the questions from intCurrentQuestion, skipping by recursion any question with no
        // image list. After the last question the index is reset, add-note photos are queued for
        // deletion and uploaded, and uploadRecord runs with the updated answers. A question with
        // photos starts one upload per path and lets checkAndNextImagesInTaskCheckIn continue.
        synchronized (this) {
            synchronized (this) {
                if (lstImage.get(intCurrentQuestion).equals("")) {
                    intCurrentQuestion++;
                    if (intCurrentQuestion < lstImage.size()) {
                        UploadImagesOfQuestionTask();
                    } else {
                        intCurrentQuestion = 0;
                        // final task ready to be uploaded
                        addLocalAddNoteImageToDeleteOnceSuccess(allQuestion);

                        // The lambda takes the list that uploadAddNotePhotos hands back as the new
                        // allQuestion before building the request. It returns null because the
                        // Kotlin function type expects a value from Java.
                        AuditHelper.Companion.uploadAddNotePhotos(allQuestion, this, questionList -> {
                            allQuestion = questionList;
                            uploadRecord(questionList);
                            return null;
                        });
                    }
                } else {
                    arrLocalPath = AppUtils.getTakenStoreImages(lstImage.get(intCurrentQuestion));
                    Log.i(TAG, "<><><><><><><><><> arrLocalPath: " + arrLocalPath);
                    // The counter is reset before the uploads start, because each callback
                    // increments it and compares it with arrLocalPath.size().
                    numOfTaskAfterCheckInImageUploaded = 0;
                    for (String path : arrLocalPath) {
                        uploadImagesInTaskCheckIn(path);
                    }
                }
            }
        }
    }

    /**
     * Uploads one photo of a check-in task question. A path that begins with a space has every
     * space removed before upload. Success passes the URL on; failure and non-local paths pass "",
     * so the slot keeps its value. Every path ends in taskAfterCheckinImages, which counts it.
     */
    private void uploadImagesInTaskCheckIn(String imagePath) {
        Log.i(TAG, "uploadImagesInTaskCheckIn getTakenStoreImages: " + imagePath + " calledFrom: " + AppUtils.calledFrom());
        if (AppUtils.hasLocalImage(imagePath)) {
            String localPath = imagePath;
            if (imagePath.startsWith(" ")) {
                localPath = imagePath.replace(" ", "");
                Log.e(TAG, "abc uploadImagesInTaskCheckIn : " + localPath);
            }
            final String finalImagePath = localPath;
            AppUtils.uploadFileToServer(localPath, true, new CustomRequest.ReceiverAudioUrlFromServer() {
                @Override
                public void onReceiveAudioUrl(String url) {
                    taskAfterCheckinImages(url);
                    addLocalImageToDeleteOnceSuccess(finalImagePath);
                }

                @Override
                public void onReceiveError(Exception e) {
                    countErrorImages(finalImagePath);
                    countErrors("COUNT_IMAGES_ERROR");
                    taskAfterCheckinImages("");
                }
            });
        } else {
            if (!AppUtils.isURL(imagePath)) {
                Log.e(TAG, "abdbdbdb countErrors");
                countErrors("COUNT_IMAGES_ERROR");
                // A path that is neither a local image nor a URL counts as an error. If the file
                // is also missing, FireBaseEvent sends an event with the path and the stored
                // email.
                if (!AppUtils.checkingFileExist(imagePath)) {
                    FireBaseEvent.sendEvent("File not found ", "localPath: " + imagePath,
                            "Email: " + AppHelper.sp.getString("email", ""));
                    Log.e(TAG, "File not found: " + imagePath);
                }
            }
            taskAfterCheckinImages("");
        }
    }

    /**
     * Counts one handled photo of the current question and reports progress. When all of the
     * question's photos are counted, it finishes the record if this is the last question,
     * otherwise it moves to the next question. Example: with three paths the third call continues;
     * with intCurrentQuestion 2 of four questions it moves on to question 3.
     */
    private void checkAndNextImagesInTaskCheckIn() {
        numOfTaskAfterCheckInImageUploaded++;
        updateProgress(arrLocalPath.size(), numOfTaskAfterCheckInImageUploaded, false);
        if (numOfTaskAfterCheckInImageUploaded == arrLocalPath.size()) {
            if (intCurrentQuestion >= (allQuestion.size() - 1)) {
                addLocalAddNoteImageToDeleteOnceSuccess(allQuestion);
                AuditHelper.Companion.uploadAddNotePhotos(allQuestion, this, questionList -> {
                    allQuestion = questionList;
                    uploadRecord(questionList);
                    intCurrentQuestion = 0;
                    return null;
                });
            } else {
                /// next question
                intCurrentQuestion++;
                // UploadImagesOfQuestionTask skips the next question itself if that question has
                // no photos.
                UploadImagesOfQuestionTask();
            }
        }
    }

    /**
     * Writes an uploaded URL into the current question's answer JSON, at the slot whose index
     * equals the number of this question's photos already counted. On the last slot every entry
     * that is not a URL is dropped, so local paths that failed are not sent. Example: urlimage [a,
     * b] with replies U1 then U2 becomes [U1, b] and then [U1, U2].
     */
    private void taskAfterCheckinImages(String url) {
        Log.e(TAG, "taskAfterCheckinImagesHandler: " + url);
        Log.w(TAG, "taskAfterCheckinImagesHandler numOfTaskAfterCheckInImageUploaded: "
                + numOfTaskAfterCheckInImageUploaded + ", arrLocalPath.size(): " + arrLocalPath.size());
        Log.w(TAG, "taskAfterCheckinImagesHandler intCurrentQuestion: " + intCurrentQuestion + ", allQuestion.size(): "
                + allQuestion.size());
        // When either index is out of range the rewrite is skipped, but the photo is still counted
        // below.
        if (intCurrentQuestion < allQuestion.size() && numOfTaskAfterCheckInImageUploaded < arrLocalPath.size()) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            PostAnswerModel postAnswerModel = gson.fromJson(allQuestion.get(intCurrentQuestion), PostAnswerModel.class);
            List<String> urlList = postAnswerModel.questions.urlimage;
            if (urlList != null && numOfTaskAfterCheckInImageUploaded < urlList.size()) {
                if (!TextUtils.isEmpty(url)) {
                    /// Delete old
                    postAnswerModel.questions.urlimage.remove(numOfTaskAfterCheckInImageUploaded);
                    /// insert new
                    postAnswerModel.questions.urlimage.add(numOfTaskAfterCheckInImageUploaded, url);
                }
                if (numOfTaskAfterCheckInImageUploaded == (postAnswerModel.questions.urlimage.size() - 1)) {
                    // remove local images
                    List<String> undecidedURL = new ArrayList<>();
                    for (int i = 0; i < postAnswerModel.questions.urlimage.size(); i++) {
                        String urlLocal = postAnswerModel.questions.urlimage.get(i);
                        Log.d(TAG, "taskAfterCheckinImagesHandler urlLocal: " + urlLocal);
                        if (!AppUtils.isURL(urlLocal)) {
                            undecidedURL.add(urlLocal);
                        }
                    }
                    postAnswerModel.questions.urlimage.removeAll(undecidedURL);
                }
                allQuestion.set(intCurrentQuestion, gson.toJson(postAnswerModel));
            }
        }
        checkAndNextImagesInTaskCheckIn();
    }

    // Upload task
    public void uploadRecord(final List questions) {
        // Builds the form parameters of the current check-in record and chooses the endpoint from
        // its storelocationid. "-100" with a check-in time goes to /NotFoundLocation; "-100"
        // without one is removed locally; anything else goes to /RecordOffline, where "0" is sent
        // with is_new set to "1". When questions are given they go out as task.
        Log.d(TAG, "uploadRecord allQuestion: " + questions);
        isUploadRecordComplete = false;
        String webservice = "";
        Map<String, String> _ProPerties = new HashMap();
        if ((!lstOffline.isEmpty()) && (recordCount < lstOffline.size())) {
            if (!TextUtils.isEmpty(lstOffline.get(recordCount).duration)) {
                _ProPerties.put("duration", lstOffline.get(recordCount).duration);
            }
            if (!TextUtils.isEmpty(lstOffline.get(recordCount).randomGroupQuestion)) {
                _ProPerties.put("random_group_question", lstOffline.get(recordCount).randomGroupQuestion);
            }
            _ProPerties.put("latitude", lstOffline.get(recordCount).latitude);
            _ProPerties.put("longitude", lstOffline.get(recordCount).longitude);
            _ProPerties.put("package_id", lstOffline.get(recordCount).uuid);

            if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_name)) {
                _ProPerties.put("store_name", lstOffline.get(recordCount).store_name);
            }
            if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_address)) {
                _ProPerties.put("address", lstOffline.get(recordCount).store_address);
            }
            if (Boolean.TRUE.equals(isFakeGPS(lstOffline.get(recordCount)))) {
                _ProPerties.put("is_fake_gps", "1");
            }
            _ProPerties.put("comment", lstOffline.get(recordCount).memo);
            // checkin_time is sent only when isValidRecordId rejects the record's record_id.
            if (!CheckInHelper.Companion.isValidRecordId(lstOffline.get(recordCount).record_id)) {
                _ProPerties.put("checkin_time", lstOffline.get(recordCount).checkin_time);
            }
            String offlineDownloadDate = lstOffline.get(recordCount).offlineDownloadDate;
            // A missing download date is sent as an empty value rather than left out.
            _ProPerties.put("offline_download_date", (offlineDownloadDate == null ? "" : offlineDownloadDate));
            if (lstOffline.get(recordCount).checkInOptions != null) {
                _ProPerties.put("checkin_option", lstOffline.get(recordCount).checkInOptions);
            }
            addCorporateId(_ProPerties, lstOffline.get(recordCount).corporateId);

            String newStore = lstOffline.get(recordCount).newStore;

            if (newStore != null) {
                _ProPerties.put("is_new", newStore);
            }

            String request_id = lstOffline.get(recordCount).request_id;

            if (request_id != null) {
                _ProPerties.put("request_id", request_id);
            }

            _ProPerties.put("avatar", (lstOffline.get(recordCount).avatar == null) ? "" : lstOffline.get(recordCount).avatar);
            // A record saved without a store id takes nextRecordId. That is the id the server
            // returned for an earlier record in this run, or "0" when none has come back yet. The
            // value is written into the list entry itself.
            if (lstOffline.get(recordCount).storelocationid == null) {
                lstOffline.get(recordCount).storelocationid = nextRecordId;
            }
            if ((lstOffline.get(recordCount).storelocationid != null)
                    && lstOffline.get(recordCount).storelocationid.equals("-100")
                    && (!lstOffline.get(recordCount).checkin_time.equals("0"))) {
                webservice = "/NotFoundLocation";
                if ((lstOffline.get(recordCount).memo != null) && !lstOffline.get(recordCount).memo.isEmpty()) {
                    _ProPerties.put("content", lstOffline.get(recordCount).memo);
                } else {
                    _ProPerties.put("content", lstOffline.get(recordCount).store_name);
                }

                // listImg holds a List.toString form, and stripping the brackets leaves a
                // comma-separated list. Example: "[a.jpg, b.jpg]" becomes "a.jpg, b.jpg", while
                // "[]" becomes empty and is not sent.
                String images = (lstOffline.get(recordCount).listImg).replace("[", "").replace("]", "");

                if (!images.equals("")) {
                    _ProPerties.put("images", images);
                }
            } else if ((lstOffline.get(recordCount).storelocationid != null)
                    && lstOffline.get(recordCount).storelocationid.equals("-100")
                    && (lstOffline.get(recordCount).checkin_time.equals("0"))) {
                // Nothing is sent for this record. It and its answers are deleted, and the next
                // record is started the same way continueNextRecord does it.
                AppHelper.dbHelper.deleteRecord(lstOffline.get(recordCount).id);
                AppHelper.dbHelper.deleteTask(lstOffline.get(recordCount).id);
                recordCount++;
                updateProgress(0, 0, true);
                isUploadRecordComplete = true;
                Message msg = new Message();
                mServiceHandler.sendMessage(msg);
                return;
            } else {
                webservice = "/RecordOffline";
                if ((lstOffline.get(recordCount).storelocationid != null) && lstOffline.get(recordCount).storelocationid.equals("0")) {
                    _ProPerties.put("is_new", "1");
                    _ProPerties.put("storelocationid", "0");
                    Log.d(TAG, "uploadRecord lstOffline.get(recordCount).store_name): " + lstOffline.get(recordCount).store_name);
                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_name)) {
                        // For a new store the typed comment is sent as store_name when the name
                        // equals "Create new" or is empty.
                        if (lstOffline.get(recordCount).store_name.equals("Create new") && !TextUtils.isEmpty(lstOffline.get(recordCount).comment)) {
                            _ProPerties.put("store_name", lstOffline.get(recordCount).comment);
                        }
                    } else if (!TextUtils.isEmpty(lstOffline.get(recordCount).comment)) {
                        _ProPerties.put("store_name", lstOffline.get(recordCount).comment);
                    }
                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_address)) {
                        _ProPerties.put("address", lstOffline.get(recordCount).store_address);
                    }
                    if (lstOffline.get(recordCount).checkout_time != null) {
                        _ProPerties.put("checkout_time", lstOffline.get(recordCount).checkout_time);
                    }
                    if (lstOffline.get(recordCount).server_record_id != null) {
                        _ProPerties.put("record_id", lstOffline.get(recordCount).server_record_id);
                        _ProPerties.put("checkout_type", lstOffline.get(recordCount).checkout_type);
                    }

                    String images = (lstOffline.get(recordCount).listImg).replace("[", "").replace("]", "");
                    if (!images.equals("")) {
                        _ProPerties.put("listImg", images);
                    }

                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).checkin_time) && !lstOffline.get(recordCount).checkin_time.equals("0")) {
                        AppHelper.sp.getString("request_code_checking", "");
                        // request_code_checking is read from shared preferences and then cleared,
                        // so a later record in the run sends it empty unless it is set again.
                        _ProPerties.put("request_code_checking", AppHelper.sp.getString("request_code_checking", ""));
                        AppHelper.sp.edit().putString("request_code_checking", "").apply();
                    }
                } else {
                    if ((lstOffline.get(recordCount).storelocationid != null) && !lstOffline.get(recordCount).storelocationid.equals("-100")) {
                        _ProPerties.put("storelocationid", lstOffline.get(recordCount).storelocationid);
                    }

                    _ProPerties.put("checkout_time", lstOffline.get(recordCount).checkout_time);

                    addCorporateId(_ProPerties, lstOffline.get(recordCount).corporateId);

                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).record_id)) {
                        _ProPerties.put("record_id", lstOffline.get(recordCount).record_id);
                    }
                    // do_task_only is set for an existing store whenever the record carries a
                    // record_id.
                    if ((lstOffline.get(recordCount).storelocationid != null) && !TextUtils.isEmpty(lstOffline.get(recordCount).record_id)) {
                        _ProPerties.put("do_task_only", "1");
                        Log.e(TAG, "uploadRecord <><><><><><><><><><><> do_task_only ");
                    }

                    // server_record_id, set from an earlier reply in this run, replaces record_id
                    // when present.
                    if (lstOffline.get(recordCount).server_record_id != null) {
                        _ProPerties.put("record_id", lstOffline.get(recordCount).server_record_id);
                        _ProPerties.put("checkout_type", lstOffline.get(recordCount).checkout_type);
                    }

                    if ((lstOffline.get(recordCount).client_time != null) && !(lstOffline.get(recordCount).client_time.equals(""))) {
                        _ProPerties.put("client_time", lstOffline.get(recordCount).client_time);
                    }
                    if (lstOffline.get(recordCount) != null && lstOffline.get(recordCount).listImg != null) {
                        String images = (lstOffline.get(recordCount).listImg).replace("[", "").replace("]", "");

                        if (!images.equals("")) {
                            _ProPerties.put("listImg", images);
                        }
                    }

                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).checkin_time) && !lstOffline.get(recordCount).checkin_time.equals("0")) {
                        AppHelper.sp.getString("request_code_checking", "");
                        _ProPerties.put("request_code_checking", AppHelper.sp.getString("request_code_checking", ""));
                        AppHelper.sp.edit().putString("request_code_checking", "").apply();
                    }

                }

            }
        }
        if (questions != null) {
            _ProPerties.put("task", questions.toString());
        }
        // When isCheckInHasRecordIdWithoutTask accepts the parameters, nothing is sent. The
        // record's storelocationid and record_id are written to its task-list records, and the
        // record is deleted.
        if (CheckInHelper.Companion.isCheckInHasRecordIdWithoutTask(_ProPerties)) {
            deleteThisTaskWithoutUploadThenNext();
        } else {
            updateLastRecordRequest(_ProPerties, webservice);
        }
    }

    // send request update task in record offline (Response)
    public void updateLastRecordRequest(final Map properties, String webservice) {
        // Uploads the record's audio first and then posts the properties to /Retail plus
        // webservice. Every reply moves on to the next record, but only result 1 deletes the
        // record locally; a transport failure stops the whole service.
        final String pathUrl = "/Retail" + webservice;
        final BaseObserver observer = new BaseObserver<String>(false) {
            @Override
            public void onNext(String response) {
                // currentTask counts replies, not accepted records, so refused records also move
                // the number shown.
                currentTask++;
                // An empty body moves on to the next record.
                if (TextUtils.isEmpty(response)) {
                    continueNextRecord();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("result") == 1) {
                        json.optString("storelocationid");
                        if (!json.optString("storelocationid").equals("")) {
                            // The returned store id becomes nextRecordId for later records that
                            // have none.
                            nextRecordId = json.optString("storelocationid");

                            // When the last check-in record was made while checked in offline, the
                            // returned ids and the record's location become the current check-in
                            // in shared preferences, and the offline flag is cleared.
                            if (recordCount == lstOffline.size() - 1 && AppHelper.sp.getBoolean("isCheckinOffline", false)) {
                                AppHelper.sp.edit().putString("curStoreLocationId", nextRecordId)
                                        .putString("record_id", json.optString("record_id"))
                                        .putString("curStorelatitude", lstOffline.get(recordCount).latitude)
                                        .putString("curStorelongitude", lstOffline.get(recordCount).longitude)
                                        .putBoolean("is_checkin", true)
                                        .putString("checkout_time", "0")
                                        .putBoolean("isCheckinOffline", false)
                                        .apply();
                            }
                            if (recordCount < lstOffline.size()) {
                                // Task-list records saved under this offline record's id get the
                                // server's store and record ids, so the second phase sends them
                                // against the uploaded check-in.
                                AppHelper.dbHelper.updateSurveyIdRecord(lstOffline.get(recordCount).id, json.optString("storelocationid"), json.optString("record_id"));
                            }
                            // The next check-in record gets the returned record id as
                            // server_record_id, which uploadRecord sends as record_id. This
                            // happens only when the enable_gps preference is "1", which is its
                            // default.
                            if (recordCount + 1 < lstOffline.size() && "1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
                                lstOffline.get(recordCount + 1).server_record_id = json.optString("record_id");
                            }
                            CheckInHelper.Companion.setRecordIdByCheckInTime(lstOffline, json.optString("record_id"), lstOffline.get(recordCount).checkin_time);
                        } else if (json.has("request_id") && !json.optString("request_id").equals("")) {
                            // A reply carrying a request_id instead keeps the stored store id for
                            // the linked task-list records. It passes the request_id to the next
                            // record when that record is a checkout saved offline.
                            if (recordCount < lstOffline.size()) {
                                AppHelper.dbHelper.updateSurveyIdRecord(lstOffline.get(recordCount).id, lstOffline.get(recordCount).storelocationid, null);
                            }
                            if (recordCount < lstOffline.size() - 1 && isCheckOutOffline(lstOffline.get(recordCount + 1))) {
                                lstOffline.get(recordCount + 1).request_id = json.getString("request_id");
                            }
                        }

                        if (json.has("businesspanelist_id")
                                && !TextUtils.isEmpty(json.optString("businesspanelist_id"))) {
                            // Failed photos gathered so far are stamped with the returned panel id
                            // and saved for retry.
                            updateBusinessIdForErrorImages(json.optString("businesspanelist_id"));
                        }

                        if (recordCount < lstOffline.size() ) {
                            if (CheckInHelper.Companion.isCheckedInOfflineSyncToOnline(lstOffline.get(recordCount)))
                                CheckInHelper.Companion.saveCheckInModel(lstOffline.get(recordCount));
                            updateLastRecordRequest_Next();
                        } else {
                            continueNextRecord();
                        }
                        // Local photo files are deleted only on this accepted path; a refused
                        // record keeps its files for a later run.
                        FolderUtil.Companion.deleteLocalImageAfterUploadingSuccess(shouldDeleteLocalImages, allQuestion, SyncRecordService.this);
                    } else {
                        // keep the server's error message to show it later
                        addErrorMessageToList(json);
                        continueNextRecord();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    continueNextRecord();
                }
            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                // A network failure ends the run: the error event is posted and the service stops,
                // so this record and every later one stay stored for the next start.
                onErrorAndStopService(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String responseString) {
            }
        };

        // Records whose audio map passes isNewAudioLogic have their audios uploaded one by one
        // through handleUploadAudioFile; the others use uploadSurveyRecordings. In both cases the
        // post starts only after the last audio has been handled.
        if (isShouldUploadAudio(lstOffline, recordCount)) {
            audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(lstOffline.get(recordCount).getAudioFilePath());
            counterAudioForEachSurvey = 0;
            String businessPanelListId = "";
            String surveyId = lstOffline.get(recordCount).task_surveyid;

            uploadAudioOneByOne(
                    audioFilePathForEachSurvey,
                    surveyId,
                    businessPanelListId, new IAudioComplete() {
                        @Override
                        public void onCompleted() {
                            startRecordOfflineWithURL(pathUrl, properties, observer);
                        }
                    },
                    lstOffline.get(recordCount).uuid);
        } else {
            uploadSurveyRecordings(lstOffline.get(recordCount).getAudioFilePath(), lstOffline.get(recordCount).task_surveyid,
                    lstOffline.get(recordCount).uuid, () -> startRecordOfflineWithURL(pathUrl, properties, observer));
        }
    }

    /**
     * Check-in posts go to the path that uploadRecord chose, prefixed with /Retail.
     */
    private void startRecordOfflineWithURL(String webservice, Map properties, BaseObserver observer) {
        HttpRetrofitClientBase.getInstance().executePost(webservice, properties, observer);
    }

    /**
     * True when the current check-in record exists, has an audio path string, and isNewAudioLogic
     * accepts the parsed map.
     */
    private boolean isShouldUploadAudio(List<OfflineModel> lstOffline, int recordCount) {
        if (lstOffline == null) {
            return false;
        }
        if (lstOffline.size() > recordCount && lstOffline.get(recordCount) != null
                && lstOffline.get(recordCount).getAudioFilePath() != null
                && isNewAudioLogic(AppUtils.convertAudioFilePathFromString(lstOffline.get(recordCount).getAudioFilePath()))) {
            return true;
        }
        return false;
    }

    /**
     * Removes the uploaded record and its answers from the database before moving on, so a later
     * run does not send them again.
     */
    private void updateLastRecordRequest_Next() {
        AppHelper.dbHelper.deleteRecord(lstOffline.get(recordCount).id);
        AppHelper.dbHelper.deleteTask(lstOffline.get(recordCount).id);
        continueNextRecord();
    }

    /**
     * Every failed photo gathered so far gets the panel id and is inserted for retry. The list is
     * then cleared so the next reply does not insert them again.
     */
    private void updateBusinessIdForErrorImages(String businessPanelListId) {
        if (!countImageError.isEmpty()) {
            for (ImageErrorModel imageErrorModel : countImageError) {
                imageErrorModel.setBusinessPaneListId(businessPanelListId);
                AppHelper.dbHelper.insertImageRetry(imageErrorModel, businessPanelListId);
                Log.d(TAG, "updateBusinessIdForErrorImages business_panel_list_id: " + businessPanelListId);
                Log.d(TAG, "updateBusinessIdForErrorImages question id: " + imageErrorModel.getQuestionId());
            }
            countImageError.clear();
            Log.e(TAG, "updateBusinessIdForErrorImages size: " + countImageError.size());
        }
    }

    /**
     * Ends a check-in record: advances the index, counts a progress unit and reopens the gate. It
     * then posts a message, so ServiceHandler starts the next record on the background looper and
     * the callback stack does not keep growing.
     */
    private void continueNextRecord() {
        recordCount++;
        updateProgress(0, 0, true);
        isUploadRecordComplete = true;
        Message msg = new Message();
        mServiceHandler.sendMessage(msg);
    }

    //*******************SYNC SERVICE FOR TASK LIST
    private void synSavedTaskListOffline() {
        // The task-list records are read again because check-in replies may have written store and
        // record ids into them; the single-record filter is applied again to the fresh list.
        surveyIdRecordModels = AppHelper.dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();// records without a saved task name
        if (isUploadOnlyOneRecord()) {
            surveyIdRecordModels = KotlinHelper.Companion.filterByRecordIdOffline(recordIdOfflineNeedToUpload, surveyIdRecordModels);
        }
        if (surveyIdRecordModels == null || surveyIdRecordModels.size() <= 0) {
            finishSyncData(true);
        } else {
            // taskListOfflineRecords is 0 at the start of a run, so this begins with the first
            // task-list record.
            if (taskListOfflineRecords < surveyIdRecordModels.size()) {
                uploadTaskListOffline((SurveyIdRecordModel) surveyIdRecordModels.get(taskListOfflineRecords));
            }
        }
    }

    /**
     * On success, clears the offline check-in flag and broadcasts "syncdone" to this app's package
     * only, with each positive error count and the joined server messages, then stops the service.
     * On failure only the error event is posted, and the service keeps running.
     */
    public void finishSyncData(boolean isSuccessful) {
        if (isSuccessful) {
            AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
            Intent doneIntent = new Intent("syncdone");
            for (Map.Entry<String, Integer> entry : countError.entrySet()) {
                String key = entry.getKey();
                int value = entry.getValue();
                if (value > 0) {
                    doneIntent.putExtra(key, value);
                }
            }
            if (!errorMessage.isEmpty()) {
                doneIntent.putExtra("ERROR_MESSAGE", this.getErrorMessage(errorMessage));
            }
            doneIntent.setPackage(this.getPackageName());
            sendBroadcast(doneIntent);
            stopSelf();
        } else {
            sendErrorNotiToMain();
        }
    }

    /**
     * Posts the upload-problem event on EventBus, with the joined server messages when there are
     * any.
     */
    private void sendErrorNotiToMain() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.UPLOADING_PROBLEM_MESSAGE;
        if (!errorMessage.isEmpty()) {
            messageEvent.content = this.getErrorMessage(errorMessage);
        }
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Starts one task-list record. allQuestion and lstImage are rebuilt from its stored answers,
     * each passed through removeUserAnswerAll; then add-note photos are uploaded, followed by the
     * question photos. A record with no stored answers is deleted and skipped as a success.
     */
    private void uploadTaskListOffline(SurveyIdRecordModel item) {
        synchronized (this) {
            // Reaching the end of the list here finishes the run as successful.
            if (taskListOfflineRecords >= surveyIdRecordModels.size()) {
                finishSyncData(true);
            } else {
                synchronized (this) {
                    allQuestion = new ArrayList();
                    lstImage = new ArrayList();
                    shouldDeleteLocalImages = new ArrayList<>();
                    List<AnswerOfflineModel> task = AppHelper.dbHelper.getTaskListOfflineByRecordId(item.id);
                    if (task != null && task.size() > 0) {
                        Log.e(TAG, "uploadTaskListOffline : " + task.size());
                        for (int a = 0; a < task.size(); a++) {
                            Log.d(TAG, "uploadTaskListOffline answer_data : " + task.get(a).answer_data);
                            Log.i(TAG, "uploadTaskListOffline task.get(a).image : " + task.get(a).image);
                            String userAnswer = KotlinHelper.Companion.removeUserAnswerAll(task.get(a).answer_data);
                            allQuestion.add(userAnswer);
                            if (AppUtils.isValidLstImage(task.get(a).image)) {
                                lstImage.add(task.get(a).image);
                            } else {
                                lstImage.add("");
                            }
                        }
                        addLocalAddNoteImageToDeleteOnceSuccess(allQuestion);

                        AuditHelper.Companion.uploadAddNotePhotos(allQuestion, this, questionList -> {
                            allQuestion = questionList;
                            UploadImagesOfQuestionTask_TaskList();
                            return null;
                        });
                    } else {
                        AppHelper.dbHelper.deleteSurveyIdRecord(item.id);
                        continueNextRecord_TaskList(true);
                    }
                }
            }
        }
    }

    // upload task list offline
    public void UploadImagesOfQuestionTask_TaskList() {
        // Walks the task-list questions the same way UploadImagesOfQuestionTask walks check-in
        // tasks: questions with no image list are skipped, and the request is built after the last
        // one. A question with photos registers its paths with TagsUtil, resets the counter and
        // hands the paths to the inherited uploadImages(List).
        synchronized (this) {
            Log.w(TAG, "UploadImagesOfQuestionTask_TaskList intCurrentQuestion " + intCurrentQuestion);
            synchronized (this) {
                if (lstImage.get(intCurrentQuestion).equals("")) {
                    intCurrentQuestion++;
                    if (intCurrentQuestion < lstImage.size()) {
                        UploadImagesOfQuestionTask_TaskList();
                    } else {
                        intCurrentQuestion = 0;
                        uploadRecord_TaskList();
                    }
                } else {
                    arrLocalPath = AppUtils.getTakenStoreImages(lstImage.get(intCurrentQuestion));
                    TagsUtil.Companion.addOriginalPhotos(arrLocalPath);
                    numOfImageUploaded = 0;
                    uploadImages(arrLocalPath);
                }
            }
        }
    }

    /**
     * Uploads one photo of a task-list question; the onCompleted callback is run once the photo
     * has been counted. A returned URL that TagsUtil marks as an original photo is only counted,
     * while other URLs are written into the answers. Failures and non-local paths go on with an
     * empty URL, and paths that are not URLs count as errors.
     */
    @Override
    public void uploadImagesTask_TaskList(final String imagePath, final Function0 onCompleted) {
        Log.i(TAG, "UploadImagesOfQuestionTask_TaskList numOfImageUploaded: " + numOfImageUploaded + " imagePath: " + imagePath);
        if (AppUtils.hasLocalImage(imagePath)) {
            String localPath = imagePath;
            if(imagePath.startsWith(" ")){
                localPath = imagePath.replace(" ", "");
                Log.e(TAG, "abc uploadImagesInTaskCheckIn : " + localPath);
            }
            final String finalImagePath = localPath;
            AppUtils.uploadFileToServer(localPath.trim(), true, new CustomRequest.ReceiverAudioUrlFromServer() {
                @Override
                public void onReceiveAudioUrl(String url) {
                    if (TagsUtil.Companion.isOriginalPhoto(url)) {
                        continueUploadImagesTask_TaskList(onCompleted);
                    } else {
                        taskInTaskListImages(url, finalImagePath, onCompleted);
                    }
                    addLocalImageToDeleteOnceSuccess(finalImagePath);
                }

                @Override
                public void onReceiveError(Exception e) {
                    Log.e(TAG, "  onReceiveError: " + e + "  " + AppUtils.calledFrom());
                    countErrorImages(finalImagePath);
                    countErrors("COUNT_IMAGES_ERROR");
                    taskInTaskListImages("", "", onCompleted);
                }
            });
        } else {
            if (!AppUtils.isURL(imagePath)) {
                countErrors("COUNT_IMAGES_ERROR");
            }
            taskInTaskListImages("", "", onCompleted);
        }
    }

    /**
     * Counts a task-list photo, reports progress, and runs onCompleted before checking whether the
     * question is done. Once all of arrLocalPath is counted, it sends the record after the last
     * question or moves on to the next question.
     */
    private void continueUploadImagesTask_TaskList(Function0 onCompleted) {
        Log.w(TAG, "continueUploadImagesTask_TaskList " + AppUtils.calledFrom());
        numOfImageUploaded++;
        updateProgress(arrLocalPath.size(), numOfImageUploaded, false);
        onCompleted.invoke();
        if (numOfImageUploaded >= arrLocalPath.size()) {
            // Example: with three questions, intCurrentQuestion 2 is the last one, so the request
            // is built; at 1 the walker moves on to 2.
            if (intCurrentQuestion >= (allQuestion.size() - 1)) {
                uploadRecord_TaskList();
                intCurrentQuestion = 0;
            } else {
                /// next question
                ++intCurrentQuestion;
                UploadImagesOfQuestionTask_TaskList();
            }
        }
    }

    // upload task list offline
    private void taskInTaskListImages(String url, String finalImagePath, Function0 onCompleted) {
        Log.d(TAG, url + "  taskInTaskListImages numOfImageUploaded: " + numOfImageUploaded + "  " + AppUtils.calledFrom());
        if (intCurrentQuestion < allQuestion.size() && numOfImageUploaded < arrLocalPath.size()) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String questionAnswer = allQuestion.get(intCurrentQuestion);

            PostAnswerModel postAnswerModel = gson.fromJson(questionAnswer, PostAnswerModel.class);
            if (KotlinHelper.Companion.isMultipleQuestion(postAnswerModel)) {
                PostAnswerModel postAnswerModelReplaced = KotlinHelper.Companion.replaceLocalURLToOnlineURL(postAnswerModel, url, finalImagePath);
                allQuestion.set(intCurrentQuestion, gson.toJson(postAnswerModelReplaced));
            } else {
                List<String> urlList = postAnswerModel.questions.urlimage;
                if (urlList != null && numOfImageUploaded < urlList.size()) {
                    if (!TextUtils.isEmpty(url)) {
                        /// Delete old
                        postAnswerModel.questions.urlimage.remove(numOfImageUploaded);
                        /// insert new
                        postAnswerModel.questions.urlimage.add(numOfImageUploaded, url);
                        postAnswerModel = KotlinHelper.Companion.replaceLocalURLToOnlineURLOneQPerPage(postAnswerModel, url, finalImagePath);
                    }
                    if (numOfImageUploaded == (postAnswerModel.questions.urlimage.size() - 1)) {
                        // remove local images
                        List<String> undecidedURL = new ArrayList<>();
                        for (int i = 0; i < postAnswerModel.questions.urlimage.size(); i++) {
                            String urlLocal = postAnswerModel.questions.urlimage.get(i);
                            Log.d(TAG, "taskAfterCheckinImagesHandler urlLocal: " + urlLocal);
                            if (!AppUtils.isURL(urlLocal)) {
                                undecidedURL.add(urlLocal);
                            }
                        }
                        postAnswerModel.questions.urlimage.removeAll(undecidedURL);
                    }

                    /// update task list
                    allQuestion.set(intCurrentQuestion, gson.toJson(postAnswerModel));
                }
            }
        }
        continueUploadImagesTask_TaskList(onCompleted);
    }

    // upload task list offline
    public void uploadRecord_TaskList() {
        Log.w(TAG, "uploadRecord_TaskList arrLocalPath.size() " + arrLocalPath.size() + " called be: " + AppUtils.calledFrom());
        if (taskListOfflineRecords != -1 && taskListOfflineRecords < surveyIdRecordModels.size()) {
            if (!AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).rd_id)
                    && !AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).record_id)
                    && !AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).request_id)
            ) {
                uploadRecord_tasklist_without_checkin(surveyIdRecordModels.get(taskListOfflineRecords).latitude, surveyIdRecordModels.get(taskListOfflineRecords).longitude);
            } else {
                try {
                    isUploadRecordComplete = false;
                    final Map<String, String> map = new HashMap<String, String>();
                    addStorelocationIdIfExisting(map, surveyIdRecordModels.get(taskListOfflineRecords));

                    // A valid client_time is sent both as client_time and as created_date;
                    // otherwise the stored created_date is used.
                    if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).client_time)) {
                        map.put("client_time", surveyIdRecordModels.get(taskListOfflineRecords).client_time);
                        map.put("created_date", surveyIdRecordModels.get(taskListOfflineRecords).client_time);
                    } else {
                        map.put("created_date", surveyIdRecordModels.get(taskListOfflineRecords).created_date);
                    }
                    String offlineDownloadDate = surveyIdRecordModels.get(taskListOfflineRecords).offline_download_date;
                    map.put("offline_download_date", (offlineDownloadDate == null ? "" : offlineDownloadDate));
                    if ((taskListOfflineRecords < surveyIdRecordModels.size())
                            && AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).record_id)
                            && !("-100".equals(surveyIdRecordModels.get(taskListOfflineRecords).record_id))) {
                        if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).record_id)) {
                            map.put("storelocationid", surveyIdRecordModels.get(taskListOfflineRecords).record_id);
                        }
                        if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).server_record_id)) {
                            map.put("record_id", surveyIdRecordModels.get(taskListOfflineRecords).server_record_id);
                        } else if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).request_id)) {
                            map.put("request_id", surveyIdRecordModels.get(taskListOfflineRecords).request_id);
                        } else {
                            map.put("record_id", surveyIdRecordModels.get(taskListOfflineRecords).record_id);
                        }

                    }
                    Log.w(TAG, "save_for_later: " + surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
                    map.put("checkout_type", surveyIdRecordModels.get(taskListOfflineRecords).getCheckout_type());
                    if (!TextUtils.isEmpty(surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name)) {
                        map.put("save_for_later", surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
                    }
                    map.put("do_task_only", "1");
                    map.put("latitude", surveyIdRecordModels.get(taskListOfflineRecords).latitude);
                    map.put("longitude", surveyIdRecordModels.get(taskListOfflineRecords).longitude);
                    map.put("duration", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).duration));
                    if (surveyIdRecordModels.get(taskListOfflineRecords).randomGroupQuestion != null) {
                        map.put("random_group_question", surveyIdRecordModels.get(taskListOfflineRecords).randomGroupQuestion);
                    }
                    map.put("package_id", surveyIdRecordModels.get(taskListOfflineRecords).uuid);
                    if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).request_id)) {
                        map.put("request_id", surveyIdRecordModels.get(taskListOfflineRecords).request_id);
                    }

                    // Online images kept from earlier are merged back into urlimage before the
                    // answers are serialized as task.
                    if (allQuestion != null) {
                        setUrlOnlineToOffline();
                        map.put("task", allQuestion.toString());
                    }
                    Log.d(TAG, "SyncRecordService uploadRecord_TaskList() params: " + map);

                    final BaseObserver<String> observer = new BaseObserver<String>(false) {

                        @Override
                        public void onSuccess(JSONObject jsonObject, String responseString) {
                        }

                        @Override
                        public void onNext(String response) {
                            currentTask++;
                            Log.i(TAG, "uploadRecord_TaskList onNext API_RECORD_OFFLINE : " + response);
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(response);
                                // An accepted reply deletes the record and goes on. Any other
                                // result keeps the record but still goes on as a success, after
                                // the message is collected and an upload made on another device is
                                // handled.
                                if (json.optInt("result") == 1 && taskListOfflineRecords < surveyIdRecordModels.size()) {
                                    if (json.has("businesspanelist_id")
                                            && !TextUtils.isEmpty(json.optString("businesspanelist_id"))) {
                                        String business_panel_list_id = json.optString("businesspanelist_id");
                                        Log.d(TAG, "1091 business_panel_list_id: " + business_panel_list_id);
                                        updateBusinessIdForErrorImages(business_panel_list_id);
                                    }
                                    Log.e(TAG, "sync service panelListId 1134: ");
                                    uploadRecord_TaskList_Next(json);
                                    FolderUtil.Companion.deleteLocalImageAfterUploadingSuccess(shouldDeleteLocalImages, allQuestion, SyncRecordService.this);
                                } else {
                                    addErrorMessageToList(json);
                                    handleUploadOnOtherDevice(json);
                                    continueNextRecord_TaskList(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, String responseString) {
                            onErrorAndStopService(e);
                        }
                    };

                    // As with check-in records, the audio goes first and the post waits for it.
                    if (isShouldUploadAudio()) {
                        audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath);
                        counterAudioForEachSurvey = 0;
                        String businessPanelListId = "";
                        String surveyId = surveyIdRecordModels.get(taskListOfflineRecords).surveyid;
                        uploadAudioOneByOne(
                                audioFilePathForEachSurvey,
                                surveyId,
                                businessPanelListId, new IAudioComplete() {
                                    @Override
                                    public void onCompleted() {
                                        startRecordOffline(map, observer);
                                    }
                                },
                                surveyIdRecordModels.get(taskListOfflineRecords).uuid);
                    } else {
                        uploadSurveyRecordings(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath, surveyIdRecordModels.get(taskListOfflineRecords).surveyid,
                                surveyIdRecordModels.get(taskListOfflineRecords).uuid, () -> startRecordOffline(map, observer));
                    }
                } catch (Exception e) {
                    // Any exception while building the request skips this record and counts it
                    // under COUNT_OFFLINE_RECORD_ERROR. If this was the last record, the run
                    // finishes as failed.
                    Log.w(TAG, "Exception 1283 " + e);
                    continueNextRecord_TaskList(false);
                    countErrors("COUNT_OFFLINE_RECORD_ERROR");
                }
            }
        }
    }

    /**
     * Deletes the accepted record and its answers, handles an upload made on another device, and
     * goes on as a success. A database error while deleting is printed and does not stop the run.
     */
    private void uploadRecord_TaskList_Next(JSONObject json) {
        if (taskListOfflineRecords < surveyIdRecordModels.size()) {
            try {
                AppHelper.dbHelper.deleteSurveyIdRecord(surveyIdRecordModels.get(taskListOfflineRecords).id);
                AppHelper.dbHelper.deleteTaskOffline(surveyIdRecordModels.get(taskListOfflineRecords).id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        handleUploadOnOtherDevice(json);
        continueNextRecord_TaskList(true);
    }

    /**
     * Puts each answer's urlOnlineImages back into urlimage and serializes it with the Gson that
     * getGSonBuilder builds for that field name. The insert position is the last index of
     * arrLocalPath, which holds the paths of whichever question was set last. That position is
     * capped at urlimage.size(), and it is 0 when urlimage is empty.
     */
    private void setUrlOnlineToOffline() {
        Log.w(TAG, "setUrlOnlineToOffline calledFrom : " + AppUtils.calledFrom());
        for (int i = 0; i < allQuestion.size(); ++i) {
            if (!TextUtils.isEmpty(allQuestion.get(i))) {
                PostAnswerModel postAnswerModel = gson.fromJson(allQuestion.get(i), PostAnswerModel.class);
                if (postAnswerModel != null && postAnswerModel.questions != null
                        && postAnswerModel.questions.urlOnlineImages != null && !postAnswerModel.questions.urlOnlineImages.isEmpty()) {
                    if (postAnswerModel.questions.urlimage == null) {
                        postAnswerModel.questions.urlimage = new ArrayList<>();
                    }
                    Log.w(TAG, "setUrlOnlineToOffline postAnswerModel.questions.urlOnlineImages " + postAnswerModel.questions.urlOnlineImages);
                    int indexArr = 0;
                    if (arrLocalPath != null && arrLocalPath.size() > 0) {
                        indexArr = arrLocalPath.size() - 1;
                    }
                    if(postAnswerModel.questions.urlimage.size() == 0) {
                        indexArr = 0;
                    }
                    // Example: with three paths in arrLocalPath and two urlimage entries the
                    // position is 2, so the online images are appended; with one path it is 0, so
                    // they go first.
                    indexArr = Math.min(indexArr, postAnswerModel.questions.urlimage.size());
                    postAnswerModel.questions.urlimage.addAll(indexArr, postAnswerModel.questions.urlOnlineImages);
                    allQuestion.set(i, AppUtils.getGSonBuilder("urlOnlineImages").toJson(postAnswerModel));
                }

            }
        }
    }

    /**
     * Advances to the next task-list record and counts one progress unit. After the last record
     * the run finishes with isSuccessful taken from the record just handled.
     */
    private void continueNextRecord_TaskList(boolean isSuccessful) {
        Log.d(TAG, "continueNextRecord_TaskList isSuccessful: " + isSuccessful);
        taskListOfflineRecords++;
        updateProgress(0, 0, true);
        if (taskListOfflineRecords < surveyIdRecordModels.size()) {
            uploadTaskListOffline(surveyIdRecordModels.get(taskListOfflineRecords));
        } else {
            finishSyncData(isSuccessful);
        }
    }

    /**
     * Variant for a task-list record with no valid check-in ids. It sends the given location,
     * tracking_no, real_task_id and location_tracking "1" with the answers. storelocationid comes
     * from the record's storelocationid and is replaced by record_id when that is not null, empty
     * or "-100".
     */
    private void uploadRecord_tasklist_without_checkin(String latitude, String longitude) {
        if (taskListOfflineRecords != -1 && taskListOfflineRecords < surveyIdRecordModels.size()) {
            isUploadRecordComplete = false;
            final Map<String, String> map = new HashMap<String, String>();
            map.put("created_date", surveyIdRecordModels.get(taskListOfflineRecords).created_date);
            String offlineDownloadDate = surveyIdRecordModels.get(taskListOfflineRecords).offline_download_date;
            map.put("offline_download_date", (offlineDownloadDate == null ? "" : offlineDownloadDate));
            addStoreLocationIdForAskStoreBeforeTask(map, surveyIdRecordModels.get(taskListOfflineRecords));
            if (surveyIdRecordModels.get(taskListOfflineRecords).record_id != null
                    && !surveyIdRecordModels.get(taskListOfflineRecords).record_id.equals("-100")
                    && !surveyIdRecordModels.get(taskListOfflineRecords).record_id.equals("")) {
                map.put("storelocationid", surveyIdRecordModels.get(taskListOfflineRecords).record_id);
            }
            map.put("do_task_only", "1");
            if (!TextUtils.isEmpty(surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name)) {
                map.put("save_for_later", surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
            }
            Log.e(TAG, "SyncRecordService uploadRecord_tasklist_without_checkin() save_for_later: " + surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
            map.put("latitude", latitude);
            map.put("longitude", longitude);
            if (allQuestion != null) {
                setUrlOnlineToOffline();
                map.put("task", allQuestion.toString());
            }
            map.put("checkout_type", surveyIdRecordModels.get(taskListOfflineRecords).getCheckout_type());
            map.put("record_id", surveyIdRecordModels.get(taskListOfflineRecords).record_id);
            map.put("duration", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).duration));
            map.put("package_id", surveyIdRecordModels.get(taskListOfflineRecords).uuid);
            map.put("tracking_no", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).tracking_no));
            map.put("real_task_id", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).real_task_id));
            map.put("location_tracking", "1");

            if (surveyIdRecordModels.get(taskListOfflineRecords).randomGroupQuestion != null) {
                map.put("random_group_question", surveyIdRecordModels.get(taskListOfflineRecords).randomGroupQuestion);
            }
            Log.d(TAG, "SyncRecordService uploadRecord_tasklist_without_checkin(): " + map);
            final BaseObserver<String> observer = new BaseObserver<String>(false) {


                @Override
                public void onNext(String response) {
                    currentTask++;
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        if (json.optInt("result") == 1) {
                            if (json.has("businesspanelist_id")
                                    && !TextUtils.isEmpty(json.optString("businesspanelist_id"))) {
                                String business_panel_list_id = json.optString("businesspanelist_id");
                                Log.d(TAG, "1219 business_panel_list_id: " + business_panel_list_id);
                                updateBusinessIdForErrorImages(business_panel_list_id);
                            }
                        } else {
                            addErrorMessageToList(json);
                        }
                        // Only an accepted reply deletes the record. Any other reply moves on as a
                        // failure, which finishes the run as failed when it was the last record,
                        // unless the reply carries action "1".
                        if (json.optInt("result") == 1 && taskListOfflineRecords < surveyIdRecordModels.size()) {
                            uploadRecord_tasklist_without_checkin_next(json, true);
                        } else {
                            continueNextRecord_TaskList_Without_Checkin(json, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    // A transport error here stops the service, as in the other observers.
                    onErrorAndStopService(e);
                }

                @Override
                public void onSuccess(JSONObject jsonObject, String responseString) {

                }

                @Override
                public void onFailure(Throwable e, String responseString) {
                }
            };
            if (isShouldUploadAudio()) {
                audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath);
                counterAudioForEachSurvey = 0;
                String businessPanelListId = "";
                String surveyId = surveyIdRecordModels.get(taskListOfflineRecords).surveyid;

                uploadAudioOneByOne(
                        audioFilePathForEachSurvey,
                        surveyId,
                        businessPanelListId, new IAudioComplete() {
                            @Override
                            public void onCompleted() {
                                startRecordOffline(map, observer);
                            }
                        },
                        surveyIdRecordModels.get(taskListOfflineRecords).uuid);
            } else {
                uploadSurveyRecordings(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath, surveyIdRecordModels.get(taskListOfflineRecords).surveyid,
                        surveyIdRecordModels.get(taskListOfflineRecords).uuid, () -> startRecordOffline(map, observer));
            }
        }

    }

    /**
     * True when the current task-list record has an audio path and its
     * is_include_audio_in_post_answer flag is "1".
     */
    private boolean isShouldUploadAudio() {
        if (surveyIdRecordModels == null) {
            return false;
        }
        if (surveyIdRecordModels.size() > taskListOfflineRecords && surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath != null
                && isNewAudioLogic(surveyIdRecordModels.get(taskListOfflineRecords))) {
            return true;
        }
        return false;
    }


    /**
     * Task-list records always post to /Retail/RecordOffline, while check-in records take the path
     * that uploadRecord chose.
     */
    private void startRecordOffline(Map map, BaseObserver observer) {
        HttpRetrofitClientBase.getInstance().executePost("/Retail/RecordOffline", map, observer);// post data to server
    }

    /**
     * Deletes the accepted record and its answers, then hands the reply on; delete errors are
     * printed and ignored.
     */
    private void uploadRecord_tasklist_without_checkin_next(JSONObject json, boolean isSuccessful) {
        if (taskListOfflineRecords < surveyIdRecordModels.size()) {
            try {
                AppHelper.dbHelper.deleteSurveyIdRecord(surveyIdRecordModels.get(taskListOfflineRecords).id);
                AppHelper.dbHelper.deleteTaskOffline(surveyIdRecordModels.get(taskListOfflineRecords).id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        continueNextRecord_TaskList_Without_Checkin(json, isSuccessful);
    }


    /**
     * Uploads one audio file with its survey, panel and question ids and its audio_index, then
     * reports to uploadAudioCallback, which moves the queue on. A file missing from disk counts as
     * an error and is reported without a request. isDeletedDB selects the retry branches: they add
     * to retryAudios, and a failure goes to listRetryStillFailure instead of errAudio.
     */
    private synchronized void handleUploadAudioFile(final String businessPanelListId,
                                            final String question_id,
                                            final String localPath,
                                            final String surveyId,
                                            boolean isDeletedDB,
                                            final IUploadAudio uploadAudioCallback, final IAudioComplete audioCompleteCallback, final String packageId) {
        Log.d(TAG, "handleUploadAudioFile parentListId: " + businessPanelListId + " \n surveyId: " + surveyId + " \n questionId: " + question_id
                + " \n audioPath: " + localPath + " \n isRetry:" + isDeletedDB + " , called: " + AppUtils.calledFrom());
        if (!new File(localPath).exists()) {
            FireBaseEvent.logEvent("audio_deleted");
            Log.e(TAG, "handleUploadAudioFile audioPath not exist");
            if (isDeletedDB) {
                retryAudios++;
            }
            countErrors("COUNT_AUDIOS_ERROR");
            addCountAudioOne();
            if (uploadAudioCallback != null)
                uploadAudioCallback.onError(businessPanelListId, audioCompleteCallback);
            return;
        }

        updateProgress(0, 0, true);
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        params.put("businesspanelist_id", businessPanelListId);
        params.put("question_id", question_id);
        // Example: the second of three audios is sent as "2/3", because counterAudioForEachSurvey
        // has reached 1 after the first audio.
        params.put("audio_index", (counterAudioForEachSurvey + 1) + "/" + audioFilePathForEachSurvey.size());
        params.put("file_name", AudioRecordFragment.Companion.getFileNameFromAudioPath(localPath));
        params.put("package_id", packageId);

        HttpRetrofitClientBase.getInstance().executeAudioUpload("/retail/FileUploadAudio", params, new File(localPath), new BaseObserver<String>(false) {

            @Override
            public void onSuccess(JSONObject jsonObject, String responseString) {
                try {
                    int result = jsonObject.optInt("result");
                    // Only result 1 counts as success. onAudioSuccess then deletes the local file
                    // and keeps the audio URL.
                    if (result == 1) {
                        String audioUrl = jsonObject.optString("audio");
                        onAudioSuccess(
                                surveyId,
                                businessPanelListId,
                                question_id,
                                localPath,
                                audioUrl,
                                isDeletedDB
                        );
                        addCountAudioOne();
                        if (uploadAudioCallback != null)
                            uploadAudioCallback.onSuccess(businessPanelListId, audioCompleteCallback);
                    } else {
                        onAudioFailure(surveyId, businessPanelListId, question_id, localPath, isDeletedDB);
                        addCountAudioOne();
                        updateProgressForAudio();
                        if (uploadAudioCallback != null)
                            uploadAudioCallback.onError(businessPanelListId, audioCompleteCallback);

                        FireBaseEvent.logEvent("audio_upload_failed");
                    }
                } catch (Exception ex) {
                    onAudioFailure(surveyId, businessPanelListId, question_id, localPath, isDeletedDB);
                    addCountAudioOne();
                    updateProgressForAudio();
                    if (uploadAudioCallback != null)
                        uploadAudioCallback.onError(businessPanelListId, audioCompleteCallback);
                }
            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                // An error is counted here only on the retry path; a first attempt is counted
                // inside onAudioFailure.
                onAudioFailure(surveyId, businessPanelListId, question_id, localPath, isDeletedDB);
                if (isDeletedDB) {
                    countErrors("COUNT_AUDIOS_ERROR");
                }
                addCountAudioOne();
                updateProgressForAudio();

                if (uploadAudioCallback != null)
                    uploadAudioCallback.onError(businessPanelListId, audioCompleteCallback);

                FireBaseEvent.logEvent("audio_upload_failed");
            }
        });
    }

    /**
     * Uploads the survey recordings of a record whose audio does not go through the separate,
     * retried upload of uploadAudioOneByOne, one after another, and then runs onDone. A record
     * with no recording on disk goes straight on. A failed recording is only counted under
     * COUNT_AUDIOS_ERROR; it is not stored for a retry.
     */
    private void uploadSurveyRecordings(String audioFilePath, String surveyId, String packageId, Runnable onDone) {
        Map<String, String> recordings = AppUtils.convertAudioFilePathFromString(audioFilePath);
        // The question ids are copied into a list so uploadNextSurveyRecording can walk them by
        // index.
        List<String> questionIds = new ArrayList<>(recordings.keySet());
        uploadNextSurveyRecording(recordings, questionIds, 0, surveyId, packageId, onDone);
    }

    /**
     * Uploads the recordings one at a time by recursing on index. Each completion starts the next
     * question id, and onDone runs once index passes the last one. Example: ids [4, 7] send 4 as
     * "1/2", then 7 as "2/2", then run onDone.
     */
    private void uploadNextSurveyRecording(final Map<String, String> recordings, final List<String> questionIds, final int index,
                                           final String surveyId, final String packageId, final Runnable onDone) {
        if (index >= questionIds.size()) {
            onDone.run();
            return;
        }
        String questionId = questionIds.get(index);
        // The position within the survey, as for the other audio uploads: "2/3" for the second of three.
        uploadSurveyRecording(surveyId, questionId, recordings.get(questionId), (index + 1) + "/" + questionIds.size(), packageId,
                new ISurveyRecordingComplete() {
                    @Override
                    public void onCompleted() {
                        uploadNextSurveyRecording(recordings, questionIds, index + 1, surveyId, packageId, onDone);
                    }
                });
    }

    /**
     * Uploads one survey recording. Success and failure both move the audio progress on, and
     * callback, when given, runs exactly once afterwards.
     */
    private void uploadSurveyRecording(String surveyId, String questionId, String localPath, String audioIndex, String packageId,
                                       final ISurveyRecordingComplete callback) {
        // The audio is counted as handled before its request is sent.
        addCountAudioOne();
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        params.put("businesspanelist_id", "");
        params.put("question_id", questionId);
        params.put("audio_index", audioIndex);
        params.put("file_name", AudioRecordFragment.Companion.getFileNameFromAudioPath(localPath));
        params.put("package_id", packageId);

        HttpRetrofitClientBase.getInstance().executeAudioUpload("/retail/FileUploadAudio", params, new File(localPath), new BaseObserver<String>(false) {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onSuccess(JSONObject response, String httpMessage) {
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
            }

            @Override
            public void onNext(String s) {
                try {
                    try {
                        JSONObject j = new JSONObject(s);
                        int result = j.optInt("result");
                        // Any result other than 1 counts under COUNT_AUDIOS_ERROR. A reply that is
                        // not JSON is printed and not counted, but the callback still runs in the
                        // finally block.
                        if (result != 1) {
                            countErrors("COUNT_AUDIOS_ERROR");
                            FireBaseEvent.logEvent("survey_record_failed");
                        }
                        updateProgressForAudio();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (callback != null) {
                        callback.onCompleted();
                    }
                }
            }

            @Override
            public void onFailure(final Throwable error, String errorMsg) {
                countErrors("COUNT_AUDIOS_ERROR");
                updateProgressForAudio();
                FireBaseEvent.logEvent("survey_record_failed");
                if (callback != null) {
                    callback.onCompleted();
                }
            }
        });
    }

    /**
     * These counters are static and synchronized, so the class lock guards them, not an instance
     * lock.
     */
    private static synchronized void addOne() {
        counterAudioForEachSurvey++;
    }

    private static synchronized void addCountAudioOne() {
        countAudios++;
    }

    //after upload success
    private synchronized void onAudioSuccess(String surveyId, String parentListId, String questionId, String audioPath, String audioUrl, boolean isDeleteDb) {
        // Deletes the uploaded local file. On the first-attempt path it advances
        // counterAudioForEachSurvey, stores the URL under the question id, and sets the counter
        // back to 0 after the record's last audio. On the retry path it only adds to retryAudios.
        Log.e(TAG, "onAudioSuccess: " +
                "\nsurveyId:" + surveyId +
                "\nparentId:" + parentListId +
                "\nquestionId:" + questionId +
                "\nisDeleteDb:" + isDeleteDb +
                "\ncounterAudioForEachSurvey:" + counterAudioForEachSurvey +
                "\ntotal size:" + audioFilePathForEachSurvey.size() +
                "\ncountAudios:" + countAudios);
        if (!TextUtils.isEmpty(audioPath)) {
            deleteAudioFile(audioPath);
        }
        if (isDeleteDb) {
            retryAudios++;
        } else {
            addOne();
            listSuccessAudio.put(questionId, audioUrl);
            if (counterAudioForEachSurvey >= audioFilePathForEachSurvey.size()) {
                counterAudioForEachSurvey = 0;
            }
        }
    }

    //after an audio upload fails
    private void onAudioFailure(
            String surveyId,
            String parentListId,
            String questionId,
            String localPath,
            boolean isDeleteDb) {

        // Stores the failure, and on the first-attempt path also advances the position and counts
        // the error. When that brings the position to the record's audio count, errAudio is saved
        // as one retry row and starts over. Example: with two audios that both fail, the position
        // goes 1 then 2, and the second call saves both.
        storeUploadAudioFailed(
                localPath,
                parentListId,
                surveyId,
                questionId,
                isDeleteDb);

        if (!isDeleteDb) {
            counterAudioForEachSurvey++;
            countErrors("COUNT_AUDIOS_ERROR");

            if (counterAudioForEachSurvey >= audioFilePathForEachSurvey.size()) {
                counterAudioForEachSurvey = 0;
                if (errAudio != null && !errAudio.isEmpty()) {
                    //Save the failed audios so they can be retried
                    AudioModel audioModel = createAudioModel(errAudio.getSurveryId(), errAudio.getParentListId(), errAudio.getErrorList());
                    AppHelper.dbHelper.insertAudioRetry(audioModel);
                    errAudio = new AudioOfflineSyncToServer();
                }
            }
        }
    }

    //handle failed case
    private void storeUploadAudioFailed(
            String audioPath,
            String parentListId,
            String surveyId,
            String questionId,
            boolean isDeleteDb) {

        // Retries that fail again go to listRetryStillFailure. First attempts are gathered in
        // errAudio, which is created for this survey and panel when the first failure arrives.
        if (isDeleteDb) {
            retryAudios++;
            appendListRetryStillFailure(parentListId, questionId, audioPath);
        } else {
            if (errAudio == null || errAudio.isEmpty()) {
                errAudio = new AudioOfflineSyncToServer(surveyId, parentListId);
            }
            errAudio.getErrorList().put(questionId, audioPath);
        }
    }

    /**
     * Adds questionId and localPath to the JSON object kept for the panel id, creating the object
     * on first use. Blank ids or paths are ignored, and any error is only logged.
     */
    private void appendListRetryStillFailure(String businessPanelListId, String questionId, String localPath) {
        try {
            if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(localPath))
                return;
            if (!listRetryStillFailure.containsKey(businessPanelListId)) {
                Log.e(TAG, "appendListRetryStillFailure new:" + questionId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(questionId, localPath);
                listRetryStillFailure.put(businessPanelListId, jsonObject);
            } else {
                Log.e(TAG, "appendListRetryStillFailure exist:" + questionId);
                JSONObject jsonObject = (JSONObject) listRetryStillFailure.get(businessPanelListId);
                if (jsonObject != null) {
                    jsonObject.put(questionId, localPath);
                    listRetryStillFailure.put(businessPanelListId, jsonObject);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "appendListRetryStillFailure -> err:" + ex.getMessage());
        }
    }

    // move on to the next task list record
    private void continueNextRecord_TaskList_Without_Checkin(JSONObject json, boolean isSuccessful) {
        // Deletes queued local files only after success, handles an upload made on another device,
        // then advances. On the last record, a failed reply still finishes the run as a success
        // when it carries action "1", the same signal handleUploadOnOtherDevice acts on.
        if (isSuccessful) {
            FolderUtil.Companion.deleteLocalImageAfterUploadingSuccess(shouldDeleteLocalImages, allQuestion, SyncRecordService.this);
        }
        handleUploadOnOtherDevice(json);
        taskListOfflineRecords++;
        updateProgress(0, 0, true);
        if (taskListOfflineRecords < surveyIdRecordModels.size()) {
            uploadTaskListOffline(surveyIdRecordModels.get(taskListOfflineRecords));
        } else {
            try {
                if (!isSuccessful) {
                    isSuccessful = (json.has("action") && "1".equals(json.getString("action")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishSyncData(isSuccessful);
        }
    }

    /**
     * Posts a progress event. The percent only decides whether to post; the event itself carries
     * the task counter. percent is the share of the current file batch within one unit, in whole
     * numbers: with totalRecords 8, 100/8 is 12, so 3 of 4 files gives 3*12/4 = 9. With
     * isNextRecord set, one unit is marked finished first.
     */
    private void updateProgress(int numOfAllFile, int numFileDone, boolean isNextRecord) {
        int percent = 0;
        if (numOfAllFile != 0 && numFileDone != 0 && totalRecords != 0)
            percent = (numFileDone * (100 / totalRecords)) / numOfAllFile;
        if (isNextRecord)
            progress++;
        if (totalRecords != 0) {
            int startPercent = progress * 100 / totalRecords;
            int endPercent = (progress + 1) * 100 / totalRecords;
            // The event is skipped once the capped position reaches 100; for example, progress 8
            // of 8 units gives a start of 100.
            if (Math.min(startPercent + percent, endPercent) < 100) { // if sync last record, and sync done -> do not update progress
                MessageEvent messageEvent = new MessageEvent();
                // Capping at totalTask keeps the shown number within the total, since currentTask
                // grows with every reply.
                messageEvent.contentInt = Math.min(currentTask, totalTask);
                messageEvent.totalRecord = totalTask;
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.UPDATE_SYNC_OFFLINE_PROGRESS;
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    final void countErrors(String key) {
        // Increments the number of errors stored under the given key.
        if (countError == null || TextUtils.isEmpty(key)) {
            return;
        }
        // A key not seen before starts from 0, so the first error stores 1.
        Integer errorNumber = countError.get(key);
        if (errorNumber == null) {
            errorNumber = 0;
        }
        errorNumber++;
        countError.put(key, errorNumber);
        Log.d(TAG, "countErrors " + key + " error: " + countError.get(key) + AppUtils.calledFrom());
    }

    /**
     * Groups a failed local photo under the current question's id, together with the survey id and
     * imageonly as "1" for "true" and "0" otherwise. A later failure for the same question adds
     * its path to the existing entry. Paths that are not local images, and answers without a
     * question id, are not recorded.
     */
    private void countErrorImages(String localPath) {
        if (countImageError == null) {
            return;
        }
        if (intCurrentQuestion < allQuestion.size()) {
            PostAnswerModel postAnswerModel = gson.fromJson(allQuestion.get(intCurrentQuestion), PostAnswerModel.class);
            String imageOnly = postAnswerModel.questions.imageonly;
            String questionId = postAnswerModel.questions.questionid;
            String surveyId = postAnswerModel.surveyid;

            if (!TextUtils.isEmpty(questionId)) {
                Log.d(TAG, "countErrorImages: " + questionId + ", imageOnly: " + imageOnly);
                if (AppUtils.hasLocalImage(localPath)) {
                    if (!countImageError.isEmpty()) {
                        boolean found = false;
                        // Iterates a copy of the list, and every entry with the same question id
                        // gets the path.
                        for (ImageErrorModel item : new ArrayList<>(countImageError)) {
                            if (item != null && item.getQuestionId().equals(questionId)) {
                                item.getPaths().add(localPath);
                                found = true;
                            }
                        }
                        if (!found) {
                            ImageErrorModel item = new ImageErrorModel();
                            item.setQuestionId(questionId);
                            item.setImageOnly(imageOnly.equals("true") ? "1" : "0");
                            item.getPaths().add(localPath);
                            item.setSurveyId(surveyId);

                            countImageError.add(item);
                        }
                    } else {
                        ImageErrorModel item = new ImageErrorModel();
                        item.setQuestionId(questionId);
                        item.setImageOnly(imageOnly.equals("true") ? "1" : "0");
                        item.getPaths().add(localPath);
                        item.setSurveyId(surveyId);

                        countImageError.add(item);
                    }
                }
            }
        }
    }

    /**
     * Reports audio progress as audios handled over audios expected.
     */
    final void updateProgressForAudio() {
        updateProgress(numAudios, countAudios, false);
    }

    /**
     * Used for transport failures: posts the error event and stops the service without sending the
     * done broadcast.
     */
    private void onErrorAndStopService(Throwable e) {
        sendErrorNotiToMain();
        stopSelf();
    }

    /**
     * True only when is_include_audio_in_post_answer is exactly "1"; null gives false.
     */
    public static Boolean isNewAudioLogic(SurveyIdRecordModel model) {
        String is_include_audio_in_post_answer = model.is_include_audio_in_post_answer;
        if (is_include_audio_in_post_answer == null) {
            return false;
        }
        return is_include_audio_in_post_answer.equals("1") ? true : false;
    }

    // only the first audio path is checked against the current user id
    public static Boolean isNewAudioLogic(Map audioFilePaths) {
        // The map's iteration order decides which path is checked, and an empty map gives false.
        String userId = AppHelper.sp.getString("userid", "");
        Iterator iterator = audioFilePaths.entrySet().iterator();
        if (iterator.hasNext()) {
            return ((String) ((Map.Entry) iterator.next()).getValue()).contains(userId);
        }
        return false;
    }

    /**
     * Builds the retry row for one record's failed audios from the question-to-path map, the panel
     * id and the survey id.
     */
    private AudioModel createAudioModel(String surveryId, String parentListId, HashMap map) {
        AudioModel audioModel = new AudioModel();
        audioModel.setJsonAudioFilePath(map);
        audioModel.setBusinessPaneListId(parentListId);
        audioModel.setSurveyId(surveryId);
        return audioModel;
    }

    private void deleteAudioFile(String filePath) {
        AppUtils.deleteFileExist(new File(filePath));
    }

    /**
     * Returns null, so clients cannot bind to this service; it only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When the reply carries action "1" and a msg, posts that message as an other-device event. It
     * then deletes the current check-in record and the current task-list record with their
     * answers, each only while its index is still in range. A JSON error is only logged.
     */
    private void handleUploadOnOtherDevice(JSONObject json) {
        try {
            if (json.has("action") && "1".equals(json.getString("action")) && json.has("msg")) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE;
                messageEvent.content = json.getString("msg");
                EventBus.getDefault().post(messageEvent);
                if (recordCount < lstOffline.size()) {
                    AppHelper.dbHelper.deleteRecord(lstOffline.get(recordCount).id);
                    AppHelper.dbHelper.deleteTask(lstOffline.get(recordCount).id);
                }
                if (taskListOfflineRecords < surveyIdRecordModels.size()) {
                    AppHelper.dbHelper.deleteSurveyIdRecord(surveyIdRecordModels.get(taskListOfflineRecords).id);
                    AppHelper.dbHelper.deleteTaskOffline(surveyIdRecordModels.get(taskListOfflineRecords).id);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e);
        }
    }

    /**
     * Queues the map's question ids in iteration order in the shared audioKeys field, clearing it
     * first, and starts the first upload.
     */
    private void uploadAudioOneByOne(Map audioFilePathForEachSurvey, String surveyId, String businessPanelListId,
                                     IAudioComplete completeCallback, String packageId) {
        audioKeys.clear();
        for (Map.Entry<String, String> item : ((Map<String, String>) audioFilePathForEachSurvey).entrySet()) {
            audioKeys.add(item.getKey());
        }
        uploadNextAudio(audioFilePathForEachSurvey, surveyId, businessPanelListId, completeCallback, packageId);
    }

    /**
     * Uploads the head of the queue, or calls completeCallback once the queue is empty; with no
     * audios at all the callback runs at once.
     */
    private void uploadNextAudio(Map audioFilePathForEachSurvey, String surveyId, String businessPanelListId,
                                 IAudioComplete completeCallback, String packageId) {
        if (audioKeys.size() > 0) {
            String questionId = (String) audioKeys.get(0);
            uploadAudio(audioFilePathForEachSurvey,
                    questionId,
                    (String) audioFilePathForEachSurvey.get(questionId),
                    surveyId,
                    businessPanelListId, completeCallback, packageId);
        } else {
            completeCallback.onCompleted();
        }
    }

    /**
     * Success and failure both drop the head and continue, so one failed audio does not stop the
     * rest, and the record is still posted afterwards.
     */
    private void uploadAudio(Map audioFilePathForEachSurvey, String questionId, String audioPath, String surveyId,
                             String businessPanelListId, IAudioComplete completeCallback, String packageId) {
        handleUploadAudioFile(
                businessPanelListId,
                questionId,
                audioPath,
                surveyId,
                false,
                new IUploadAudio() {
                    @Override
                    public void onSuccess(String parentListId, IAudioComplete completeCallback) {
                        if (!audioKeys.isEmpty()) {
                            audioKeys.remove(0);
                        }
                        uploadNextAudio(audioFilePathForEachSurvey, surveyId, parentListId, completeCallback, packageId);
                    }

                    @Override
                    public void onError(String parentListId, IAudioComplete completeCallback) {
                        if (!audioKeys.isEmpty()) {
                            audioKeys.remove(0);
                        }
                        uploadNextAudio(audioFilePathForEachSurvey, surveyId, parentListId, completeCallback, packageId);
                    }
                },
                completeCallback, packageId
        );
    }

    private void addErrorMessageToList(JSONObject json) {
        try {
            // getString also turns a numeric 0 into "0", so both forms of a refused result keep
            // the message.
            if (json != null && json.has("result") && json.getString("result").equals("0") && json.has("msg")) {
                String errorMsg = json.getString("msg");
                if (!errorMsg.isEmpty()) {
                    errorMessage.add(errorMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the messages as a dash list. Example: ["A", "B"] gives " - A\n - B", and an empty list
     * gives an empty string.
     */
    private String getErrorMessage(List<String> errorMsgList) {
        StringBuilder str = new StringBuilder();
        if (errorMsgList != null && !errorMsgList.isEmpty()) {
            for (String currentStr : errorMsgList) {
                if (str.length() == 0) {
                    str = new StringBuilder(" - " + currentStr);
                } else {
                    str.append("\n - ").append(currentStr);
                }
            }
        }
        return str.toString();
    }

    private Boolean isCheckOutOffline(OfflineModel offlineModel) {
        String checkinTime = offlineModel.checkin_time;
        String checkoutTime = offlineModel.checkout_time;
        // A checkout saved offline has check-in time "0" and a checkout time other than "0"; null
        // times give false.
        return (checkinTime != null && checkinTime.equals("0") && checkoutTime != null && !checkoutTime.equals("0"));
    }

    private Boolean isFakeGPS(OfflineModel offlineModel) {
        if (offlineModel != null && offlineModel.isFakeGPS != null) {
            // Only "1" counts; a missing record or flag gives false.
            return offlineModel.isFakeGPS.equals("1");
        }
        return false;
    }

    /**
     * Returns the id of the single offline record to upload, or null when none was passed.
     */
    private String getRecordIdOfflineNeedToUpload(Intent intent) {
        String id = null;
        if (intent != null) {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                id = extras.getString("RECORD_ID_OFFLINE_NEED_TO_UPLOAD");
            }
        }
        return id;
    }

    /**
     * Returns true when only the record with the given offline id has to be uploaded.
     */
    private boolean isUploadOnlyOneRecord() {
        // It is false while surveyIdRecordModels is empty, so the filter is never applied to an
        // empty list.
        return (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) && recordIdOfflineNeedToUpload != null;
    }

    /**
     * Sends the record's storelocationid when it is non-empty; the caller may still replace it
     * with record_id.
     */
    private void addStoreLocationIdForAskStoreBeforeTask(Map<String, String> map, SurveyIdRecordModel item) {
        if (item != null) {
            String storelocationid = item.storelocationid;
            if (storelocationid != null && !storelocationid.isEmpty() && map != null) {
                map.put("storelocationid", item.storelocationid);
            }
        }
    }

    /**
     * Queues a local file for deletion after the server accepts the record. Null and empty paths
     * are ignored.
     */
    void addLocalImageToDeleteOnceSuccess(String localPath) {
        try {
            if (localPath != null && !localPath.isEmpty()) {
                shouldDeleteLocalImages.add(localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues every add-note photo that getAllAddNotePhoto finds in the answers for the same
     * deletion.
     */
    void addLocalAddNoteImageToDeleteOnceSuccess(List<String> allQuestion) {
        final List<String> photos = AuditHelper.Companion.getAllAddNotePhoto(allQuestion, SyncRecordService.this);
        if (photos != null && !photos.isEmpty()) {
            shouldDeleteLocalImages.addAll(photos);
        }
    }

    /**
     * Leaves storelocationid out when it is "0" or null.
     */
    void addStorelocationIdIfExisting(Map<String, String> map, SurveyIdRecordModel item) {
        String storelocationid = item.storelocationid;
        if (storelocationid != null && !storelocationid.equals("0")) {
            map.put("storelocationid", storelocationid);
        }
    }

    /**
     * Used when a check-in is not sent. With a current record, its ids go to the linked task-list
     * records and it is deleted before moving on; otherwise only the index moves on.
     */
    void deleteThisTaskWithoutUploadThenNext() {
        if (recordCount < lstOffline.size()) {
            setRecordIdToTheTaskBelongToThisCheckIn();
            updateLastRecordRequest_Next();
        } else {
            continueNextRecord();
        }
    }

    /**
     * Writes storelocationid and record_id to the task-list records saved under this record's id,
     * but only when the id and both values are present.
     */
    void setRecordIdToTheTaskBelongToThisCheckIn() {
        if (lstOffline.get(recordCount) != null && lstOffline.get(recordCount).id != null
                && lstOffline.get(recordCount).storelocationid != null
                && lstOffline.get(recordCount).record_id != null) {
            AppHelper.dbHelper.updateSurveyIdRecord(lstOffline.get(recordCount).id,
                    lstOffline.get(recordCount).storelocationid,
                    lstOffline.get(recordCount).record_id);
        }
    }

    /**
     * Starts each check-in record on the background looper. A message that finds the gate open
     * either ends the check-in phase, once recordCount has reached the end, or closes the gate and
     * starts the current record. The record's local selfie is uploaded first and its store photos
     * follow through uploadImages; a failed selfie is counted, and the store photos still go.
     */
    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Here this is the handler, so this lock is separate from the one the service's
                // synchronized methods take.
                synchronized (this) {
                    // Once all offline records are done, sync the saved task list.
                    while (isUploadRecordComplete) {
                        // The loop body runs at most once: it either returns or clears the flag
                        // that keeps it going.
                        if (lstOffline.size() == recordCount) {
                            isUploadRecordComplete = true;
                            // Sync save task offline
                            synSavedTaskListOffline();
                            return;
                        } else {
                            isUploadRecordComplete = false;
                        }
                    }
                    isUploadRecordComplete = false;
                    count = 0;
                    // offlineModelTemp is the list entry itself, so URL changes made through it
                    // also show in lstOffline.
                    offlineModelTemp = lstOffline.get(recordCount);
                    if (AppUtils.hasLocalImage(lstOffline.get(recordCount).avatar)) {
                        Log.i(TAG, "Upload selFie image: " + lstOffline.get(recordCount).avatar);
                        AppUtils.uploadFileToServer(lstOffline.get(recordCount).avatar, false, new CustomRequest.ReceiverAudioUrlFromServer() {
                            @Override
                            public void onReceiveAudioUrl(String url) {
                                addLocalImageToDeleteOnceSuccess(lstOffline.get(recordCount).avatar);
                                Log.d(TAG, "imageSelfieHandler: " + msg);
                                updateProgress(0, 0, true);
                                // The selfie URL replaces the local path in memory and in the
                                // database before the store photos start.
                                offlineModelTemp.avatar = url;
                                AppHelper.dbHelper.updateRecordSelfie(offlineModelTemp.id, offlineModelTemp.avatar);
                                lstImgTemp = AppUtils.getTakenStoreImages(offlineModelTemp.listImg);
                                uploadImages();
                            }

                            @Override
                            public void onReceiveError(Exception e) {
                                countErrorImages(lstOffline.get(recordCount).avatar);
                                countErrors("COUNT_IMAGES_ERROR");
                                lstImgTemp = AppUtils.getTakenStoreImages(offlineModelTemp.listImg);
                                uploadImages();
                            }
                        });
                    } else {
                        synchronized (this) {
                            lstImgTemp = AppUtils.getTakenStoreImages(offlineModelTemp.listImg);
                            uploadImages();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
