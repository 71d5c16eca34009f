/*
 * Collects a report about a store that could not be found: the user types a store name and
 * attaches photos, with a selfie kept at the front of the list. On confirmation the dialog either
 * saves an offline check-in record, or uploads the photos one by one and posts the name and photo
 * URLs to "/retail/NotFoundLocation". showDialog must run first because it binds the views and
 * creates the photo lists; onActivityResult then adds photo paths, and btnYesClick validates and
 * starts the chain sendImages → uploadSuccess → sendRequest → response. The lists, currentImg and
 * selfieServerUrls are shared by these steps and survive repeated taps on Yes. The context is cast
 * to Activity and BaseActivity throughout, and to MainActivity in response.
 */
package com.torraro.retail.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.RVAdapterImage;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.question.custom.CustomButton;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckInOfflineStatus;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DeleteImageListener so the image adapter can report, through onDeleteListener, which
 * thumbnail was removed.
 */
public class SendNotFoundStoreNotificationDialog implements DeleteImageListener {

    @BindView(R.id.et_store_name)
    EditText etStoreName;
    @BindView(R.id.btn_yes)
    CustomButton btn_yes;
    @BindView(R.id.rv_images)
    RecyclerView rv_images;


    /**
     * Local paths of captured photos in display order, with the selfie at index 0 when one was
     * taken; imageServerUrls receives the URLs of the non-selfie photos in the order their uploads
     * finish.
     */
    private ArrayList imageLocalPaths, imageServerUrls;
    /**
     * URL of the uploaded selfie, sent as the "avatar" parameter; it stays null when no selfie was
     * uploaded.
     */
    private String selfieServerUrls;
    private Context mContext;
    private Dialog dialog;
    /**
     * Static, so it is shared by every instance: true after show, and false after a dismissal, the
     * No button, a successful response or a new instance.
     */
    public static boolean isShowingDialog =  false;
    private RVAdapterImage rvAdapterImage;
    /**
     * Index in imageLocalPaths of the next photo to upload; uploadSuccess advances it and only
     * showDialog resets it, so a retry resumes at the photo that failed.
     */
    private int currentImg;
    private String tempUrl;
    /**
     * Optional; notified only when No closes a dialog that is showing.
     */
    private CancelClickListener cancelClickListener;
    /**
     * Optional; receives the id of the record saved by checkInOffline.
     */
    private ICheckInOfflineStatus checkInOfflineStatus;

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setCheckInOfflineStatus(ICheckInOfflineStatus checkInOfflineStatus) {
        this.checkInOfflineStatus = checkInOfflineStatus;
    }

    public SendNotFoundStoreNotificationDialog(Context ctx){
        this.mContext = ctx;
        // Clears the shared flag, so a new instance starts as not showing whatever an earlier
        // instance left behind.
        isShowingDialog =  false;
    }
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Inflating through the Activity's inflater requires mContext to be an Activity; any other
        // Context fails the cast.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_send_not_found_store, null);
        // Binding must happen before any BindView field is used below, because rv_images stays
        // null until then.
        ButterKnife.bind(this, view);
        builder.setView(view);
        // Back presses and outside touches cannot close the dialog; it closes only through No, an
        // offline save or a successful response.
        builder.setCancelable(false);

        // Every dismissal, including dialog.dismiss() in checkInOffline, clears the showing flag
        // here.
        builder.setOnDismissListener(dialogInterface -> {
            isShowingDialog =  false;
        });
        dialog = builder.create();
        // requestWindowFeature has to be called before the dialog is shown, so it comes before
        // show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Each call to showDialog starts with empty lists and index 0, so photos from an earlier
        // showing are not carried over.
        imageLocalPaths = new ArrayList();
        imageServerUrls = new ArrayList();
        currentImg = 0;

        tempUrl = "";

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_images.setLayoutManager(layoutManager);
        rvAdapterImage = new RVAdapterImage((Activity) mContext, "fragment_store_not_found", this);
        // These flags come from shared preferences as strings, each defaulting to "0" when its key
        // is absent.
        rvAdapterImage.setIsShowAlbum(AppHelper.sp.getString("show_album", "0"));
        rvAdapterImage.setIsShowStore(AppHelper.sp.getString("show_capture_store", "0"));
        rvAdapterImage.setIsShowSelfie(AppHelper.sp.getString("show_capture_avatar", "0"));
        rv_images.setAdapter(rvAdapterImage);
        dialog.show();
        // Set after show, so the flag is true only once the dialog is on screen.
        isShowingDialog =  true;


    }
    /**
     * Multi-click guard held in the singleton; a true result makes btnYesClick return before any
     * validation.
     */
    private boolean isMultiClicked() {
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }


    /**
     * The checks run in order, and the first failure shows a message, makes the button clickable
     * again and stops: blank name, missing required selfie, missing required store photo. After
     * that either the offline branch or the upload and request branch runs.
     */
    @OnClick(R.id.btn_yes)
    void btnYesClick(){
        if(isMultiClicked())return;
        // Whitespace alone counts as empty, so a name of "  " fails.
        if (etStoreName.getText().toString().trim().equals("")) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.enter_store_name_message), Toast.LENGTH_SHORT).show();
            btn_yes.setClickable(true);
            return;
        }

        // Any stored value other than "0" makes a selfie mandatory.
        if(!AppHelper.sp.getString("mandatory_upload_selfie", "0").equals("0") && !rvAdapterImage.isSelfieTaken) {
            BaseActivity.customToast((Activity) mContext, mContext.getString(R.string.photo_required_message), Toast.LENGTH_SHORT).show();
            btn_yes.setClickable(true);
            return;
        }

        // When a selfie was taken, a single path is that selfie: [selfie.jpg] counts as having no
        // store photo, while [selfie.jpg, a.jpg] does not.
        if(imageLocalPaths.size() == 0 || (imageLocalPaths.size() == 1 && rvAdapterImage.isSelfieTaken)) {  // no store photo, at most a selfie
            if(!AppHelper.sp.getString("mandatory_capture", "0").equals("0")) {
                BaseActivity.customToast((Activity) mContext, mContext.getString(R.string.store_photo_required_message), Toast.LENGTH_SHORT).show();
                btn_yes.setClickable(true);
                return;
            }
        }

        // Offline check-in is used only when the setting allows it and there is no connection;
        // nothing is uploaded in that case.
        if(AppHelper.allowSelectStoreOffline() && !AppHelper.isOnline()){
            checkInOffline(checkInOfflineStatus);
            return;
        }

        // With photos, the upload chain runs first and reaches sendRequest at its end; with none,
        // the request is sent directly.
        if(imageLocalPaths.size() != 0) {
            sendImages();
        } else {
            sendRequest();
        }
    }

    /**
     * Builds an OfflineModel from the stored user id and position, the current time and the local
     * photo paths, saves it, records the offline check-in in preferences and closes the dialog.
     */
    private void checkInOffline(ICheckInOfflineStatus checkInOfflineStatus){
        // The same millisecond timestamp goes into the record and into "checkin_time", so the two
        // match.
        String curTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String avatar = "", images = "";

        if(imageLocalPaths != null && imageLocalPaths.size() > 0) {
            ArrayList updatedPaths = new ArrayList<>();
            for (Object obj:imageLocalPaths
            ) {
                String newPath = (String) obj;
                // When a selfie was taken, the path at position 0 becomes the avatar and the rest
                // are kept as store images; [s.jpg, a.jpg, b.jpg] gives avatar "s.jpg" and images
                // "[a.jpg, b.jpg]".
                if(rvAdapterImage.isSelfieTaken && imageLocalPaths.indexOf(obj) == 0){
                    avatar = newPath;
                }else {
                    updatedPaths.add(newPath);
                }
            }
            // With only a selfie the remaining list is empty, so images becomes "[]"; with no
            // photos at all, avatar and images both stay empty strings.
            images = updatedPaths.toString();
        }

        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""),
                AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"),
                curTime, "0", avatar, images,
                "0", "");
        // Gives the record the fixed store location id "-100" and the typed name in place of a
        // chosen store.
        offlineModel.storelocationid = "-100";
        offlineModel.store_name = etStoreName.getText().toString();

        if(AppHelper.sp.getBoolean("is_fake_gps", false)){
            offlineModel.isFakeGPS = "1";
        }

        // The returned row id is the value that onSuccess receives.
        long recordId = AppHelper.dbHelper.createRecord(offlineModel);

        AppUtils.clearOnlineCheckedIn();

        // Written after the record is saved and the online check-in state is cleared, so
        // preferences describe the offline check-in just created.
        AppHelper.sp.edit()
                .putBoolean("isCheckinOffline", true)
                .putString("checkin_time", curTime)
                .apply();

       // The listener is optional, and the dialog closes whether or not one is set.
       if(checkInOfflineStatus != null){
           checkInOfflineStatus.onSuccess(recordId);
       }

        dialog.dismiss();
    }

    ///Upload hình ảnh
    private void sendImages(){
        // Uploads only the photo at currentImg and lets uploadSuccess start the next one, so
        // photos go up one at a time in list order.
        if(imageLocalPaths.size() == 0){
            return;
        }

        if(currentImg < imageLocalPaths.size()){
            ((BaseActivity) mContext).showWaiting();
            // AWSHelper chooses between two upload paths: an S3 upload of a one-item list, or
            // CustomRequest's file upload task. Both end in uploadSuccess with the returned URL.
            if(AWSHelper.Companion.isUseAWSS3()) {
                AWSHelper.Companion.uploadFiles(AppHelper.getAppContext(), Arrays.asList(((String) imageLocalPaths.get(currentImg))), urls -> {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) mContext).hideWaiting();

                            // A null or empty URL list only hides the waiting indicator; the chain
                            // stops with no error and no request.
                            if(urls != null && !urls.isEmpty()) {
                                uploadSuccess((String) urls.get(0),(String)imageLocalPaths.get(currentImg));
                            }
                        }
                    });
                    return null;
                }, failure -> {
                    ((Activity) mContext).runOnUiThread(() -> {
                        ((BaseActivity) mContext).hideWaiting();
                        // On failure currentImg is not advanced, so tapping Yes again retries from
                        // the same photo.
                        DialogHelper.Companion.showDialogMessage(mContext, String.valueOf(failure));
                    });
                    return null;
                });
            }else {

                CustomRequest.ExecuteUploadFileToServer objPlay = new CustomRequest.ExecuteUploadFileToServer(new CustomRequest.ReceiverAudioUrlFromServer() {
                    @Override
                    public void onReceiveAudioUrl(String audioUrl) {
                        ((BaseActivity) mContext).hideWaiting();
                        // The bounds check skips uploadSuccess if the list has shrunk to
                        // currentImg or below in the meantime, for example after a delete during
                        // the upload.
                        if (imageLocalPaths != null && currentImg < imageLocalPaths.size()) {

                            uploadSuccess(audioUrl,(String)imageLocalPaths.get(currentImg));
                        }
                    }

                    // The waiting indicator is hidden on the callback's thread, while the message
                    // is posted to the UI thread.
                    @Override
                    public void onReceiveError(Exception e) {
                        ((BaseActivity) mContext).hideWaiting();
                        ((BaseActivity) mContext).runOnUiThread(() -> DialogHelper.Companion.showDialogMessage(mContext, e.getMessage()));
                    }
                }, (String) imageLocalPaths.get(currentImg), false);
                objPlay.execute();
            }
        } else {
            // Reached when every photo is already uploaded, for example on a repeated Yes after
            // sendRequest failed; the request is resent with the URLs already collected and
            // nothing is uploaded again.
            sendRequest();
        }
    }

    /**
     * Stores the returned URL, deletes the local file, advances currentImg, then either uploads
     * the next photo or sends the request. With [s.jpg, a.jpg, b.jpg] and a selfie, index 0 goes
     * to selfieServerUrls, indices 1 and 2 give imageServerUrls [u1, u2], and currentImg 3 equals
     * the size, so sendRequest runs.
     */
    void uploadSuccess(String audioUrl, String local_path){
        tempUrl = audioUrl;

        if(currentImg == 0 && rvAdapterImage.isSelfieTaken){
            selfieServerUrls =  tempUrl;
        }else {
            imageServerUrls.add(tempUrl);
        }
        // The path stays in imageLocalPaths after its file is deleted, which keeps currentImg and
        // the size check aligned.
        FolderUtil.Companion.deleteFile(local_path);
        Log.d("StoreDialog", "onReceiveAudioUrl imageServerUrls: " + imageServerUrls);
        currentImg += 1;
        if (currentImg == imageLocalPaths.size()) {

            sendRequest();
        } else {
            sendImages();
        }
    }

    /**
     * Posts the store name as "content", adding "avatar", "images" and "is_fake_gps" only when
     * they apply.
     */
    private void sendRequest(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", etStoreName.getText().toString());
        if(selfieServerUrls != null && !selfieServerUrls.equals("")) {
            params.put("avatar", selfieServerUrls);
        }

        if (imageServerUrls.size() != 0) {

            // Each URL is followed by a comma, including the last, so [u1, u2] gives "u1,u2,".
            StringBuilder imageStringBuilder = new StringBuilder();
            for (int i = 0; i < imageServerUrls.size(); i++) {
                imageStringBuilder.append((String) imageServerUrls.get(i));
                imageStringBuilder.append(",");
            }
            params.put("images", imageStringBuilder.toString());

        }
        if(AppHelper.sp.getBoolean("is_fake_gps", false)){
            params.put("is_fake_gps", "1");
        }
        Log.e("StoreDialog", "sendRequest: " + params);

        ((BaseActivity) mContext).showWaiting();
        // Success is handed to response on the UI thread. A failure only hides the waiting
        // indicator and leaves the dialog open with its collected URLs, so Yes can resend.
        HttpRetrofitClientBase.getInstance().executePost("/retail/NotFoundLocation", params, new BaseObserver<String>(true) {

            @Override
            public void onSuccess(JSONObject result, String requestUrl) {
                ((Activity) mContext).runOnUiThread(() -> response(result));
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                if (mContext != null)
                    ((Activity) mContext).runOnUiThread(() -> {
                        ((BaseActivity) mContext).hideWaiting();
                    });
            }
        });

    }


    /**
     * Does nothing if the dialog was never shown or is already closed; otherwise it closes the
     * dialog and notifies the cancel listener.
     */
    @OnClick(R.id.btn_no)
    void btnNoClick(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            isShowingDialog = false;
            if(cancelClickListener != null){
                cancelClickListener.onCancelClickListener();
            }
        }
    }

    /**
     * Removes the path at the adapter's index and hands the list back to the adapter; the index
     * must be valid for imageLocalPaths, or ArrayList.remove throws.
     */
    @Override
    public void onDeleteListener(int index) {
        imageLocalPaths.remove(index);
        rvAdapterImage.setImageUrls(imageLocalPaths);
    }

    /**
     * A cancelled result is ignored. Otherwise the edited photo's path is read from the intent,
     * and an empty path shows an alert and adds nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        String path = KotlinHelper.Companion.getPhotoEdited(data);

        if (TextUtils.isEmpty(path)) {
            DialogUtils.showAlertDialogOneButton(mContext, AppHelper.getAppContext().getString(R.string.cannot_load_edited_photo), null,false);
            return;
        }
        // Request codes 9041 and 9051 both append the path at the end of the list.
        if (requestCode == 9041) {
            imageLocalPaths.add(path);
        }
        else if(requestCode == 9051){
            imageLocalPaths.add(path);
        } else if(requestCode == 9071){
            // the selfie is always kept first in the list
            if(imageLocalPaths.size() > 0){
                // The 9071 branch rebuilds the list with the new path first, so [a.jpg] becomes
                // [new.jpg, a.jpg]. It then marks the adapter as holding a selfie, and
                // btnYesClick, checkInOffline and uploadSuccess rely on that mark to treat index 0
                // as the selfie.
                ArrayList imagetemp = new ArrayList();
                imagetemp.add(path);
                imagetemp.addAll(imageLocalPaths);
                imageLocalPaths.clear();
                imageLocalPaths.addAll(imagetemp);
            }else {
                imageLocalPaths.add(path);
            }
            rvAdapterImage.setIsSelfieTaken(true);
        }

        // For any other request code the list is unchanged but the adapter is still refreshed, and
        // the view scrolls to the last photo.
        rvAdapterImage.setImageUrls(imageLocalPaths);
        rvAdapterImage.notifyDataSetChanged();
        rv_images.scrollToPosition((imageLocalPaths.size()-1));
    }

    /**
     * Hides the waiting indicator and acts only when "result" is "1" and the dialog is still
     * showing; any other result leaves the dialog open with no message.
     */
    private void response(JSONObject result) {
        ((BaseActivity) mContext).hideWaiting();
        if(result.optString("result").equals("1")){

            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
                isShowingDialog = false;

                JSONArray task_list = null;
                String request_id = "";
                // "surveyid" is read as an array of tasks; when it is absent or not an array,
                // task_list stays null and OK only closes the alert.
                if(result.has("surveyid")){
                    task_list = result.optJSONArray("surveyid");
                }
                // request_id is stored only when both keys are present: it is set on the
                // singleton's check-in model, which is created if none exists, and saved to
                // preferences with record_id cleared.
                if(result.has("surveyid") && result.has("request_id")){
                    request_id = result.optString("request_id");
                    CheckInDataModel mCheckInData = SurveyQuestionSingleton.getInstance().getCheckInDataModel() != null
                            ? SurveyQuestionSingleton.getInstance().getCheckInDataModel() : new CheckInDataModel();
                    mCheckInData.request_id = request_id;
                    SurveyQuestionSingleton.getInstance().setCheckInDataModel(mCheckInData);
                    AppHelper.sp.edit().putString("request_id", request_id).putString("record_id", "").apply();
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                final JSONArray finalTasks = task_list;
                final String finalRequest_id = request_id;
                // On OK the number of tasks picks the next screen. 0 opens the record fragment. 1
                // opens that survey when its id is non-empty and not "0", and otherwise sets
                // isNotTaskAfterCheckin and opens the record fragment. More than 1 opens the
                // record fragment and starts TaskListAfterCheckinActivity with the task array as a
                // JSON string.
                builder.setMessage(mContext.getResources().getString(R.string.request_sent_message))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getResources().getString(R.string.ok_label), (dialog, w) -> {
                            if (finalTasks != null) {
                                if (finalTasks.length() == 0) {
                                    ((MainActivity) mContext).createRecordFragment();
                                } else if (finalTasks.length() == 1) {
                                    JSONObject mSurvey = finalTasks.optJSONObject(0);
                                    if(mSurvey != null) {
                                        if (mSurvey.optString("id") != null && !mSurvey.optString("id").equals("") && !mSurvey.optString("id").equals("0")) {
                                            AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
                                            Bundle params = new Bundle();
                                            params.putString("surveyid", mSurvey.optString("id"));
                                            params.putString("request_id", finalRequest_id);
                                            ((MainActivity) mContext).openSurvey(params);
                                            // Once the survey is opened, record_id,
                                            // storelocationid and curStoreLocationId are all set
                                            // to "0".
                                            AppHelper.sp.edit().putString("record_id", "0")
                                                    .putString("storelocationid", "0")
                                                    .putString("curStoreLocationId", "0")
                                                    .apply();
                                        }
                                        else {
                                            try {
                                                AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                                ((MainActivity) mContext).createRecordFragment();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }else {
                                        try {
                                            AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                            ((MainActivity) mContext).createRecordFragment();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    ((MainActivity) mContext).createRecordFragment();
                                    AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
                                    Bundle bundle = new Bundle();
                                    // Reads request_id straight from the response, which gives ""
                                    // when the key is missing.
                                    bundle.putString("request_id", result.optString("request_id"));
                                    bundle.putString("taskListAfterCheckin", finalTasks.toString());
                                    Intent intent = new Intent(mContext, TaskListAfterCheckinActivity.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                androidx.appcompat.app.AlertDialog alert = builder.create();
                alert.show();
            }

        }
    }


}
