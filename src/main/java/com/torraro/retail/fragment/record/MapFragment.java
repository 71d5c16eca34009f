/*
 * Shows a map for a store visit where the user was found away from the store, gathers photos and
 * reports that to the server. onCreateView reads the distance and the store and status models from
 * the arguments, places the store marker and asks the host MainActivity for a location fix.
 * onUpdateSuccess then draws the user's marker and a route fetched by two chained AsyncTasks.
 * Photos arrive through onActivityResult into imageLocalPaths. btnOkClick validates them and
 * uploads them one at a time through sendImages and uploadImageSuccess. sendRequest then posts the
 * report, and responseNotFound sends the user on to a record form, one survey or a task list.
 */
package com.torraro.retail.fragment.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.LocationUpdateListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AWSHelper;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.DirectionsJSONParser;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment implements LocationUpdateListener, DeleteImageListener {

    private GoogleMap googleMap;
    /**
     * Raw lists holding String values: the local file paths of captured photos, and the server
     * URLs returned for each uploaded photo that is not the selfie, in upload order.
     */
    private ArrayList imageLocalPaths, imageServerUrls;
    private RVAdapterImage rvAdapterImage;
    /**
     * tempUrl keeps the last URL returned by an upload; selfieServerUrls holds the selfie's URL
     * and is sent as "avatar" only when it is non-empty.
     */
    private String message, tempUrl, selfieServerUrls;
    /**
     * Set in onAttach; the fragment uses it for the waiting dialog, location updates and
     * navigation.
     */
    MainActivity activity;
    /**
     * Null until the map callback runs. Location updates are requested only after it is set, so
     * onUpdateSuccess can use it as the route destination.
     */
    private LatLng storeLocation;
    /**
     * The distance argument rounded to two decimals with no change of unit, e.g. 1234.567 becomes
     * 1234.57; it is sent as the "distance" parameter.
     */
    private double kmDistance;
    private StoreModel storeModel;
    private StatusInOutModel statusInOutModel;
    /**
     * Index of the next photo in imageLocalPaths to upload. It advances only on a successful
     * upload, so a later tap on OK resumes from the first photo not yet sent.
     */
    private int currentImg;
    @BindView(R.id.tv_location_alert)
    TextView tv_location_alert;

    @BindView(R.id.btn_ok)
    TextView btn_ok;

    @BindView(R.id.rv_images)
    RecyclerView rv_images;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);

        // The arguments must hold "store" and "statusInOutModel", because both models are
        // dereferenced without a check when the adapter is set up below.
        Bundle data = getArguments();
        if (data != null) {
            float distance = data.getFloat("distance");
            kmDistance = Math.round((double) distance * 100) / 100.0;
            storeModel = (StoreModel) data.getSerializable("store");
            statusInOutModel = (StatusInOutModel) data.getSerializable("statusInOutModel");
            // The alert shows the distance divided by 1000 and rounded to two decimals, so
            // 1234.567 becomes 1.23.
            message = getString(R.string.fake_gps_msg, String.valueOf(Math.round(distance / 1000f * 100.0) / 100.0));
        }
        tv_location_alert.setText(message);

        // Gets the MapView from the XML layout and creates it
        MapView mapView = (MapView) view.findViewById(R.id.map);
        // The MapView is driven by hand here, so it needs these lifecycle calls; onDestroyView
        // ends it.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // Gets to GoogleMap from the MapView and does initialization stuff
        try {
            // A failure to initialize is only logged, and map setup carries on.
            MapsInitializer.initialize(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            // Without location permission the callback stops here. No store marker is placed and
            // no location updates are requested, so no route is drawn either.
            if (!PermissionUtil.checkAccessLocationPermissionGranted(getActivity())) {
                return;
            }

            //set current location
            this.googleMap.setMyLocationEnabled(true);

            //marker on store
            storeLocation = new LatLng(Double.valueOf(storeModel.latitude), Double.valueOf
                    (storeModel.longitude));
            // The store coordinates are numeric strings parsed with Double.valueOf, and the marker
            // snippet shows the store's location name.
            this.googleMap.addMarker(new MarkerOptions().position(storeLocation)
                    .title(activity.getString(R.string.str_marker)).snippet(storeModel.location_name));

            //set camera position
            CameraPosition cameraPosition = new CameraPosition.Builder().target(storeLocation)
                    .zoom(13).build();
            // The location request that follows is the last step, so storeLocation and googleMap
            // are both set before any fix can arrive.
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            //request location current
            activity.startLocationUpdates(false, this);
        });

        // The lists and the upload cursor are reset each time the view is created, so photos and
        // upload progress do not survive a view recreation.
        imageLocalPaths = new ArrayList<>();
        imageServerUrls = new ArrayList<>();
        currentImg = 0;
        tempUrl = "";

        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rv_images.setLayoutManager(verticalLayoutManager);
        // The adapter shows thumbnails of imageLocalPaths in a horizontal strip and calls back
        // onDeleteListener. The three flags decide which capture options it offers.
        rvAdapterImage = new RVAdapterImage(activity, "fragment_map", this);
        rvAdapterImage.setIsShowAlbum(storeModel.show_album);
        rvAdapterImage.setIsShowSelfie(statusInOutModel.show_capture_avatar);
        rvAdapterImage.setIsShowStore(statusInOutModel.show_capture_store);
        rv_images.setAdapter(rvAdapterImage);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The MapView got onCreate and onResume by hand in onCreateView, so it is destroyed here.
        if (getView() != null) ((MapView) getView().findViewById(R.id.map)).onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; the cast throws ClassCastException otherwise.
        activity = (MainActivity) context;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu item without acting on it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result clears the shared photo path, so a stale path is never
        // added later.
        if (resultCode != Activity.RESULT_OK) {
            AppHelper.mCurrentPhotoPath = "";
            return;
        }

        // For request code 902 the path comes from AppHelper.mCurrentPhotoPath, or from the intent
        // extra when that is empty. Nothing is added if both are empty.
        if (requestCode == 902) {
            if (TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                AppHelper.mCurrentPhotoPath = data != null ? data.getStringExtra(
                        "REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH") : "";
            }
            if (!TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
            }
        } else if (requestCode == 903) {
            // For 903 with no intent, the shared path is added as it is; otherwise the returned
            // content URI is resolved to a file path.
            if (data == null) {
                imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
            } else {
                Uri contentURI = data.getData();
                imageLocalPaths.add(AppUtils.getRealPathFromURI(activity, contentURI));
            }
        } else if (requestCode == 906
                && !TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
            // A 906 result is placed at index 0 ahead of existing photos, so [a, b] becomes
            // [selfie, a, b]. uploadImageSuccess relies on this by treating index 0 as the selfie
            // once isSelfieTaken is set.
            if (imageLocalPaths.size() > 0) {
                ArrayList newArray = new ArrayList();
                newArray.add(AppHelper.mCurrentPhotoPath);
                newArray.addAll(imageLocalPaths);
                imageLocalPaths.clear();
                imageLocalPaths.addAll(newArray);
            } else {
                imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
            }
            rvAdapterImage.setIsSelfieTaken(true);
        }

        // Results with any other request code still reach this point and only refresh the adapter.
        rvAdapterImage.setImageUrls(imageLocalPaths);
        rv_images.scrollToPosition(imageLocalPaths.size() - 1);

        // Cleared after every OK result, so the next capture starts with no path.
        AppHelper.mCurrentPhotoPath = "";
    }

    @Override
    public void onDeleteListener(int position) {
        // Removes by position, so later items shift down by one, and the adapter is then refreshed
        // from the same list.
        imageLocalPaths.remove(position);
        rvAdapterImage.setImageUrls(imageLocalPaths);
    }

    protected boolean isMultiClicked() {
        // Delegates to the shared singleton so that rapid repeated taps are ignored.
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }

    @OnClick(R.id.btn_ok)
    public void btnOkClick() {
        if (isMultiClicked()) return;
        // First rule: when mandatory_upload_selfie is anything but "0", a selfie must have been
        // taken through a 906 result.
        if (statusInOutModel != null && !statusInOutModel.mandatory_upload_selfie.equals("0")
                && !rvAdapterImage.isSelfieTaken) {
            BaseActivity.customToast(activity, getResources().getString(R.string.msg_mandatory_avatar), Toast.LENGTH_SHORT).show();
            // Clicks are re-enabled after a rejected tap so the user can try again.
            btn_ok.setClickable(true);
            return;
        }
        // Second rule: when mandatory_capture is not "0", at least one photo besides the selfie is
        // required, so a list holding only the selfie counts as empty.
        if (imageLocalPaths.size() == 0 || (imageLocalPaths.size() == 1 && rvAdapterImage.isSelfieTaken)) {
            if (statusInOutModel != null && !statusInOutModel.mandatory_capture.equals("0")) {
                BaseActivity.customToast(activity, getResources().getString(R.string.msg_mandatory_capture_image), Toast.LENGTH_SHORT).show();
                btn_ok.setClickable(true);
                return;
            }
        }

        // Uploading starts at currentImg, which is reset only in onCreateView. Once every image is
        // uploaded, a retry sends the report again.
        if (currentImg < imageLocalPaths.size()) {
            sendImages(currentImg);
        } else {
            activity.showWaiting();
            sendRequest();
        }
    }

    /**
     * Uploads one photo. The next upload starts from uploadImageSuccess, so photos go up strictly
     * one at a time in list order, and an out-of-range index does nothing.
     */
    private void sendImages(int i) {
        if (imageLocalPaths.size() != 0 && i < imageLocalPaths.size()) {
            activity.showWaiting();
            // With S3 enabled, the file is sent as a one-element list and both callbacks switch to
            // the UI thread. An error hides the waiting dialog, shows the message and stops the
            // chain, leaving currentImg at the photo that failed.
            if(AWSHelper.Companion.isUseAWSS3()){
                AWSHelper.Companion.uploadFiles(activity, Arrays.asList((String) imageLocalPaths.get(i)), (photos)->{
                   activity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // Only the first returned URL is used; a null or empty list leads to no
                           // further step.
                           if(photos != null && !photos.isEmpty()){
                               uploadImageSuccess(photos.get(0));
                           }
                       }
                   });
                    return null;
                }, (errDesc)->{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.hideWaiting();
                            DialogHelper.Companion.showDialogMessage(activity, errDesc);
                        }
                    });
                    return null;
                });
                return;
            }


            // On this upload path an error does not stop the flow: the report is sent at once with
            // whatever URLs were gathered so far.
            new CustomRequest.ExecuteUploadFileToServer(new CustomRequest.ReceiverAudioUrlFromServer() {
                @Override
                public void onReceiveAudioUrl(String audioUrl) {
                    uploadImageSuccess(audioUrl);
                }

                @Override
                public void onReceiveError(Exception ex) {
                    activity.hideWaiting();
                    sendRequest();
                }
            }, (String) imageLocalPaths.get(i), false).execute();
        }
    }

    /**
     * Called after each successful upload. An empty URL skips the remaining photos and sends the
     * report without advancing currentImg. Example with paths [selfie, a] and isSelfieTaken set:
     * the first URL becomes selfieServerUrls, the second goes into imageServerUrls, and currentImg
     * reaching 2 triggers sendRequest.
     */
    void uploadImageSuccess(String tempUrl1) {
        activity.hideWaiting();
        if (TextUtils.isEmpty(tempUrl1)) {
            sendRequest();
        } else {
            tempUrl = tempUrl1;

            if (currentImg == 0 && rvAdapterImage.isSelfieTaken) {
                selfieServerUrls = tempUrl1;
            } else {
                imageServerUrls.add(tempUrl1);
            }

            currentImg++;
            if (currentImg == imageLocalPaths.size()) {
                sendRequest();
            } else {
                sendImages(currentImg);
            }
        }
    }

    private void sendRequest() {
        // Form fields for the report: the store's location name, the rounded distance, the
        // optional avatar and images, and a fake GPS flag read from shared preferences.
        Map<String, String> params = new HashMap<>();
        params.put("content", storeModel.location_name);
        params.put("distance", String.valueOf(kmDistance));
        if(selfieServerUrls != null && !selfieServerUrls.equals("")){
            params.put("avatar", selfieServerUrls);
        }
        if (imageServerUrls.size() != 0) {
            StringBuilder imageUrls = new StringBuilder();

            // Each URL is followed by a comma, so two URLs give "u1,u2," with a trailing comma.
            for (int i = 0; i < imageServerUrls.size(); i++) {
                imageUrls.append((String) imageServerUrls.get(i));
                imageUrls.append(",");
            }
            params.put("images", imageUrls.toString());
        }

        if (AppHelper.sp.getBoolean("is_fake_gps", false))
            params.put("is_fake_gps", "1");

        // The waiting dialog is hidden on failure and when the reply is handled in onNext;
        // onSuccess does nothing.
        HttpRetrofitClientBase.getInstance().executePost("/retail/NotFoundLocation", params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject data, String result) {
            }

            @Override
            public void onFailure(Throwable e, String s) {
                if (activity != null) {
                    activity.hideWaiting();
                }
            }

            @Override
            public void onNext(String o) {
                // The fragment may be detached by the time the reply arrives, so nothing runs
                // without the activity.
                if (activity == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(o);
                    activity.hideWaiting();

                    // Posted to the UI thread because responseNotFound builds and shows a dialog.
                    activity.runOnUiThread(() -> {
                        responseNotFound(object);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.hideWaiting();
                }
            }
        });
    }

    private void responseNotFound(JSONObject object) {
        // Only a "result" of "1" shows the dialog; any other reply leaves the screen as it is.
        if (object.optString("result").equals("1")) {
            JSONArray taskList = object.optJSONArray("surveyid");
            String request_id = "";
            // request_id is stored, and record_id cleared, only when both "surveyid" and
            // "request_id" are present; otherwise an empty id is passed on.
            if (object.has("surveyid") && object.has("request_id")) {
                request_id = object.optString("request_id");
                AppHelper.sp.edit()
                        .putString("request_id", request_id)
                        .putString("record_id", "")
                        .apply();
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String finalRequest_id = request_id;
            // The dialog cannot be cancelled, so its positive button is the only way out. That
            // button does nothing when "surveyid" is not a JSON array.
            builder.setMessage(activity.getResources().getString(R.string.i_send_an_alert_to_the_leader_please_wait_for_instructions))
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(R.string.StrYes),
                            (dialog, id) -> {
                                if (taskList != null) {
                                    if (taskList.length() == 0) {    // Cho nhap bao cao binh thuong
                                        activity.createRecordFragment();
                                    } else if (taskList.length() == 1) {
                                        JSONObject object1 = taskList.optJSONObject(0);
                                        if (object1 != null) {
                                            // An id that is empty or "0" counts as no survey and
                                            // falls through to the record form.
                                            if (!(object1.optString("id") == null
                                                    || object1.optString("id").equals("") || object1.optString("id").equals("0"))) {  // Co 1 yeu cau bao cao
                                                // Flags the visit as having a task after check-in
                                                // and opens the survey with its id and the stored
                                                // request id. The saved record and store ids are
                                                // then reset to "0".
                                                AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();

                                                Bundle bundle = new Bundle();
                                                bundle.putString("surveyid", object1.optString("id"));
                                                bundle.putString("request_id", finalRequest_id);
                                                activity.openSurvey(bundle);

                                                // RESET
                                                AppHelper.sp.edit()
                                                        .putString("record_id", "0")
                                                        .putString("storelocationid", "0")
                                                        .putString("curStoreLocationId", "0")
                                                        .apply();
                                            } else {
                                                try {
                                                    AppHelper.sp.edit()
                                                            .putBoolean("isNotTaskAfterCheckin", true)
                                                            .apply();
                                                    activity.createRecordFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // A first element that is not a JSON object is treated
                                            // the same as having no survey.
                                            try {
                                                AppHelper.sp.edit()
                                                        .putBoolean("isNotTaskAfterCheckin", true)
                                                        .apply();
                                                activity.createRecordFragment();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {  // Co nhieu yeu cau bao cao
                                        // Show Task list
                                        AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();

                                        // With several surveys, the raw array is handed to
                                        // TaskListAfterCheckinActivity as a string, and the
                                        // request id is read again from the reply instead of the
                                        // stored value.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("request_id", object.optString("request_id"));
                                        bundle.putString("taskListAfterCheckin", taskList.toString());
                                        Intent intent = new Intent(activity, TaskListAfterCheckinActivity.class);
                                        intent.putExtras(bundle);
                                        activity.startActivity(intent);
                                    }
                                }
                            });


            AlertDialog alert = builder.create();
            // Not shown when the activity is finishing.
            if (!activity.isFinishing()) {
                alert.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            // Clears the activity's listener so location updates no longer reach this fragment
            // after it is destroyed.
            activity.setLocationListener(null);
        }
        super.onDestroy();
    }

    /**
     * Builds a Directions web service URL on a base host read from preferences, with a default.
     * For example, origin (1.5, 2.5) gives "origin=1.5,2.5&destination=…&sensor=false" after
     * "/maps/api/directions/json?".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = AppHelper.sp.getString("url_google_maps", "https://maps.googleapis.com") + "/maps/api/directions/" + output + "?" + parameters;


        return url;
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        // Returns the whole body as one string with line breaks dropped. Any error while
        // connecting or reading is swallowed and yields "", but closing the stream may still throw
        // IOException.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            URLConnection urlConnection1 = FirebasePerfUrlConnection.instrument(url.openConnection());
            // The connection is wrapped for Firebase Performance monitoring and then cast to
            // HttpURLConnection, which holds for http and https URLs.
            urlConnection = (HttpURLConnection) urlConnection1;

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    @Override
    public void onUpdateSuccess(Location newLocation) {
        // Unregisters first, so only the first location fix adds a marker and starts a route
        // download.
        activity.setLocationListener(null);
        LatLng currentLocation = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
        MarkerOptions options = new MarkerOptions()
                .position(currentLocation)
                .title(activity.getString(R.string.current_location))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                .visible(true);
        // googleMap was set in the map callback before updates were requested.
        googleMap.addMarker(options);

        // Getting URL to the Google Directions API
        String url = getDirectionsUrl(currentLocation, storeLocation);

        // The download runs off the UI thread, and its result feeds ParserTask, which draws the
        // line.
        DownloadTask downloadTask1 = new DownloadTask();
        downloadTask1.execute(url);
    }

    /**
     * A class to download data from Google Directions URL
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            // Any failure leaves data empty, so ParserTask's JSON parse fails and returns null
            // routes.
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
            }

            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Even an empty result is passed on; the parser then finds nothing to draw.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * A class to parse the Google Directions response in JSON format
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // Stays null when the text is not valid JSON or the parser throws, and onPostExecute
            // then adds no polyline.
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // points is reused for each route: it is filled, copied into the options, then
            // cleared. Every route ends up in one shared PolylineOptions and is drawn as a single
            // line.
            ArrayList<LatLng> points = new ArrayList<>();
            PolylineOptions polyLineOptions = new PolylineOptions();

            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    List<HashMap<String, String>> path = result.get(i);

                    if (path != null) {
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);
                            if (point != null) {
                                // Points missing "lat" or "lng" are skipped; values that are
                                // present must parse as doubles.
                                if (point.get("lat") != null && point.get("lng") != null) {

                                    double lat = Double.parseDouble(point.get("lat"));
                                    double lng = Double.parseDouble(point.get("lng"));
                                    LatLng position = new LatLng(lat, lng);
                                    points.add(position);
                                }
                            }
                        }

                        polyLineOptions.addAll(points);
                        points.clear();
                        // Width and colour are set again for each non-null route, with the same
                        // values each time.
                        polyLineOptions.width(5);
                        polyLineOptions.color(Color.BLUE);
                    }

                }

                // Added once after all routes, and only when parsing gave a non-null list.
                googleMap.addPolyline(polyLineOptions);
            }
        }
    }
}
