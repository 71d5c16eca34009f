/*
 * Feeds a RecyclerView of store timeline rows. Position 0 is always a Google Map header, null
 * entries are loading rows, and every other DataModel becomes either a purchase-order card or a
 * location card with questions, photos, comments and signatures. getItemViewType picks an int
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the
 * holder's class. The header either plots one marker per entry that has a lastLocation and fits
 * the camera to them, or shows a single marker for its own entry. Scroll paging appends a null
 * placeholder and broadcasts a load request, and isLoading blocks repeat requests until setLoaded
 * is called.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.dialog.TeamInfoWindowForMap;
import com.torraro.retail.fragment.question.addtags.TimelineTagView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.fragment.record.TimelineFragment;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.fragment.record.holder.BaseTimeLineViewHolder;
import com.torraro.retail.fragment.record.holder.TimelineCheckinHolder;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.holders.FooterViewHolder;
import com.torraro.retail.holders.LoadingViewHolder;
import com.torraro.retail.holders.POViewHolder;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.interfaces.ILoadMore;
import com.torraro.retail.interfaces.IScrollTo;
import com.torraro.retail.interfaces.SelectedOrderListener;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.TimelineResponseAnswer;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.ProductOrderModel;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.TimelineUtils;
import com.torraro.retail.view.CircleAvatarName;
import com.torraro.retail.view.CustomMapView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the comment listener for every location row's comment list and as the marker and
 * info-window listener for the header map, so taps in both places come back to this adapter.
 */
public class RVAdapterStoreMap extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Raw list of DataModel entries and null loading placeholders. Index 0 supplies the header
     * map's data. The field is public, so classes other than this adapter can also change it.
     */
    public List datas;
    protected Activity mActivity;
    private DisplayMetrics metrics;
    /**
     * Assigned inside the getMapAsync callback. drawMarker uses it, so markers can only be added
     * once the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Optional receiver for translate and view-more requests. Those calls are skipped while it is
     * null.
     */
    ILoadMore iLoadMore;
    /**
     * Selects the header mode. True plots every entry that has a lastLocation; false shows one
     * marker for the header's own entry.
     */
    boolean isAddLastLocation = false;
    /**
     * Entries that had a non-empty lastLocation at the latest multi-marker header bind. It is
     * replaced with a new list on every header bind and exposed through getLastLocationOfTask.
     */
    List lastLocationOfTask = new ArrayList();
    //Load more
    public int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a loading placeholder is appended until setLoaded. It keeps the scroll
     * listener from queuing several loads at once.
     */
    public boolean isLoading;
    /**
     * How close, in items, the last visible row must come to the end of the list before another
     * page is requested.
     */
    public int visibleThreshold = 5;
    private NumberFormat nf2;
    private int MAX_LAST_LOCATION = 5;
    /**
     * Receives the lastLocation tag of a tapped marker or info window. While it is null, taps do
     * not scroll.
     */
    IScrollTo IScroll;
    /**
     * Notified after a purchase-order row's selection is toggled.
     */
    private SelectedOrderListener selectedOrderListener;
    /**
     * When true, every purchase-order row draws the selected icon whatever its own isSelected flag
     * says.
     */
    protected boolean isSelectAll;
    /**
     * Fallback values for isEditLocationInfo and isShowButtonDelete, used when an entry carries no
     * buttonStatus.
     */
    private boolean canEditLocationInfo;
    private boolean canShowButtonDelete;

    /**
     * The English locale fixes the decimal point to "." and grouping to ",", and at most two
     * fraction digits are kept. For example, 1234.567 prints as 1,234.57 on any device language.
     */
    public RVAdapterStoreMap(Activity activity) {
        this.mActivity = activity;
        datas = new ArrayList();
        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        nf2.setMaximumFractionDigits(2);
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Maps the types from getItemViewType to layouts: 16 to a purchase-order card, 1 to a location
     * card, 3 to a loading row and 5 to the map header. Any other value falls through to a blank
     * footer; getItemViewType itself only returns these four.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 16) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_purchase_order, parent, false);
            POViewHolder viewHolder = new POViewHolder(view);
            return viewHolder;
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_timeline_location, parent, false);
            LocationHolder viewHolder = new LocationHolder(view);
            return viewHolder;
        }
        if (viewType == 3) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_store_map_header, parent, false);
            return new StoreMapViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_footer_blank, parent, false);
        FooterViewHolder viewHolder = new FooterViewHolder(view);

        return viewHolder;
    }

    /**
     * Dispatches on the holder's class rather than on the view type. Any holder other than the map
     * header, the location card and the purchase-order card is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof StoreMapViewHolder) {
            // The header always reads position 0's entry. lastLocationOfTask is reset before the
            // null check, so a null header entry still leaves it empty.
            DataModel dataModel = (DataModel) datas.get(position);
            lastLocationOfTask = new ArrayList();
            if (dataModel == null)
                return;
            // The literal text "null" is treated like a missing name and replaced with an empty
            // string in the shared model.
            if (dataModel.name == null || dataModel.name.equals("null")) {
                dataModel.name = "";
            }
            StoreMapViewHolder holder = (StoreMapViewHolder) vh;
            // The MapView's lifecycle is driven by hand: onCreate with no saved state and onResume
            // run on every bind, before the map is requested.
            if (null != holder.mapView) {
                // Initialise the MapView
                holder.mapView.onCreate(null);
                holder.mapView.onResume();
                // Set the map ready callback to receive the GoogleMap object
                try {
                    MapsInitializer.initialize(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Everything inside runs later, when the map is ready, and uses the dataModel and
                // holder captured from this bind. Without location permission the callback stops
                // right after storing the map, so no markers are drawn.
                holder.mapView.getMapAsync(googleMap -> {
                    this.googleMap = googleMap;
                    if (!PermissionUtil.checkAccessLocationPermissionGranted(mActivity)) {
                        return;
                    }
                    if (isAddLastLocation) {
                        // Info-window taps and the custom info-window adapter are installed only
                        // in this mode. The single-marker branch below sets neither.
                        this.googleMap.setOnInfoWindowClickListener(this);
                        this.googleMap.setInfoWindowAdapter(new TeamInfoWindowForMap(mActivity));

                        // The own-location layer and its button are turned off, so the map shows
                        // only the task markers.
                        this.googleMap.setMyLocationEnabled(false);
                        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                        List<LatLng> points = new ArrayList<>();
                        LatLngBounds.Builder bc = new LatLngBounds.Builder();
                        // Initial latLng is the saved current position, with the preference
                        // default "0" parsing to 0.0. The camera centres on it when no marker gets
                        // placed below.
                        LatLng latLng = new LatLng(Double.valueOf(AppHelper.sp.getString("current_latitude", "0")), Double.valueOf(AppHelper.sp.getString("current_longitude", "0")));
                        int locationCount = 0;
                        // Walks every entry, including index 0. Each entry's work sits inside a
                        // try, so an exception from one entry is printed and the loop continues
                        // with the next.
                        for (int i = 0; i < datas.size(); i++) {
                            try {

                                DataModel markerModel = (DataModel) datas.get(i);
                                //last LAST_LOCATION
                                if (markerModel.lastLocation == null)
                                    continue;
                                if (markerModel.lastLocation.isEmpty())
                                    continue;

                                // An entry joins lastLocationOfTask as soon as its lastLocation is
                                // non-empty, even if it ends up with no marker for lack of
                                // coordinates.
                                lastLocationOfTask.add(datas.get(i));
                                // A failed parse leaves a coordinate at 0, so a non-numeric value
                                // behaves like a missing one in the test below.
                                double lat_latitude = 0;
                                double location_longitude = 0;
                                double lat_merchant = 0;
                                double longi_merchant = 0;
                                try {
                                    lat_latitude = Double.valueOf(((DataModel) datas.get(i)).location_latitude);
                                    location_longitude = Double.valueOf(((DataModel) datas.get(i)).location_longitude);
                                } catch (Exception e) {
                                }
                                try {
                                    lat_merchant = Double.valueOf(((DataModel) datas.get(i)).record_latitude);
                                    longi_merchant = Double.valueOf(((DataModel) datas.get(i)).record_longitude);
                                } catch (Exception e) {
                                }
                                // The location pair is used unless either string is null or both
                                // parse to 0. In that case the record pair is tried under the same
                                // test, and an entry with neither pair is skipped. For example,
                                // location "0","0" with record "10.5","106.7" puts the marker at
                                // the record point.
                                if (((DataModel) datas.get(i)).location_latitude == null || ((DataModel) datas.get(i)).location_longitude == null || (lat_latitude == 0 && location_longitude == 0))
                                    if (((DataModel) datas.get(i)).record_latitude == null || ((DataModel) datas.get(i)).record_longitude == null || (lat_merchant == 0 && longi_merchant == 0))
                                        continue;

                                    else {
                                        // In the record-coordinate path, entries for which
                                        // isExistingLocation_v1 reports a match are skipped before
                                        // counting. They add neither a marker nor a bounds point.
                                        boolean existingLocation = com.torraro.retail.utils.AppUtils.isExistingLocation_v1(datas, i);
                                        if (existingLocation)
                                            continue;
                                        locationCount++;
                                        latLng = new LatLng(Double.valueOf(((DataModel) datas.get(i)).record_latitude), Double.valueOf(((DataModel) datas.get(i)).record_longitude));


                                        points.add(latLng);
                                        //draw marker
                                        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_marker_store, null);
                                        TextView txtNum = view.findViewById(R.id.txtNum);

                                        RelativeLayout markerLayout = view.findViewById(R.id.markerLayout);
                                        txtNum.setText(getIndexOfLocation(markerModel));
                                        if (RVAdapterUserMap.isCheckInOnly(markerModel)) {
                                            markerLayout.setBackgroundResource(R.drawable.bg_marker_checkin_only);
                                        } else if (RVAdapterUserMap.isTaskOnly(markerModel)) {
                                            // For task-only entries, the number view is resized to
                                            // a getTriangleSize by getTriangleSize square before
                                            // the task background is applied.
                                            ViewGroup.LayoutParams layoutParams = txtNum.getLayoutParams();
                                            int sizeTriangle = TimelineFragment.Companion.getTriangleSize(mActivity);
                                            layoutParams.width = sizeTriangle;
                                            layoutParams.height = sizeTriangle;
                                            markerLayout.setBackgroundResource(R.drawable.bg_marker_task_only);
                                        } else {
                                            markerLayout.setBackgroundResource(R.drawable.bg_marker_checkin_and_task);
                                        }
                                        // measure(0, 0) passes an unspecified size on both axes,
                                        // so the view takes its natural size. layout then gives it
                                        // those bounds, and the bitmap reuses them.
                                        view.measure(0, 0);
                                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                        view.buildDrawingCache();
                                        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                                        // The background drawable is painted first and then the
                                        // view itself, producing the bitmap used as the marker
                                        // icon.
                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
                                        Drawable bgDrawable = view.getBackground();
                                        if (bgDrawable != null)
                                            bgDrawable.draw(canvas);

                                        view.draw(canvas);
                                        // drawMarker reads the name and address of datas.get(i)
                                        // and tags the marker with lastLocation. bc.include widens
                                        // the bounds that the camera fit uses.
                                        drawMarker(latLng, bitmap, i, markerModel.lastLocation);
                                        bc.include(latLng);

                                    }
                                else {


                                    com.torraro.retail.utils.AppUtils.isExistingLocation(datas, i);
                                    // The location-pair path counts the entry and builds and draws
                                    // the icon the same way as the record path, but from
                                    // location_latitude and location_longitude.
                                    latLng = new LatLng(Double.valueOf(((DataModel) datas.get(i)).location_latitude), Double.valueOf(((DataModel) datas.get(i)).location_longitude));
                                    locationCount++;


                                    points.add(latLng);
                                    //draw marker
                                    LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    if (inflate != null) {
                                        View view = inflate.inflate(R.layout.layout_marker_store, null);
                                        TextView txtNum = view.findViewById(R.id.txtNum);

                                        RelativeLayout markerLayout = view.findViewById(R.id.markerLayout);
                                        txtNum.setText(getIndexOfLocation(markerModel));
                                        if (RVAdapterUserMap.isCheckInOnly(markerModel)) {
                                            markerLayout.setBackgroundResource(R.drawable.bg_marker_checkin_only);
                                        } else if (RVAdapterUserMap.isTaskOnly(markerModel)) {
                                            ViewGroup.LayoutParams layoutParams = txtNum.getLayoutParams();
                                            int sizeTriangle = TimelineFragment.Companion.getTriangleSize(mActivity);
                                            layoutParams.width = sizeTriangle;
                                            layoutParams.height = sizeTriangle;
                                            markerLayout.setBackgroundResource(R.drawable.bg_marker_task_only);
                                        } else
                                            markerLayout.setBackgroundResource(R.drawable.bg_marker_checkin_and_task);
                                        view.measure(0, 0);
                                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                        view.buildDrawingCache();
                                        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
                                        Drawable bgDrawable = view.getBackground();
                                        if (bgDrawable != null)
                                            bgDrawable.draw(canvas);

                                        view.draw(canvas);
                                        drawMarker(latLng, bitmap, i, markerModel.lastLocation);
                                        bc.include(latLng);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // With two or more placed markers, the camera fits their bounds with 30 dp
                        // padding. Otherwise it centres at zoom 13 on latLng, which is the single
                        // marker's point, or the saved current position when no marker was placed.
                        if (locationCount > 1) {

                            LatLngBounds bounds = bc.build();
                            int padding = com.torraro.retail.utils.AppUtils.dpToPx(mActivity.getResources(), 30);
                            try {
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                this.googleMap.moveCamera(cu);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            CameraPosition cameraPosition =
                                    new CameraPosition.Builder().target(latLng).zoom(13).build();
                            try {
                                this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The whole header row collapses to GONE when no entry had a lastLocation,
                        // so a list without such entries shows no map.
                        boolean showMap = lastLocationOfTask.size() > 0;
                        holder.itemView.setVisibility(showMap ? View.VISIBLE : View.GONE);
                        holder.parentView.setVisibility(showMap ? View.VISIBLE : View.GONE);
                    } else {
                        // Single-marker mode for the header's own entry. Empty strings count as 0,
                        // and a parse failure anywhere in the block leaves the later values at 0.
                        LatLng latLng;
                        double customer_latitude = 0;
                        double customer_longitude = 0;
                        double location_latitude = 0;
                        double location_longitude = 0;
                        try {
                            customer_latitude = !TextUtils.isEmpty(dataModel.record_latitude) ? Double.valueOf(dataModel.record_latitude) : 0;
                            customer_longitude = !TextUtils.isEmpty(dataModel.record_longitude) ? Double.valueOf(dataModel.record_longitude) : 0;
                            location_latitude = !TextUtils.isEmpty(dataModel.location_latitude) ? Double.valueOf(dataModel.location_latitude) : 0;
                            location_longitude = !TextUtils.isEmpty(dataModel.location_longitude) ? Double.valueOf(dataModel.location_longitude) : 0;
                        } catch (Exception e) {
                        }
                        try {
                            // Coordinates are chosen in this order: the location pair when both
                            // are non-null and non-zero, else the record pair when both are
                            // non-zero, else latitude and longitude. Any failure falls back to the
                            // saved current position. For example, location "0","5" is rejected
                            // because one value is 0, so record "1","2" is used.
                            if (dataModel.location_latitude != null && dataModel.location_longitude != null && location_latitude != 0 && location_longitude != 0) {
                                latLng = new LatLng(Double.valueOf(dataModel.location_latitude), Double.valueOf(dataModel.location_longitude));
                            } else if (customer_latitude != 0 && customer_longitude != 0) {
                                latLng = new LatLng(Double.valueOf(dataModel.record_latitude), Double.valueOf(dataModel.record_longitude));
                            } else {
                                latLng = new LatLng(Double.valueOf(dataModel.latitude), Double.valueOf(dataModel.longitude));
                            }
                        } catch (Exception e) {
                            latLng = new LatLng(Double.valueOf(AppHelper.sp.getString("current_latitude", "0")), Double.valueOf(AppHelper.sp.getString("current_longitude", "0")));
                        }
                        // The title prefers originalStoreName over name. The info window opens at
                        // once, and the camera jumps to zoom 15 without animation.
                        this.googleMap.addMarker(new MarkerOptions().position(latLng)
                                .title(dataModel.originalStoreName == null ? dataModel.name : dataModel.originalStoreName).snippet(dataModel.address)).showInfoWindow();
                        CameraPosition cameraPosition =
                                new CameraPosition.Builder().target(latLng).zoom(15).build();
                        this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                });
            }
        } else if (vh instanceof LocationHolder) {


            LocationHolder holder = (LocationHolder) vh;
            DataModel location = (DataModel) datas.get(position);
            if (location == null) {
                return;
            }
            // Name and address are normalised in the model itself, so later readers see an empty
            // string instead of null or the text "null".
            if (location.name == null || location.name.equals("null")) {
                location.name = "";
            }
            if (location.address == null || location.address.equals("null")) {
                location.address = "";
            }
            //Set state
            if (location.profile_status != null) {
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText(location.profile_status_name);
                // Status codes map to badge colours: "0", "2" and "14" are green; "-1", "11" and
                // "12" are red; "1" is blue; any other code is grey. bindPOViewHolder repeats the
                // same table, so the two must change together.
                switch (location.profile_status) {
                    case "0":
                    case "2":
                    case "14":
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_green);
                        break;
                    case "-1":
                    case "11":
                    case "12":
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_red);
                        break;
                    case "1":
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_blue);
                        break;
                    default:
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_grey);
                        break;
                }
            } else {
                holder.tvState.setVisibility(View.GONE);
            }
            // Collects photo URLs for the top flexbox, in this order: avatar_images, then images,
            // then whatever question drawing appends. Null and blank entries are dropped.
            ArrayList<String> mImageUrlList = new ArrayList<>();
            if (location.avatar_images != null && location.avatar_images.size() > 0) {
                for (int i = 0; i < location.avatar_images.size(); i++) {
                    if (location.avatar_images.get(i) != null && location.avatar_images.get(i).trim().length() > 0) {
                        mImageUrlList.add(location.avatar_images.get(i));
                    }
                }
            }
            if (location.images != null && location.images.size() > 0) {
                for (int i = 0; i < location.images.size(); i++) {
                    if (location.images.get(i) != null && location.images.get(i).trim().length() > 0) {
                        mImageUrlList.add(location.images.get(i));
                    }
                }
            }
            //draw questions
            boolean isAudit = location.verificationtype != null && location.verificationtype.equals("562");
            // With verificationtype "562" and sections present, old question views are removed and
            // sections are drawn by the shared helper, which also contributes photos. Every other
            // case uses drawQuestions.
            if (isAudit && location.sections != null) {
                BaseTimeLineViewHolder.Companion.removeQuestionView(holder.itemView);
                BaseTimeLineViewHolder.Companion.drawSections(location.sections, mActivity, holder.itemView);
                BaseTimeLineViewHolder.Companion.addImageToShowOnTop(location.sections, mImageUrlList);
            } else {
                drawQuestions(holder, location, mImageUrlList);
            }
            // This must come after question drawing, because both drawing paths append to
            // mImageUrlList. The flexbox is initialised only when at least one URL exists, and it
            // is hidden otherwise.
            if (mImageUrlList.size() > 0) {
                TimelineUtils.Companion.initFlexboxPhotos(holder.rcPhotoFlexbox, mImageUrlList, holder.ivSinglePhoto, KotlinHelper.Companion.getPhotoComment(location.responses), TimelineUtils.Companion.getImageModels(location.responses));
            }
            holder.flexboxPhoto.setVisibility(mImageUrlList.size() > 0 ? View.VISIBLE : View.GONE);
            holder.iv_avatar.loadPhoto(location.user_avatar, location.userAvatarName);
            // LinkMovementMethod lets clickable spans in the title receive taps, and the
            // transparent highlight hides the tap tint. The title's text size is taken from
            // tv_date_time.
            holder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_user_store_address.setText(KotlinHelper.Companion.getTimelineTitle(location, true, mActivity, holder.tv_date_time.getTextSize(), null, null), TextView.BufferType.SPANNABLE);
            holder.tv_user_store_address.setHighlightColor(Color.TRANSPARENT);
            holder.tv_date_time.setText(TimelineUtils.Companion.getTimelineDateTimeText(location, holder.itemView.getContext()));

            TimelineCheckinHolder.Companion.noOfTask(holder.tv_no_of_task, location, holder.itemView.getContext());
            TimelineCheckinHolder.Companion.enableAudioDuration(holder.llAudio, holder.tvAudioDuration, location);
            TimelineCheckinHolder.Companion.enablePastDate(holder.tvPastDate, location.isPastDate);
            TimelineCheckinHolder.Companion.enableRewardPaid(holder.tvRewardPaid, location.hasReward);
            TimelineCheckinHolder.Companion.enableSignatureTag(holder.tvSignatureTag, location.hasSignature);
            KotlinHelper.Companion.photoComment(holder.tv_photo_report_comment, location.responses);
            AuditHelper.Companion.scoringHeader(holder.ll_scoring_header, holder.tv_total_score, holder.fl_report, location.totalScore, location, holder.itemView.getContext());
            // A translate tap asks iLoadMore to translate this entry. The holder's adapter
            // position is read at tap time, not at bind time.
            TimelineUtils.Companion.initTranslation(holder.tv_see_translation, location, () -> {
                if (iLoadMore != null)
                    iLoadMore.onTranslate(location, holder.getAbsoluteAdapterPosition());
                return null;
            });
            RVAdapterUserMap.initCircleNumber(holder.iv_avatar, holder.tv_number, location, mActivity, true);
            holder.iv_avatar.setOnClickListener(view -> TimelineCheckinHolder.Companion.gotoUser(holder.itemView.getContext(), location));
            // An expanded entry shows the rest container and hides the view-more label. A
            // collapsed entry shows the label only if hidden questions exist or the entry can
            // still load more. For example, two questions with isLoadMore() false leave no label.
            if (location.isViewedMore) {
                holder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                holder.iv_view_more.setVisibility(View.GONE);
            } else {
                holder.ll_question_answer_the_rest.setVisibility(View.GONE);
                if (!(holder.ll_question_answer_the_rest.getChildCount() > 0 || location.isLoadMore())) {
                    holder.iv_view_more.setVisibility(View.GONE);
                } else {
                    holder.iv_view_more.setVisibility(View.VISIBLE);
                }
            }

            // A row tap on an entry that still has to load asks iLoadMore for more data.
            // Otherwise, or when no listener is set, the tap toggles the hidden questions through
            // showDetail.
            holder.itemView.setOnClickListener(view -> {
                if (location.hasToLoadMore() && iLoadMore != null) {
                    iLoadMore.onViewMore(location);
                } else
                    showDetail(holder, location);
            });

            // A new comment adapter is created on every bind. Its callback writes
            // isViewAllComments back to the model so the expanded state survives recycling, and
            // setPosition lets onMessageSent find this entry.
            RVAdapterComment comment = new RVAdapterComment(mActivity, location.isTranslate, location.isViewAllComments, isViewAll -> location.isViewAllComments = isViewAll);

            comment.setPosition(position);
            comment.setListener(this);
            comment.setFragment("fragment_store_map");
            LinearLayoutManager llm = new LinearLayoutManager(mActivity);
            holder.rv_comment.setLayoutManager(llm);

            holder.rv_comment.setAdapter(comment);
            // The comments list is shown only when question_soa exists, and its comment list and
            // timeline id feed the adapter.
            if (location.question_soa != null) {
                holder.rv_comment.setVisibility(View.VISIBLE);
                comment.setData(location.question_soa.commentList, location.timeline_id);
            } else {
                holder.rv_comment.setVisibility(View.GONE);
            }
            // The signature block and its list are set up only for entries with isShowSignature.
            holder.llSignatureView.setVisibility(location.isShowSignature ? View.VISIBLE : View.GONE);
            if (location.isShowSignature) {
                TimelineUtils.Companion.initSignatures(location.timeline_id, location.user_id, location.signatureList, holder.rcSignature, holder.tvSubmitSignatures);
            }
            // This runs last, so a signature-showing entry hides its comments even when
            // question_soa made them visible above.
            if (isHideComment(location))
                holder.rv_comment.setVisibility(View.GONE);
        } else if (vh instanceof POViewHolder) {
            // Purchase-order rows get no edit or delete listeners, so bindPOViewHolder hides their
            // button row and loads the user's avatar.
            bindPOViewHolder(position, vh, datas, null, null);
        }
    }

    /**
     * Rebuilds the question views for a non-section row. Each qualifying response becomes one
     * block; the first three blocks go into ll_question_answer_first_3 and the rest into
     * ll_question_answer_the_rest. Photos from every response are appended to mImageUrlList. Both
     * containers are cleared first because recycled holders still hold the previous row's views.
     */
    private void drawQuestions(LocationHolder holder, DataModel location, ArrayList<String> mImageUrlList) {
        // With no responses, both containers are cleared and the method returns before the
        // isShowDetail handling at its end.
        if (location.responses == null || location.responses.size() <= 0)
        {
            holder.ll_question_answer_first_3.removeAllViews();
            holder.ll_question_answer_the_rest.removeAllViews();
            return;
        }
        boolean isAudit = location.verificationtype != null && location.verificationtype.equals("562");
        holder.ll_question_answer_first_3.removeAllViews();
        holder.ll_question_answer_the_rest.removeAllViews();
        LinearLayout ll_answer;
        View viewAudit = null;
        for (int i = 0; i < location.responses.size(); i++) {
            TimelineResponseModel responses = location.responses.get(i);
            // Type "7" draws a star row. The star count is the integer in the first answer's
            // content; for example, "4" gives four 20 dp stars.
            if (responses.type.equals("7")) {//score
                if (responses.data2 != null && responses.data2.size() > 0) {
                    LinearLayout layoutScoringQuestion = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams paramScoringQuestion = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutScoringQuestion.setOrientation(LinearLayout.VERTICAL);
                    layoutScoringQuestion.setLayoutParams(paramScoringQuestion);
                    //answer
                    ll_answer = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_answer.setOrientation(LinearLayout.VERTICAL);
                    // The answer column is indented 20 dp from the question text.
                    int dp16 = (int) KotlinHelper.Companion.dp2px(20f, mActivity.getResources());
                    param.setMargins(dp16, 0, 0, 0);
                    ll_answer.setLayoutParams(param);

                    //question
                    TextView txt_question = new TextView(mActivity);
                    // Highlighted responses colour the question text red.
                    if (responses.highlight)
                        txt_question.setTextColor(AppUtils.getColor(mActivity, R.color.highlight_red));
                    txt_question.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txt_question.setPadding(5, 5, 5, 5);
                    // The label from getQuestionLable is put directly in front of the question
                    // name, and the result is held to one line with an end ellipsis.
                    String question_name = responses.getQuestionLable() + responses.question_name;
                    txt_question.setText(question_name);
                    txt_question.setTypeface(null, Typeface.BOLD);
                    txt_question.setMaxLines(1);
                    txt_question.setLines(1);
                    txt_question.setEllipsize(TextUtils.TruncateAt.END);
                    layoutScoringQuestion.addView(txt_question);
                    //answer
                    LinearLayout ll_star = new LinearLayout(mActivity);
                    layoutScoringQuestion.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (responses.data2.size() != 0) {
                        for (int j = 0; j < Integer.parseInt(responses.data2.get(0).content); j++) {
                            ImageView imageView = new ImageView(mActivity);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                                    DataSingletonHelper.dpToPixel(mActivity, 20),
                                    DataSingletonHelper.dpToPixel(mActivity, 20)
                            ));
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setBackgroundResource(R.drawable.ic_star);
                            ll_star.addView(imageView);
                        }
                    }
                    ll_answer.addView(ll_star);
                    AuditHelper.Companion.addScoringComment(holder.itemView.getContext(), ll_answer, responses.noteModel, true);
                    AuditHelper.Companion.addPhotoRegardless(holder.itemView.getContext(), ll_answer, responses.photoRegardless);
                    layoutScoringQuestion.addView(ll_answer);
                    // In the isAudit case, initAuditView wraps the block in the response colour,
                    // and that wrapper is added instead. With five blocks, three land in first_3
                    // and two in the_rest.
                    if (isAudit)
                        viewAudit = AuditHelper.Companion.initAuditView(holder.itemView.getContext(), layoutScoringQuestion, responses.color);
                    if (holder.ll_question_answer_first_3.getChildCount() < 3) {
                        holder.ll_question_answer_first_3.addView(viewAudit != null ? viewAudit : layoutScoringQuestion);

                    } else {
                        holder.ll_question_answer_the_rest.addView(viewAudit != null ? viewAudit : layoutScoringQuestion);
                    }
                }
            } else {
                try {
                    // Other types get a block when they have answers, or when images are to be
                    // shown with the question name. An exception for one response is printed, and
                    // the loop moves on.
                    if (responses.data2.size() > 0 || TimelineCheckinHolder.Companion.isShowQuestionNameWithImages(responses.images, isAudit)) {
                        LinearLayout layoutQuestion = new LinearLayout(mActivity);
                        LinearLayout.LayoutParams paramsQuestion = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutQuestion.setOrientation(LinearLayout.VERTICAL);
                        layoutQuestion.setLayoutParams(paramsQuestion);
                        //ANSWER
                        ll_answer = new LinearLayout(mActivity);
                        LinearLayout.LayoutParams paramsAnswer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ll_answer.setOrientation(LinearLayout.VERTICAL);
                        int dp16_3 = (int) KotlinHelper.Companion.dp2px(20f, mActivity.getResources());
                        paramsAnswer.setMargins(dp16_3, 0, 0, 0);
                        ll_answer.setLayoutParams(paramsAnswer);
                        //question
                        TextView txt_question = new TextView(mActivity);
                        if (responses.highlight)
                            txt_question.setTextColor(AppUtils.getColor(mActivity, R.color.highlight_red));
                        txt_question.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        txt_question.setPadding(5, 5, 5, 5);
                        // Tag questions ("10004") show no question title. Their answers come from
                        // a TimelineTagView, and length 0 skips the answer loop. Photo-comment
                        // responses skip the loop as well.
                        txt_question.setText((isTagQuestion(responses) ? "" : responses.getQuestionLable()) + responses.question_name);
                        txt_question.setTypeface(null, Typeface.BOLD);
                        txt_question.setMaxLines(1);
                        txt_question.setLines(1);
                        txt_question.setEllipsize(TextUtils.TruncateAt.END);
                        if (!isTagQuestion(responses)) {
                            layoutQuestion.addView(txt_question);
                        }
                        //ANSWER
                        boolean hasAnswer = false;
                        // The totals are reset before summing, so binding the same model again
                        // does not add the values twice.
                        responses.qty = 0;
                        responses.amount = 0;
                        responses.price = 0;
                        int length = responses.data2.size();
                        if (isTagQuestion(responses)) {
                            ll_answer.addView(new TimelineTagView(mActivity, responses).getView());
                            hasAnswer = true;
                            length = 0;
                        } else if (KotlinHelper.Companion.isPhotoComment(responses.photoComment))
                            length = 0;
                        for (int j = 0; j < length; j++) {
                            if (AppUtils.isValidString(responses.data2.get(j).content)) {
                                TextView txt_answer = new TextView(mActivity);
                                if (responses.highlight)
                                    txt_answer.setTextColor(AppUtils.getColor(mActivity, R.color.highlight_red));
                                txt_answer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                txt_answer.setPadding(5, 5, 5, 5);
                                String content = "";
                                // A leading ": " is stripped, and the result is stored back:
                                // ": Yes" becomes "Yes".
                                if (responses.data2.get(j).content != null && responses.data2.get(j).content.startsWith(": ")) {
                                    content = responses.data2.get(j).content.substring(2);
                                    responses.data2.get(j).content = content;
                                }
                                // hasAnswer needs at least one non-blank content. Without it, and
                                // without images to show, the block is built but never attached.
                                if (responses.data2.get(j).content.trim().length() > 0) {
                                    hasAnswer = true;
                                }
                                // Types "5", "4", "29" and "28" print numbered lines with their
                                // sub-answers; content "Shelf" with hanswer "A" and "B" becomes
                                // "1. Shelf: A; B". Other types print the content, translated when
                                // location.isTranslate is set.
                                if (!responses.type.equals("5") && !responses.type.equals("4")
                                        && !responses.type.equals("29") && !responses.type.equals("28")) {
                                    txt_answer.setText(responses.data2.get(j).getTranslateContent(location.isTranslate));
                                } else {
                                    StringBuilder strHanswer = new StringBuilder();
                                    // Hanswer
                                    if (responses.data2.get(j).hanswer != null) {
                                        for (int k = 0; k < responses.data2.get(j).hanswer.size(); k++) {
                                            if (responses.data2.get(j).hanswer.get(k).content != null) {
                                                if (k != 0) {
                                                    strHanswer.append("; ");
                                                }
                                                strHanswer.append(responses.data2.get(j).hanswer.get(k).content);
                                            }
                                        }
                                        txt_answer.setText((j + 1) + ". " + responses.data2.get(j).content + ": " + strHanswer);
                                    } else {
                                        txt_answer.setText((j + 1) + ". " + responses.data2.get(j).content);

                                    }
                                }

                                // Types "16", "19", "20" and "21" add up qty, amount and price
                                // across the answers. A value that fails conversion is skipped on
                                // its own, without stopping the others.
                                if (responses.type.equals("16") || responses.type.equals("19") || responses.type.equals("20") || responses.type.equals("21")) {

                                    try {
                                        responses.qty += AppUtils.convertStringToDouble(responses.data2.get(j).qty);
                                    } catch (Exception e) {
                                    }

                                    try {
                                        responses.amount += AppUtils.convertStringToDouble(responses.data2.get(j).amount);
                                    } catch (Exception e) {
                                    }

                                    try {
                                        responses.price += AppUtils.convertStringToDouble(responses.data2.get(j).price);
                                    } catch (Exception e) {
                                    }
                                }

                                ll_answer.addView(txt_answer);
                                // Any merchandise photo for this answer is added right under its
                                // text line.
                                YesNoQuestionHelper.Companion.checkToShowPhotoMerchandise(mActivity, responses.data2.get(j), ll_answer);
                            }
                        }
                        // The order id is shown in bold fixed grey, sized from the
                        // text_size_order_id dimension.
                        if (responses.order_id != null && !responses.order_id.isEmpty()) {
                            TextView txtOrderID = new TextView(mActivity);
                            txtOrderID.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            txtOrderID.setPadding(5, 5, 5, 5);
                            String orderID = "Order ID: " + responses.order_id;
                            txtOrderID.setText(orderID);
                            txtOrderID.setTypeface(txtOrderID.getTypeface(), Typeface.BOLD);
                            txtOrderID.setTextColor(Color.parseColor("#555555"));
                            txtOrderID.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.text_size_order_id));
                            ll_answer.addView(txtOrderID);
                        }

                        // The total line appears for those four types only when is_multiple_input
                        // is not 1 and the show_timeline_total setting is "1". With amounts 1200
                        // and 34.567 it ends with "= 1,234.57".
                        if (responses.is_multiple_input != 1
                                && (responses.type.equals("16") || responses.type.equals("19") || responses.type.equals("20") || responses.type.equals("21"))) {
                            if (isShowTotal()) {
                                TextView txtTotal = new TextView(mActivity);

                                txtTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                txtTotal.setPadding(5, 5, 5, 5);
                                txtTotal.setGravity(Gravity.CENTER);
                                txtTotal.setTextColor(mActivity.getResources().getColor(R.color.highlight_orange));

                                String text_total = mActivity.getString(R.string.total_label) + ": " + mActivity.getString(R.string.quantity_label) + " = " + nf2.format(responses.qty) + ", "
                                        + mActivity.getString(R.string.amount_label) + " = " + nf2.format(responses.amount);
                                txtTotal.setText(text_total);
                                ll_answer.addView(txtTotal);
                            }
                        }
                        // Question photos go under the answers only when
                        // isShowQuestionNameWithImages allows them for this response.
                        if (TimelineCheckinHolder.Companion.isShowQuestionNameWithImages(responses.images, isAudit)) {
                            AuditHelper.Companion.showPhotosQuestion(holder.itemView.getContext(), ll_answer, responses.images, responses.imageList);
                        }
                        // Scoring comment and photoRegardless views are added to the answer column
                        // before it joins the block, so they sit below the answers.
                        if (hasAnswer || TimelineCheckinHolder.Companion.isShowQuestionNameWithImages(responses.images, isAudit)) {
                            AuditHelper.Companion.addScoringComment(holder.itemView.getContext(), ll_answer, responses.noteModel, true);
                            AuditHelper.Companion.addPhotoRegardless(holder.itemView.getContext(), ll_answer, responses.photoRegardless);
                            layoutQuestion.addView(ll_answer);
                            if (isAudit)
                                viewAudit = AuditHelper.Companion.initAuditView(holder.itemView.getContext(), layoutQuestion, responses.color);
                            if (holder.ll_question_answer_first_3.getChildCount() < 3) {
                                holder.ll_question_answer_first_3.addView(viewAudit != null ? viewAudit : layoutQuestion);

                            } else {
                                holder.ll_question_answer_the_rest.addView(viewAudit != null ? viewAudit : layoutQuestion);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs for every response, drawn or not. Its images, merchandise photos, note
            // photos and photoRegardless are all added to mImageUrlList for the top flexbox.
            if (responses.images != null && responses.images.size() > 0) {
                for (int j = 0; j < responses.images.size(); j++) {
                    if (responses.images.get(j) != null && responses.images.get(j).trim().length() > 0)
                        mImageUrlList.add(responses.images.get(j));
                }
            }
            TimelineUtils.Companion.addMerchandisePhotos(mImageUrlList, responses.data2);
            List<String> orderPhotos = AuditHelper.Companion.getAddNotePhotos(responses.noteModel);
            mImageUrlList.addAll(orderPhotos);
            //add photoRegardless
            if (responses.photoRegardless != null)
                mImageUrlList.addAll(responses.photoRegardless);
        }
        // isShowDetail is a one-time request. The flag is cleared before showDetail runs, so the
        // toggle happens once per request rather than on every rebind.
        if (location.isShowDetail) {
            location.setShowDetail(false);
            showDetail(holder, location);
        }
    }

    /**
     * Position 0 is always the map header (5), whatever it holds. Null entries are loading rows
     * (3), delivery_type 1 gives a purchase-order card (16), and everything else is a location
     * card (1).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 5;
        }
        if (datas.get(position) == null) {
            return 3;
        } else {
            if (((DataModel) datas.get(position)).delivery_type == 1) {
                return 16;
            }
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the list is replaced
     * wholesale and the whole adapter refreshes, with element 0 of the new list feeding the
     * header.
     */
    public void setDataModels(ArrayList<DataModel> dataModels) {
        if (dataModels != null) {
            datas.clear();
            datas.addAll(dataModels);
            notifyDataSetChanged();
        }
    }

    /**
     * Called by a row's comment adapter with that row's position. It fills in the question ids and
     * broadcasts the comment under "commentIntentFilter" to this app's package only. It then
     * replaces the list's last element with the sent comment and appends a fresh entry with
     * isContent false, so [c1, input] becomes [c1, sent, input]. The comment list must not be
     * empty.
     */
    @Override
    public void onMessageSent(int position, CommentModel commentModel) {
        commentModel.question_id = ((DataModel) datas.get(position)).question_soa.questionid;
        commentModel.business_panellist_id = ((DataModel) datas.get(position)).question_soa.business_panellist_id;

        Intent intent = new Intent("commentIntentFilter");
        Bundle args = new Bundle();
        args.putSerializable("commentModel", commentModel);
        intent.putExtras(args);
        intent.setPackage(mActivity.getPackageName());
        mActivity.sendBroadcast(intent);
        ((DataModel) datas.get(position)).question_soa.commentList.remove(((DataModel) datas.get(position)).question_soa.commentList.size() - 1);

        ((DataModel) datas.get(position)).question_soa.commentList.add(commentModel);

        CommentModel commentModel1 = new CommentModel();
        commentModel1.isContent = false;
        ((DataModel) datas.get(position)).question_soa.commentList.add(commentModel1);
        notifyItemChanged(position);
    }

    /**
     * True only when the mobile settings exist and show_timeline_total equals "1".
     */
    private boolean isShowTotal() {
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_timeline_total);
    }

    /**
     * Marker tags hold the entry's lastLocation text. Tapping an info window passes a non-empty
     * tag on to IScroll.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker.getTag() != null) {
            String question_name = marker.getTag().toString();
            if (question_name != null && !question_name.isEmpty() && IScroll != null) {
                IScroll.scrollTo(question_name);
            }
        }
    }

    /**
     * Scrolls the same way as an info-window tap. Returning false keeps the map's default marker
     * handling, which centres the marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTag() != null) {
            String question_name = marker.getTag().toString();
            if (question_name != null && !question_name.isEmpty() && IScroll != null) {
                IScroll.scrollTo(question_name);
            }
        }
        return false;
    }


    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address;
        @BindView(R.id.tv_date_time)
        TextView tv_date_time;
        @BindView(R.id.tv_no_of_task)
        TextView tv_no_of_task;
        @BindView(R.id.iv_avatar)
        CircleAvatarName iv_avatar;
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.ll_question_answer_first_3)
        LinearLayout ll_question_answer_first_3;
        @BindView(R.id.ll_question_answer_the_rest)
        LinearLayout ll_question_answer_the_rest;
        @BindView(R.id.ll_view_more)
        LinearLayout ll_view_more;
        @BindView(R.id.iv_view_more)
        TextView iv_view_more;
        @BindView(R.id.rv_comment)
        RecyclerView rv_comment;
        @BindView(R.id.tvState)
        TextView tvState;
        @BindView(R.id.llAudio)
        LinearLayout llAudio;
        @BindView(R.id.tvAudioDuration)
        TextView tvAudioDuration;
        @BindView(R.id.tvPastDate)
        TextView tvPastDate;
        @BindView(R.id.tvRewardPaid)
        TextView tvRewardPaid;
        @BindView(R.id.tvSignatureTag)
        TextView tvSignatureTag;
        @BindView(R.id.tv_photo_report_comment)
        TextView tv_photo_report_comment;
        @BindView(R.id.ll_scoring_header)
        LinearLayout ll_scoring_header;
        @BindView(R.id.tv_total_score)
        TextView tv_total_score;
        @BindView(R.id.fl_report)
        FrameLayout fl_report;
        @BindView(R.id.rcSignature)
        RecyclerView rcSignature;
        @BindView(R.id.llSignatureView)
        LinearLayout llSignatureView;
        @BindView(R.id.tvSubmitSignatures)
        TextView tvSubmitSignatures;
        @BindView(R.id.tv_see_translation)
        TextView tv_see_translation;
        @BindView(R.id.rcPhotoFlexbox)
        RecyclerView rcPhotoFlexbox;
        @BindView(R.id.ivSinglePhoto)
        ImageView ivSinglePhoto;
        @BindView(R.id.flexboxPhoto)
        ConstraintLayout flexboxPhoto;

        LocationHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Header holder with the map and the FrameLayout whose visibility follows lastLocationOfTask.
     */
    class StoreMapViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mapView)
        public CustomMapView mapView;
        @BindView(R.id.parentView)
        public FrameLayout parentView;

        StoreMapViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The given RecyclerView must use a LinearLayoutManager, because any other manager makes the
     * cast throw. A null manager leaves lastVisibleItem at its previous value.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        final LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = getItemCount();
                if (llm != null) {
                    lastVisibleItem = llm.findLastVisibleItemPosition();
                }
                // Loading triggers when no load is running, the list is non-empty, and the last
                // visible position is within visibleThreshold of the count. With 20 items and last
                // visible 15, 20 <= 15 + 5 starts a load. Nothing happens once all items have been
                // requested.
                if (!isLoading && totalItemCount > 0
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (!DataSingletonHelper.getInstance().isAllItemRequested) {
                        isLoading = true;
                        // The appended null becomes a loading row through getItemViewType. The
                        // request itself goes out as an "onLoadMoreStore" broadcast limited to
                        // this app.
                        datas.add(null);
                        notifyItemInserted(datas.size() - 1);
                        Intent intentScrollUp = new Intent("onLoadMoreStore");
                        intentScrollUp.setPackage(mActivity.getPackageName());
                        mActivity.sendBroadcast(intentScrollUp);
                    }
                }
            }
        });
    }

    /**
     * Re-arms the scroll trigger. The null placeholder is not removed here.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * @param isAddLastLocation if true, add lastlocation place
     */
    public void setAddLastLocation(boolean isAddLastLocation) {
        // Takes effect at the next header bind; a map that is already drawn is not redrawn.
        this.isAddLastLocation = isAddLastLocation;
    }

    /**
     * Adds one marker with bitmap as its icon, anchored at its centre on point. The title is the
     * entry's name, or the current_location_marker string when the name is null or blank, and the
     * snippet is the address. A non-null lastLocation becomes the tag the click listeners forward.
     */
    private void drawMarker(LatLng point, Bitmap bitmap, int i, String lastLocation) {
        if (((DataModel) datas.get(i)).name != null && ((DataModel) datas.get(i)).name.trim().length() > 0) {
            Marker marker = googleMap.addMarker(
                    new MarkerOptions()
                            .position(point)
                            .title(((DataModel) datas.get(i)).name)
                            .snippet(((DataModel) datas.get(i)).address)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

            if (lastLocation != null) {
                marker.setTag(lastLocation);
            }
        } else {
            Marker marker = googleMap.addMarker(
                    new MarkerOptions()
                            .position(point)
                            .title(mActivity.getString(R.string.current_location_marker))
                            .anchor(0.5f, 0.5f)
                            .snippet(((DataModel) datas.get(i)).address)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            if (lastLocation != null) {
                marker.setTag(lastLocation);
            }
        }
    }

    public void setIScroll(IScrollTo scroll) {
        IScroll = scroll;
    }

    /**
     * Returns lastLocation as text through string concatenation, so a null lastLocation yields
     * "null". The map callers only pass entries whose lastLocation is non-empty.
     */
    public static String getIndexOfLocation(DataModel dataModel) {
        String indexLocation = "";
        indexLocation += dataModel.lastLocation;

        return indexLocation;
    }

    /**
     * True only for a non-null response whose type is "10004"; a null response returns false.
     */
    public static boolean isTagQuestion(TimelineResponseModel responsesModel) {
        if (responsesModel != null && responsesModel.type != null && responsesModel.type.equals("10004")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the field itself, so callers see the result of the latest header bind.
     */
    public List getLastLocationOfTask() {
        return lastLocationOfTask;
    }

    /**
     * Fills a purchase-order card from the given list at position. A null or empty list, or a
     * position past its end, leaves the card untouched. Null listeners mean no edit or delete
     * controls are shown.
     */
    void bindPOViewHolder(int position, RecyclerView.ViewHolder vh, List datas, View.OnClickListener clickMenuEditInfoListener, View.OnClickListener clickMenuDeleteTaskListener) {
        POViewHolder holder = (POViewHolder) vh;
        if (datas != null && datas.size() > 0 && datas.size() > position) {
            DataModel dataModel = (DataModel) datas.get(position);
            if (dataModel.profile_status != null) {
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText(dataModel.profile_status_name);
                switch (dataModel.profile_status) {
                    case "0":
                    case "2":
                    case "14":
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_green);
                        break;
                    case "-1":
                    case "11":
                    case "12":
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_red);
                        break;
                    case "1":
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_blue);
                        break;
                    default:
                        holder.tvState.setBackgroundResource(R.drawable.bg_state_grey);
                        break;
                }
            } else {
                holder.tvState.setVisibility(View.GONE);
            }
            holder.tv_date_time.setText(TimelineUtils.Companion.getTimelineDateTimeText(dataModel, holder.itemView.getContext()));
            TimelineCheckinHolder.Companion.noOfTask(holder.tv_no_of_task, dataModel, holder.itemView.getContext());
            TimelineCheckinHolder.Companion.enableAudioDuration(holder.llAudio, holder.tvAudioDuration, dataModel);
            TimelineCheckinHolder.Companion.enablePastDate(holder.tvPastDate, dataModel.isPastDate);
            TimelineCheckinHolder.Companion.enableRewardPaid(holder.tvRewardPaid, dataModel.hasReward);
            TimelineCheckinHolder.Companion.enableSignatureTag(holder.tvSignatureTag, dataModel.hasSignature);
            KotlinHelper.Companion.photoComment(holder.tv_photo_report_comment, dataModel.responses);
            TimelineUtils.Companion.initTranslation(holder.tv_see_translation, dataModel, () -> {
                if (iLoadMore != null)
                    iLoadMore.onTranslate(dataModel, holder.getAbsoluteAdapterPosition());
                return null;
            });
            // The delivery line, order id, total and item list are set only when responses exist.
            // The delivery date prefers expected_delivery_date and falls back to delivery_date.
            if (dataModel.responses != null && dataModel.responses.size() > 0) {
                String deliveryDate = TextUtils.isEmpty(dataModel.responses.get(0).expected_delivery_date) ? dataModel.responses.get(0).delivery_date : dataModel.responses.get(0).expected_delivery_date;
                String status = TextUtils.isEmpty(dataModel.delivery_status_name) ? "" : dataModel.delivery_status_name;
                holder.tv_delivery_on.setText(mActivity.getString(R.string.delivery_on_label) + " " + deliveryDate + " " + status);
                holder.tv_order_id.setText(mActivity.getString(R.string.order_id_label) + " " + dataModel.responses.get(0).order_id);
                ArrayList<ProductOrderModel> productOrderModels = new ArrayList<>();
                for (TimelineResponseModel responseModel : dataModel.responses) {
                    if (responseModel.data2 != null && responseModel.data2.size() > 0) {
                        for (TimelineResponseAnswer data : responseModel.data2) {
                            ProductOrderModel productOrderModel = new ProductOrderModel();
                            // For delivery_type 1, each line is built as HTML markup. For example,
                            // qty "2", product "Soap", price "1.5", unit "kg" and amount "3" give
                            // grey "2 x Soap - 1.5 kg" followed by red "3 kg". Wrapping it in
                            // SpannableString and calling toString passes on the raw markup
                            // string, while other types use the answer's content.
                            if (dataModel.delivery_type == 1) {
                                StringBuilder typeOrderStringBuilder = new StringBuilder();
                                typeOrderStringBuilder.append("<font color='#676767'>")
                                        .append(data.qty).append(" x ").append(data.product_name + " - ").append(data.price + " ").append(data.unit).append("&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp</font>")
                                        .append(" <font color='#ed1f24'>").append(data.amount + " ").append(data.unit).append("</font>");
                                SpannableString ss = new SpannableString(typeOrderStringBuilder.toString());
                                productOrderModel.setTypeOrder(ss.toString());
                            } else
                                productOrderModel.setTypeOrder(data.content);
                            productOrderModels.add(productOrderModel);
                        }
                    }
                }
                holder.tv_total_amount.setText(mActivity.getString(R.string.total_amount_label) + " " + dataModel.responses.get(0).total_amount + " " + dataModel.responses.get(0).unit);
                // Details start collapsed on every bind, and tv_view_more toggles both them and
                // its own label.
                holder.ll_order_detail.setVisibility(View.GONE);

                RVAdapterOrderDetail rvAdapterOrderDetail = new RVAdapterOrderDetail();
                LinearLayoutManager llm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                holder.rv_order_detail.setLayoutManager(llm);
                holder.rv_order_detail.setAdapter(rvAdapterOrderDetail);
                rvAdapterOrderDetail.setData(productOrderModels);
            }
            //click user
            ClickableSpan noteClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MainActivity.showUserActivity(dataModel, TimelineTabFragment.dateIndicator, holder.itemView.getContext(), false);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(R.color.link_blue));
                    ds.setUnderlineText(false);
                }
            };
            StringBuilder poForStringBuilder = new StringBuilder();
            poForStringBuilder.append("<b>").append(dataModel.user_name)
                    .append("</b>")
                    .append(" ")
                    .append(mActivity.getResources().getString(R.string.completed_survey_label))
                    .append(" <font color=#000000>").append(dataModel.surveyname).append("</font>");
            SpannableString ss = new SpannableString(Html.fromHtml(poForStringBuilder.toString()));
            // After Html.fromHtml strips the tags, the text starts with user_name, so the span
            // covers exactly its first user_name.length() characters. For example, user_name "abc"
            // spans 0 to 3.
            ss.setSpan(noteClick, 0, dataModel.user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_p_o_for.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_p_o_for.setText(ss, TextView.BufferType.SPANNABLE);

            holder.tv_store_name.setText(dataModel.name);
            String address = dataModel.address;
            if (address != null) {
                holder.tv_store_address.setText(address);
            }
            holder.tv_view_more.setOnClickListener(view -> {
                if (holder.ll_order_detail.getVisibility() == View.VISIBLE) {
                    holder.ll_order_detail.setVisibility(View.GONE);
                    holder.tv_view_more.setText(mActivity.getString(R.string.view_details));
                } else {
                    holder.tv_view_more.setText(mActivity.getString(R.string.hide_details));
                    holder.ll_order_detail.setVisibility(View.VISIBLE);
                }

            });
            holder.tv_view_more.setText(holder.ll_order_detail.getVisibility() == View.VISIBLE ? mActivity.getString(R.string.hide_details) : mActivity.getString(R.string.view_details));

            // The customer-info, check-out and edit icons are always hidden on these cards.
            holder.iv_customer_info.setVisibility(View.GONE);
            holder.iv_check_out_icon.setVisibility(View.GONE);
            holder.iv_edit_icon.setVisibility(View.GONE);

            // Without either listener, the button row is hidden and the user's avatar is loaded.
            // With a listener, each icon shows only if the entry permits that action.
            if (clickMenuEditInfoListener == null && clickMenuDeleteTaskListener == null) {
                holder.ll_button_status.setVisibility(View.GONE);
                holder.iv_checkin_icon.loadPhoto(dataModel.user_avatar, dataModel.userAvatarName);
            } else {
                if (clickMenuEditInfoListener != null) {
                    if (isEditLocationInfo(dataModel)) {
                        holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                        holder.iv_edit_task_icon.setOnClickListener(clickMenuEditInfoListener);
                    } else {
                        holder.iv_edit_task_icon.setVisibility(View.GONE);
                    }
                }
                if (clickMenuDeleteTaskListener != null) {
                    if (isShowButtonDelete(dataModel)) {
                        holder.iv_delete_task.setVisibility(View.VISIBLE);
                        holder.iv_delete_task.setOnClickListener(clickMenuDeleteTaskListener);
                    } else {
                        holder.iv_delete_task.setVisibility(View.GONE);
                    }
                }
            }
            // A tap flips the entry's own isSelected flag, updates the icon and notifies
            // selectedOrderListener. isSelectAll affects only the icon drawn at bind time.
            holder.iv_select.setOnClickListener(view -> {
                dataModel.isSelected = !dataModel.isSelected;
                holder.iv_select.setImageResource(dataModel.isSelected ? R.drawable.ic_select_on : R.drawable.ic_select_off);
                if (selectedOrderListener != null)
                    selectedOrderListener.onSelected();
            });
            holder.iv_select.setImageResource(dataModel.isSelected || isSelectAll ? R.drawable.ic_select_on : R.drawable.ic_select_off);
            // The select icon is visible only when approval_item is "1".
            holder.iv_select.setVisibility(dataModel.approval_item.equals("1") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The entry's buttonStatus decides when present, with "1" allowing editing; otherwise the
     * adapter-wide canEditLocationInfo value applies.
     */
    boolean isEditLocationInfo(DataModel dataModel) {
        if (dataModel != null && dataModel.buttonStatus != null)
            return dataModel.buttonStatus.getCanEditTask().equals("1");
        return canEditLocationInfo;
    }

    /**
     * The entry's buttonStatus decides when present, with "1" showing delete; otherwise the
     * adapter-wide canShowButtonDelete value applies.
     */
    boolean isShowButtonDelete(DataModel dataModel) {
        if (dataModel != null && dataModel.buttonStatus != null)
            return dataModel.buttonStatus.getCanDeleteTask().equals("1");
        return canShowButtonDelete;
    }

    public void setiLoadMore(ILoadMore iLoadMore) {
        this.iLoadMore = iLoadMore;
    }

    /**
     * Toggles isViewedMore and the two views only when hidden questions exist. When the rest
     * container is empty, both views stay hidden and the flag is left unchanged.
     */
    void showDetail(LocationHolder holder, DataModel location) {
        if (holder.ll_question_answer_the_rest.getChildCount() > 0) {
            location.isViewedMore = !location.isViewedMore;
            if (location.isViewedMore) {
                holder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                holder.iv_view_more.setVisibility(View.GONE);
            } else {
                holder.ll_question_answer_the_rest.setVisibility(View.GONE);
                holder.iv_view_more.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_question_answer_the_rest.setVisibility(View.GONE);
            holder.iv_view_more.setVisibility(View.GONE);
        }
    }

    /**
     * Entries that show signatures hide their comments; a null entry keeps them.
     */
    boolean isHideComment(DataModel location) {
        return location != null && location.isShowSignature;
    }

}
