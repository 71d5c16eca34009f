/*
 * Shows a question's photos as an auto-advancing slideshow inside an inflated layout that callers
 * place through getView(); this View is not drawn itself. The constructor binds the layout fields
 * with ButterKnife first, then addImageUrls fills items from a bundle list or a ";|;"-separated
 * url string, then setUpViewPager wires the pager, the indicator and the "pic n/total" label.
 * Auto-advance is a Runnable posted on a Handler that reposts itself every 5 seconds. Dragging the
 * pager stops it and lifting the finger restarts it. Attaching and detaching the layout start and
 * stop it too.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.adapters.ImageSlideAdapterQuestion;
import com.torraro.retail.fragment.question.DepthPageTransformer;
import com.torraro.retail.interfaces.PageSelectedListener;
import com.torraro.retail.utils.StringHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoAttachmentView extends View {
    @Nullable
    @BindView(R.id.tvTip)
    public TextView tvTip;
    @BindView(R.id.viewpager)
    public ViewPager mViewPager;
    /**
     * Number of images found by addImageUrls.
     */
    public int intNumImgs;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.slideShow)
    RelativeLayout slideShow;
    @BindView(R.id.imgNameTxt)
    TextView imgNameTxt;
    private ViewGroup view;
    /**
     * The activity is held weakly, and setUpViewPager reads it through get() when creating the
     * adapter.
     */
    private WeakReference mActivity;
    /**
     * Empty by default, so with neither a bundle list nor a url the slideshow has zero items
     * instead of failing.
     */
    private List lstImgPaths = new ArrayList();
    private List<String> items;
    private DisplayMetrics metrics;
    private Handler handler;
    private Runnable animateViewPager;
    PageSelectedListener listener;

    /**
     * Set by a drag; while true the runnable neither advances nor reposts itself.
     */
    boolean stopSliding = false;

    /**
     * The order matters: fields must be bound before addImageUrls touches tvTip, and items must be
     * filled before setUpViewPager reads them.
     */
    public PhotoAttachmentView(Activity activity, String url, Bundle bundle) {
        super(activity);
        view = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lay_question_photo_attachments, null);
        ButterKnife.bind(this, view);

        mActivity = new WeakReference(activity);
        metrics = activity.getResources().getDisplayMetrics();

        addImageUrls(bundle, url);

        setUpViewPager();
    }

    private void setUpViewPager() {



        PageListener listener = new PageListener();

        mIndicator.setOnPageChangeListener(listener);
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.setAdapter(new ImageSlideAdapterQuestion((Activity) mActivity.get(), items));
        // The page indicator appears only when there are two or more images.
        if (items.size()>1){
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setViewPager(mViewPager);
        }else {
            mIndicator.setVisibility(View.GONE);
        }

        imgNameTxt.setText("pic 1/" + items.size() );

        // runnable() creates the handler, so it has to come before the first postDelayed.
        runnable(items.size());

        handler.postDelayed(animateViewPager, 5000);

        mViewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over the touch, so swipes reach the pager.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (items == null || items.size() == 0){
                            return false;
                        }

                        // Lifting the finger restarts auto-advance 5 seconds later, in place of
                        // any advance still pending from a tap without a move.
                        stopSliding = false;
                        handler.removeCallbacks(animateViewPager);
                        runnable(items.size());
                        handler.postDelayed(animateViewPager, 5000);
                        break;

                    // Only the first move of a drag removes the pending advance, and stopSliding
                    // keeps the runnable from reposting until the finger lifts.
                    case MotionEvent.ACTION_MOVE:
                        if (handler != null && !stopSliding) {
                        stopSliding = true;
                        handler.removeCallbacks(animateViewPager);
                    }
                    break;
                }
                // Returning false leaves the ViewPager to handle the swipe itself.
                return false;
            }
        });

        ViewCompat.setNestedScrollingEnabled(mViewPager, false);

        // The slideshow runs only while the placed layout is on screen: leaving the screen stops
        // it, coming back starts it again 5 seconds later.
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first ensures that attaching never queues a second advance next to the
                // one posted during setup.
                handler.removeCallbacks(animateViewPager);
                if (!stopSliding) handler.postDelayed(animateViewPager, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(animateViewPager);
            }
        });
    }


    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (items != null) {
                // The position is the page at the left edge of the scroll, so while sliding from
                // page 1 to page 2 the label reads "pic 1/N" until the scroll passes over.
                imgNameTxt.setText("pic " + (position + 1) + "/" + items.size() );
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Forwards page selections to the listener set through setPageSelectedListener, if
            // any.
            if (listener != null) {
                listener.onPageSelected(position);
            }

        }
    }

    /**
     * A non-empty "images" list in the bundle wins over the url. The tip is hidden only when the
     * bundle sets hideTextTip.
     */
    private void addImageUrls(Bundle bundle, String url) {

        if (bundle != null && bundle.getStringArrayList("images") != null && bundle.getStringArrayList("images").size() > 0) {
            lstImgPaths = bundle.getStringArrayList("images");
        } else if (url != null && url.trim().length() > 0) {
            lstImgPaths = StringHelper.convertStringToListByStringTokenizer(url, ";|;");
        }

        if (bundle != null && bundle.getBoolean("hideTextTip")) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
        }

        int numImgs = lstImgPaths.size();
        AbstractMap urlsMap = new LinkedHashMap();

        items = new ArrayList<>();

        for (int i = 0; i < numImgs; i++) {
            urlsMap.put("Pic " + Integer.toString(i + 1), lstImgPaths.get(i));
            items.add((String) lstImgPaths.get(i));
        }
        intNumImgs = numImgs;
    }

    /**
     * Each call replaces handler with a new one bound to the calling thread's Looper. With size 3,
     * the runnable jumps from page 2 back to 0 without animation, and otherwise moves forward one
     * page smoothly.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (mViewPager.getCurrentItem() == size - 1) {

                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.animate();
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }
                    // Reposting here keeps the slideshow running until stopSliding is set or the
                    // callback is removed.
                    handler.postDelayed(animateViewPager, 5000);
                }
            }
        };
    }

    public void setPageSelectedListener(PageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the inflated slideshow layout, which callers add to their own hierarchy.
     */
    public View getView() {
        return view;
    }
}
