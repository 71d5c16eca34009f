/*
 * Holds the photo list, optional per-photo models and a start index fixed at construction.
 * showDialog builds the whole view tree in code: a black frame with the pager filling it and three
 * overlays on top. showPage then refreshes the counter and comment for the page the pager reports.
 * commentOf reads comment when each page is shown, so setComment must come before showDialog for
 * the first page to use it.
 */
package com.torraro.retail.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torraro.retail.adapters.ImageViewPagerAdapter;
import com.torraro.retail.models.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo viewer: swipe between the photos of urls starting at position, with a
 * "2/5" counter, a close button and a comment line. The comment shown for a photo is that photo's
 * ImageModel comment when images is given and has one, otherwise the dialog's comment.
 * Photos load through ImageViewPagerAdapter (local files, remote URLs and offline copies alike),
 * with tapping a photo turned off so it cannot open another viewer.
 */
public class FullImageDialog extends Dialog {

    /**
     * Never null after construction; the caller's list is stored as given, not copied.
     */
    private final List<String> urls;
    /**
     * May be null or shorter than urls; commentOf checks both before indexing.
     */
    private final List<ImageModel> images;
    /**
     * Always a valid index into urls, or 0 when urls is empty; with five photos, a position of 5
     * also opens the first one.
     */
    private final int position;
    private String comment;

    public FullImageDialog(Context context, List<String> urls, int position) {
        this(context, urls, position, null);
    }

    public FullImageDialog(Context context, List<String> urls, int position, List<ImageModel> images) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.urls = urls == null ? new ArrayList<>() : urls;
        this.images = images;
        // An unknown start (e.g. indexOf gave -1) opens the first photo.
        this.position = position < 0 || position >= this.urls.size() ? 0 : position;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Builds the pages and shows the dialog. Nothing is shown when there is no photo or the
     * activity behind the context is finishing.
     */
    public void showDialog() {
        // The empty check comes first, so a dialog built with no photos returns before any view is
        // made and is never shown.
        if (urls.isEmpty() || isActivityGone(getContext())) return;
        Context context = getContext();

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(context, urls);
        // Must be set before setAdapter hands the adapter to the pager, so that no page is built
        // with taps turned on.
        adapter.isEnableClickOnImage = false;
        pager.setAdapter(adapter);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 16 dp converted to pixels for this screen's density; the comment strip uses half of it
        // as vertical padding.
        int margin = UIHelper.getPxFromDp(context, 16);
        TextView tvCounter = new TextView(context);
        tvCounter.setTextColor(Color.WHITE);
        tvCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // With a single photo the counter would always read "1/1", so it is hidden.
        tvCounter.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        counterParams.setMargins(margin, margin, margin, margin);
        root.addView(tvCounter, counterParams);

        ImageView ivClose = new ImageView(context);
        ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        ivClose.setContentDescription(context.getString(android.R.string.cancel));
        ivClose.setOnClickListener(v -> dismiss());
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        closeParams.setMargins(margin, margin, margin, margin);
        root.addView(ivClose, closeParams);

        TextView tvComment = new TextView(context);
        tvComment.setTextColor(Color.WHITE);
        tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // ARGB with alpha 0x99, a semi-transparent black that keeps white text readable over a
        // bright photo.
        tvComment.setBackgroundColor(0x99000000);
        tvComment.setPadding(margin, margin / 2, margin, margin / 2);
        root.addView(tvComment, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The listener only reacts to later swipes: selecting page 0, which is already current,
        // fires no page change, so the overlays are filled by the direct showPage call below.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showPage(page, tvCounter, tvComment);
            }
        });
        // false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(position, false);
        showPage(position, tvCounter, tvComment);

        // The content view must be set before show.
        setContentView(root);
        show();
    }

    private void showPage(int page, TextView tvCounter, TextView tvComment) {
        // Pages are 0-based while the counter is 1-based: page 1 of five photos reads "2/5".
        tvCounter.setText((page + 1) + "/" + urls.size());
        String text = commentOf(page);
        tvComment.setText(text);
        tvComment.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private String commentOf(int page) {
        // A photo with no model, a missing model, or a comment of only spaces falls back to the
        // dialog-wide comment.
        if (images != null && page < images.size()) {
            ImageModel image = images.get(page);
            if (image != null && !TextUtils.isEmpty(image.getComment())
                    && !TextUtils.isEmpty(image.getComment().trim())) {
                return image.getComment();
            }
        }
        // May be null, in which case showPage hides the comment line.
        return comment;
    }

    private static boolean isActivityGone(Context context) {
        // Walks through ContextWrapper layers to the Activity; a context with no Activity behind
        // it counts as not gone, so the dialog is still shown.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
