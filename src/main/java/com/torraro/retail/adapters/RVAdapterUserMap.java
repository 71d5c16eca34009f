/*
 * Shows a paged list of timeline location entries, each row built from a DataModel, and also
 * serves as a map marker listener that scrolls the list to a tapped entry. onBindViewHolder cleans
 * up the model, gathers photo URLs into one list, draws either audit sections or question blocks
 * through drawQuestions, and then wires the badges, comments and translation. Question blocks go
 * into a container for the first three and another for the rest, which showDetail toggles through
 * the model's isViewedMore flag. A scroll listener from setRecyclerView appends a null entry,
 * shown as a loading row, and asks for the next page; setLoaded re-arms it. Sent comments go out
 * as a broadcast and are also added to the row's comment list in place.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.addtags.TimelineTagView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.fragment.record.holder.BaseTimeLineViewHolder;
import com.torraro.retail.fragment.record.holder.TimelineCheckinHolder;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.interfaces.ILoadMore;
import com.torraro.retail.interfaces.IScrollTo;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.models.TimelineFilterType;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.TimelineUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements CommentListener so each row's comment adapter reports sends back here, and the two
 * GoogleMap listeners so it can be registered directly on a map.
 */
public class RVAdapterUserMap extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    List lastLocationOfTask = new ArrayList();

    /**
     * Raw list of DataModel entries in which a null element stands for the loading row added by
     * the scroll listener; every cast to DataModel relies on that position holding a real entry.
     */
    public List datas;

    public String total;
    ILoadMore iLoadMore;
    /**
     * Refreshed from the layout manager on each scroll and compared with visibleThreshold to
     * decide when to ask for the next page.
     */
    public int lastVisibleItem, totalItemCount;
    public int visibleThreshold = 5;
    /**
     * Set when a page request starts and left true until setLoaded is called, which keeps the
     * scroll listener from appending more loading rows meanwhile.
     */
    public boolean isLoading;

    public Context mActivity;
    /**
     * The English locale keeps '.' as the decimal separator on any device, and two fraction digits
     * at most means 3.456 prints as 3.46 and 10.0 as 10.
     */
    NumberFormat nf2;
    /**
     * Receives the tag of a tapped map marker; while it is null, taps do nothing.
     */
    IScrollTo IScroll;
    DisplayMetrics metrics;
    /**
     * The context is kept for inflating the loading row, building question views and sending
     * comment broadcasts; the list starts empty, so getItemCount reports 0 until setDataModels is
     * called.
     */
    public RVAdapterUserMap(Context activity) {
        this.mActivity = activity;
        total = "0";
        datas = new ArrayList();

        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        nf2.setMaximumFractionDigits(2);
        metrics = activity.getResources().getDisplayMetrics();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder added while scrolling and gets type 3; every
        // DataModel gets type 1.
        if (datas.get(position) == null) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates a timeline row and type 3 the progress row; any other value falls
        // through to the blank footer layout.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_location, parent, false);
            return new LocationHolder(itemView);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_blank, parent, false);
        return new FooterViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only location rows are filled; loading and footer rows need no data.
        if (holder instanceof LocationHolder) {
            final LocationHolder locationHolder = (LocationHolder) holder;

            final DataModel model = (DataModel) datas.get(position);

            // The literal text "null" is treated like a missing value, and the model itself is
            // rewritten, so later binds see the empty string.
            if (model.name == null || model.name.equals("null")) {
                model.name = "";
            }

            if (model.address == null || model.address.equals("null")) {
                model.address = "";
            }

            if (model.profile_status != null) {
                locationHolder.tvState.setVisibility(View.VISIBLE);
                locationHolder.tvState.setText(model.profile_status_name);
                // Badge colour by status code: for example "14" gives green, "-1" gives red, and
                // an unlisted code such as "5" falls to grey; with no status at all the badge is
                // hidden.
                switch (model.profile_status) {
                    case "0":
                    case "2":
                    case "14":
                        locationHolder.tvState.setBackgroundResource(R.drawable.bg_state_green);
                        break;
                    case "1":
                        locationHolder.tvState.setBackgroundResource(R.drawable.bg_state_blue);
                        break;
                    case "11":
                    case "12":
                    case "-1":
                        locationHolder.tvState.setBackgroundResource(R.drawable.bg_state_red);
                        break;
                    default:
                        locationHolder.tvState.setBackgroundResource(R.drawable.bg_state_grey);
                }
            } else {
                locationHolder.tvState.setVisibility(View.GONE);
            }

            // Photo URLs in display order: avatar images, then the model's images, then each
            // question's photos that drawQuestions or the audit path appends; null or blank URLs
            // are skipped.
            final ArrayList<String> filesList = new ArrayList<>();
            if (model.avatar_images != null && model.avatar_images.size() > 0) {
                for (int i = 0; i < model.avatar_images.size(); i++) {
                    if (model.avatar_images.get(i) != null && model.avatar_images.get(i).trim().length() > 0) {
                        filesList.add(model.avatar_images.get(i));
                    }
                }

            }
            if (model.images != null && model.images.size() > 0) {
                for (int i = 0; i < model.images.size(); i++) {
                    if (model.images.get(i) != null && model.images.get(i).trim().length() > 0) {
                        filesList.add(model.images.get(i));
                    }
                }

            }


            // Audit rows are marked by verificationtype "562". The section renderer runs only when
            // sections are present; an audit row without sections still goes through
            // drawQuestions, which checks the same code and wraps its blocks in audit frames.
            boolean isAuditPage = model.verificationtype != null && model.verificationtype.equals("562");

            if (isAuditPage && model.sections != null) {
                BaseTimeLineViewHolder.Companion.removeQuestionView(locationHolder.itemView);
                BaseTimeLineViewHolder.Companion.drawSections(model.sections, mActivity, locationHolder.itemView);
                BaseTimeLineViewHolder.Companion.addImageToShowOnTop(model.sections, filesList);
            } else {
                drawQuestions(locationHolder, model, filesList);
            }


            // Must run after the questions or sections are drawn, because both paths add to
            // filesList.
            TimelineUtils.Companion.initFlexboxPhotos(locationHolder.rcPhotoFlexbox, filesList, locationHolder.ivSinglePhoto, KotlinHelper.Companion.getPhotoComment(model.responses),
                TimelineUtils.Companion.getImageModels(model.responses));

            locationHolder.flexboxPhoto.setVisibility(View.VISIBLE);

            // The title is set as a spannable with a link movement method so clickable spans in it
            // respond to taps; the date view's text size is passed on to the title builder.
            locationHolder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
            locationHolder.tv_user_store_address.setText(
                KotlinHelper.Companion.getTimelineTitle(model, false, mActivity, locationHolder.tv_date_time.getTextSize(), null, null),
                TextView.BufferType.SPANNABLE);
            //to remove the highlight on clicked of link span
            locationHolder.tv_user_store_address.setHighlightColor(Color.TRANSPARENT);

            locationHolder.tv_date_time.setText(TimelineUtils.Companion.getTimelineDateTimeText(model, locationHolder.itemView.getContext()));

            // Each helper shows or hides its own badge from the model; the order among these calls
            // does not matter.
            TimelineCheckinHolder.Companion.noOfTask(locationHolder.tv_no_of_task, model, locationHolder.itemView.getContext());
            TimelineCheckinHolder.Companion.enableAudioDuration(locationHolder.llAudio, locationHolder.tvAudioDuration, model);
            TimelineCheckinHolder.Companion.enablePastDate(locationHolder.tvPastDate, model.isPastDate);
            TimelineCheckinHolder.Companion.enableRewardPaid(locationHolder.tvRewardPaid, model.hasReward);
            TimelineCheckinHolder.Companion.enableSignatureTag(locationHolder.tvSignatureTag, model.hasSignature);
            KotlinHelper.Companion.photoComment(locationHolder.tv_photo_report_comment, model.responses);

            AuditHelper.Companion.scoringHeader(locationHolder.ll_scoring_header, locationHolder.tv_total_score, locationHolder.fl_report, model.totalScore, model, locationHolder.itemView.getContext());
            // The translate action reads the holder's absolute position when tapped, not the
            // position at bind time, so rows inserted above do not cause a stale index; the
            // callback has to return a value, and null is returned.
            TimelineUtils.Companion.initTranslation(locationHolder.tv_see_translation, model, () -> {
                if (iLoadMore != null) {
                    iLoadMore.onTranslate(model, locationHolder.getAbsoluteAdapterPosition());
                }
                return null;
            });


            // Passing false hides the avatar image when the model has no lastLocation, instead of
            // showing a placeholder.
            initCircleNumber(locationHolder.iv_avatar, locationHolder.tv_number, model, mActivity, false);

            //region Question
            if (model.isViewedMore) {
                locationHolder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                locationHolder.iv_view_more.setVisibility(View.GONE);
            } else {
                locationHolder.ll_question_answer_the_rest.setVisibility(View.GONE);
                // The view-more link is offered when hidden blocks exist or the model can load
                // more; reading the child count here depends on the questions having been drawn
                // above.
                if (locationHolder.ll_question_answer_the_rest.getChildCount() > 0 || model.isLoadMore()) {
                    locationHolder.iv_view_more.setVisibility(View.VISIBLE);
                } else {
                    locationHolder.iv_view_more.setVisibility(View.GONE);
                }
            }
            //endregion

            locationHolder.itemView.setOnClickListener(v -> {
                // A row that still has data to fetch hands the tap to onViewMore(model) and does
                // not toggle; without a listener it falls back to showDetail.
                if (model.hasToLoadMore()) {
                    if (iLoadMore != null) {
                        iLoadMore.onViewMore(model);
                        return;
                    }
                }

                showDetail(locationHolder, model);
            });

            // A new comment adapter is built on each bind, and its callback writes the view-all
            // choice back into the model, so the choice survives the row being rebound.
            RVAdapterComment rvAdapterComment = new RVAdapterComment(mActivity, model.isTranslate, model.isViewAllComments, isViewAll -> model.isViewAllComments = isViewAll);
            // This position is what onMessageSent later receives to find the entry.
            rvAdapterComment.setPosition(position);
            rvAdapterComment.setListener(this);
            rvAdapterComment.setFragment("fragment_user_map");
            LinearLayoutManager rvLayoutManager = new LinearLayoutManager(mActivity);
            locationHolder.rv_comment.setLayoutManager(rvLayoutManager);
            locationHolder.rv_comment.setAdapter(rvAdapterComment);
            // Without question_soa there is no comment thread, and the list is hidden.
            if (((DataModel) datas.get(position)).question_soa != null) {
                locationHolder.rv_comment.setVisibility(View.VISIBLE);
                rvAdapterComment.setData(((DataModel) datas.get(position)).question_soa.commentList, ((DataModel) datas.get(position)).timeline_id);
            } else {
                locationHolder.rv_comment.setVisibility(View.GONE);
            }

            // The avatar frame shows only for a non-empty lastLocation; an empty string hides it
            // here, while initCircleNumber treats it as present.
            if (locationHolder.fl_avatar != null) {
                locationHolder.fl_avatar.setVisibility((model.lastLocation == null || model.lastLocation.isEmpty()) ? View.GONE : View.VISIBLE);
            }


        }
    }

    /**
     * Rebuilds one row's question blocks from model.responses, splitting them between the
     * first-three and rest containers, and appends each response's photos to filesList for the
     * photo strip.
     */
    private void drawQuestions(LocationHolder locationHolder, DataModel model, ArrayList<String> filesList) {
        if (model.responses != null && model.responses.size() > 0) {
            boolean isAuditPage = model.verificationtype != null && model.verificationtype.equals("562");

            // Recycled holders still carry the previous row's blocks, so both containers are
            // emptied before rebuilding.
            locationHolder.ll_question_answer_first_3.removeAllViews();
            locationHolder.ll_question_answer_the_rest.removeAllViews();

            for (int i = 0; i < model.responses.size(); i++) {
                final TimelineResponseModel timelinResponseModel = model.responses.get(i);

                //region Header
                if (timelinResponseModel.type.equals("7")) {
                    // Header type "7" renders a star rating block; without data2 it adds no block,
                    // but its photos are still collected below.
                    if (timelinResponseModel.data2 != null && timelinResponseModel.data2.size() > 0) {
                        LinearLayout layout = new LinearLayout(mActivity);
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setLayoutParams(params);

                        LinearLayout linearLayout = new LinearLayout(mActivity);
                        ViewGroup.MarginLayoutParams answerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Answers are indented 20dp under the question title.
                        answerLayoutParams.setMargins((int) KotlinHelper.Companion.dp2px(20, mActivity.getResources()), 0, 0, 0);
                        linearLayout.setLayoutParams(answerLayoutParams);

                        TextView question = new TextView(mActivity);
                        if (timelinResponseModel.highlight) {
                            question.setTextColor(AppUtils.getColor(mActivity, R.color.highlight_red));
                        }
                        question.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        question.setPadding(5, 5, 5, 5);
                        question.setText(timelinResponseModel.getQuestionLable() + timelinResponseModel.question_name);
                        question.setTypeface(null, Typeface.BOLD);
                        question.setMaxLines(1);
                        question.setLines(1);
                        question.setEllipsize(TextUtils.TruncateAt.END);
                        layout.addView(question);


                        LinearLayout linearLayoutRate = new LinearLayout(mActivity);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        if (timelinResponseModel.data2.size() != 0) {
                            // The first data2 entry holds the star count: for example content "3"
                            // draws three 20dp star icons in one row.
                            int value = Integer.parseInt(timelinResponseModel.data2.get(0).content);
                            for (int k = 0; k < value; k++) {
                                ImageView imageView_profile = new ImageView(mActivity);
                                ViewGroup.LayoutParams params_profile = new ViewGroup.LayoutParams(DataSingletonHelper.dpToPixel(mActivity, 20), DataSingletonHelper.dpToPixel(mActivity, 20));
                                imageView_profile.setLayoutParams(params_profile);
                                imageView_profile.setPadding(5, 0, 5, 0);
                                imageView_profile.setBackgroundResource(R.drawable.ic_star);
                                linearLayoutRate.addView(imageView_profile);
                            }
                        }
                        linearLayout.addView(linearLayoutRate);

                        AuditHelper.Companion.addScoringComment(locationHolder.itemView.getContext(), linearLayout, timelinResponseModel.noteModel, true);
                        AuditHelper.Companion.addPhotoRegardless(locationHolder.itemView.getContext(), linearLayout, timelinResponseModel.photoRegardless);

                        layout.addView(linearLayout);

                        FrameLayout view = null;
                        // In audit rows the block is wrapped by initAuditView in the response's
                        // colour, and the wrapper is what gets added.
                        if (isAuditPage) view = AuditHelper.Companion.initAuditView(locationHolder.itemView.getContext(), layout, timelinResponseModel.color);

                        // Placement counts blocks already in the first container: with five
                        // blocks, three land there and two go to the rest container that view-more
                        // reveals. Responses that add no block take no slot.
                        if (locationHolder.ll_question_answer_first_3.getChildCount() < 3) {
                            locationHolder.ll_question_answer_first_3.addView(view != null ? view : layout);
                        } else {
                            locationHolder.ll_question_answer_the_rest.addView(view != null ? view : layout);
                        }
                    }

                } else {//end header
                    //region Other
                    try {
                        //show only when there are answers or question photos to display
                        if (timelinResponseModel.data2.size() > 0 || TimelineCheckinHolder.Companion.isShowQuestionNameWithImages(timelinResponseModel.images, isAuditPage)) {
                            // Because this block sits inside the try, a response that throws is
                            // logged and skipped, while the photo collection after the try still
                            // runs for it.
                            LinearLayout layout = new LinearLayout(mActivity);
                            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.setLayoutParams(params);

                            LinearLayout answerLayout = new LinearLayout(mActivity);
                            ViewGroup.MarginLayoutParams answerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            answerLayout.setOrientation(LinearLayout.VERTICAL);
                            answerLayoutParams.setMargins((int) KotlinHelper.Companion.dp2px(20, mActivity.getResources()), 0, 0, 0);
                            answerLayout.setLayoutParams(answerLayoutParams);

                            TextView question = new TextView(mActivity);
                            if (timelinResponseModel.highlight) {
                                question.setTextColor(AppUtils.getColor(mActivity, R.color.highlight_red));
                            }
                            question.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            question.setPadding(5, 5, 5, 5);
                            // Tag questions drop the label prefix, and just below their title is
                            // not added at all.
                            question.setText((RVAdapterStoreMap.isTagQuestion(timelinResponseModel) ? "" : timelinResponseModel.getQuestionLable()) + timelinResponseModel.question_name);
                            question.setTypeface(null, Typeface.BOLD);
                            question.setMaxLines(1);
                            question.setLines(1);
                            question.setEllipsize(TextUtils.TruncateAt.END);
                            if (!RVAdapterStoreMap.isTagQuestion(timelinResponseModel)) layout.addView(question);

                            //region Add all the normal question first
                            timelinResponseModel.qty = 0d;
                            // The sums are reset before the loop adds to them, so binding the same
                            // model again does not double the totals.
                            timelinResponseModel.amount = 0d;
                            timelinResponseModel.price = 0d;

                            // Set when a tag view or an answer line with visible text is added;
                            // together with photos it decides whether the block is kept.
                            boolean hasValue = false;

                            //region Add tag
                            if (timelinResponseModel.type != null && timelinResponseModel.type.equals("10004")) {
                                // Type "10004" shows a tag view instead of option lines and always
                                // counts as a value.
                                TimelineTagView view = new TimelineTagView(mActivity, timelinResponseModel);
                                answerLayout.addView(view.getView());
                                hasValue = true;
                            } //endregion
                            else {
                                //region Regular question value
                                if (!KotlinHelper.Companion.isPhotoComment(timelinResponseModel.photoComment)) {//display multi choice question like normal
                                    // Entries whose content fails AppUtils.isValidString get no
                                    // line, yet the numbering below uses the raw index k, so
                                    // skipped entries leave gaps in the numbers.
                                    for (int k = 0; k < timelinResponseModel.data2.size(); k++) {
                                        if (AppUtils.isValidString(timelinResponseModel.data2.get(k).content)) {
                                            TextView options = new TextView(mActivity);
                                            if (timelinResponseModel.highlight) {
                                                options.setTextColor(AppUtils.getColor(mActivity, R.color.highlight_red));
                                            }
                                            options.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            options.setPadding(5, 5, 5, 5);
                                            if (timelinResponseModel.data2.get(k).content != null) {
                                                // If the content starts with ": ", those two
                                                // characters are dropped, so ": Red" becomes "Red".
                                                // The model itself is changed.
                                                if (timelinResponseModel.data2.get(k).content.startsWith(": ")) {
                                                    //Remove the leading colon from the question content
                                                    timelinResponseModel.data2.get(k).content = timelinResponseModel.data2.get(k).content.substring(2, timelinResponseModel.data2.get(k).content.length());
                                                }
                                            }

                                            // Whitespace-only content still gets a line but does
                                            // not count as a value.
                                            if (timelinResponseModel.data2.get(k).content.trim().length() > 0)
                                                hasValue = true;

                                            // Types 5, 4, 29 and 28 print numbered lines with
                                            // their sub-answers joined by "; ", for example
                                            // content "Shelf" with sub-answers "A" and "B" gives
                                            // "1. Shelf: A; B"; null sub-answers add no text.
                                            // Other types show the content, translated when the
                                            // model is in translate mode.
                                            if (timelinResponseModel.type.equals("5") || timelinResponseModel.type.equals("4") || timelinResponseModel.type.equals("29") || timelinResponseModel.type.equals("28")) {
                                                if (timelinResponseModel.data2.get(k).hanswer != null) {
                                                    String contentAnswer = "";
                                                    for (int j2 = 0; j2 < timelinResponseModel.data2.get(k).hanswer.size(); j2++) {
                                                        if (timelinResponseModel.data2.get(k).hanswer.get(j2).content != null) {
                                                            if (j2 != 0) {
                                                                contentAnswer += "; ";
                                                            }
                                                            contentAnswer += timelinResponseModel.data2.get(k).hanswer.get(j2).content;
                                                        }
                                                    }
                                                    options.setText((k + 1) + ". " + timelinResponseModel.data2.get(k).content + ": " + contentAnswer);
                                                } else {
                                                    options.setText((k + 1) + ". " + timelinResponseModel.data2.get(k).content);
                                                }
                                            } else {
                                                options.setText(timelinResponseModel.data2.get(k).getTranslateContent(model.isTranslate));
                                            }
                                            // For quantity types 16, 19, 20 and 21 the entries'
                                            // qty, amount and price strings are summed; when one
                                            // conversion throws, only that field of that entry is
                                            // left out.
                                            if (timelinResponseModel.type.equals("16")
                                                || timelinResponseModel.type.equals("19")
                                                || timelinResponseModel.type.equals("20")
                                                || timelinResponseModel.type.equals("21")) {

                                                try {
                                                    timelinResponseModel.qty += AppUtils.convertStringToDouble(timelinResponseModel.data2.get(k).qty);
                                                } catch (Exception ignore) {
                                                }
                                                try {
                                                    timelinResponseModel.amount += AppUtils.convertStringToDouble(timelinResponseModel.data2.get(k).amount);
                                                } catch (Exception ignore) {
                                                }
                                                try {
                                                    timelinResponseModel.price += AppUtils.convertStringToDouble(timelinResponseModel.data2.get(k).price);
                                                } catch (Exception ignore) {
                                                }
                                            }
                                            answerLayout.addView(options);
                                            YesNoQuestionHelper.Companion.checkToShowPhotoMerchandise(mActivity, timelinResponseModel.data2.get(k), answerLayout);
                                        }
                                    }
                                }
                                //endregion
                            }

                            //region Add Order ID
                            if (timelinResponseModel.order_id != null && !timelinResponseModel.order_id.isEmpty()) {
                                // An order ID line is added whenever the response has one, but it
                                // does not set hasValue.
                                TextView order = new TextView(mActivity);
                                order.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                order.setPadding(5, 5, 5, 5);
                                order.setText("Order ID: " + timelinResponseModel.order_id);
                                order.setTypeface(order.getTypeface(), Typeface.BOLD);
                                order.setTextColor(Color.parseColor("#555555"));
                                order.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.text_size_order_id));
                                answerLayout.addView(order);
                            }
                            //endregion

                            //region Total
                            if ((timelinResponseModel.is_multiple_input != 1 && timelinResponseModel.type.equals("16"))
                                || timelinResponseModel.type.equals("19")
                                || timelinResponseModel.type.equals("20")
                                || (timelinResponseModel.type.equals("21") && isShowTotal())) {
                                // The totals line appears for type 16 unless is_multiple_input is
                                // 1, always for 19 and 20, and for 21 only when the
                                // show_timeline_total setting is "1". Price is summed but not
                                // shown. For example amounts 10 and 4.25 print as "14.25" through
                                // nf2.
                                TextView txtTotal = new TextView(mActivity);
                                txtTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                txtTotal.setPadding(5, 5, 5, 5);
                                txtTotal.setGravity(Gravity.CENTER);
                                txtTotal.setTextColor(mActivity.getResources().getColor(R.color.highlight_orange));
                                txtTotal.setText(mActivity.getString(R.string.total_label) + ": " + mActivity.getString(R.string.quantity_label) + " = " + nf2.format(timelinResponseModel.qty) + ", " + mActivity.getString(R.string.amount_label) + " = " + nf2.format(timelinResponseModel.amount));
                                answerLayout.addView(txtTotal);
                            }
                            //endregion

                            //region Show photos
                            if (TimelineCheckinHolder.Companion.isShowQuestionNameWithImages(timelinResponseModel.images, isAuditPage)) {
                                AuditHelper.Companion.showPhotosQuestion(locationHolder.itemView.getContext(), answerLayout, timelinResponseModel.images, timelinResponseModel.imageList);
                            }
                            //endregion

                            if (hasValue || TimelineCheckinHolder.Companion.isShowQuestionNameWithImages(timelinResponseModel.images, isAuditPage)) {

                                // Blocks with neither a value nor photos are dropped, so a
                                // question whose only content is an order ID or a total is not
                                // shown.
                                AuditHelper.Companion.addScoringComment(locationHolder.itemView.getContext(), answerLayout, timelinResponseModel.noteModel, true);
                                AuditHelper.Companion.addPhotoRegardless(locationHolder.itemView.getContext(), answerLayout, timelinResponseModel.photoRegardless);

                                layout.addView(answerLayout);

                                FrameLayout view = null;
                                if (isAuditPage) view = AuditHelper.Companion.initAuditView(locationHolder.itemView.getContext(), layout, timelinResponseModel.color);

                                if (locationHolder.ll_question_answer_first_3.getChildCount() < 3) {
                                    locationHolder.ll_question_answer_first_3.addView(view != null ? view : layout);
                                } else {
                                    locationHolder.ll_question_answer_the_rest.addView(view != null ? view : layout);
                                }
                            }
                            //endregion//regular question
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //endregion//other
                }

                //region Find the image
                if (timelinResponseModel.images != null && timelinResponseModel.images.size() > 0) {
                    // Photos are collected for every response type, headers and skipped blocks
                    // included; only non-blank URLs are kept.
                    for (int m = 0; m < timelinResponseModel.images.size(); m++) {
                        if (timelinResponseModel.images.get(m) != null && timelinResponseModel.images.get(m).trim().length() > 0) {
                            filesList.add(timelinResponseModel.images.get(m));
                        }
                    }
                }

                // Merchandise photos, note photos and photoRegardless follow the question's own
                // images, in that order.
                TimelineUtils.Companion.addMerchandisePhotos(filesList, timelinResponseModel.data2);

                filesList.addAll(AuditHelper.Companion.getAddNotePhotos(timelinResponseModel.noteModel));
                if (timelinResponseModel.photoRegardless != null) {
                    filesList.addAll(timelinResponseModel.photoRegardless);
                } //endregion
            }
            // isShowDetail is a one-shot request: it is cleared first so the next bind does not
            // toggle again, then showDetail flips isViewedMore now that the rest container is
            // filled.
            if (model.isShowDetail) {
                model.setShowDetail(false);
                showDetail(locationHolder, model);
            }
        } else {
            // With no responses both containers are emptied, so a recycled holder shows no stale
            // blocks.
            locationHolder.ll_question_answer_first_3.removeAllViews();
            locationHolder.ll_question_answer_the_rest.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no rows.
        if (datas == null || datas.isEmpty()) {
            return 0;
        } else {
            return datas.size();
        }
    }

    /**
     * Read from the shared settings on every call; a missing settings object means no total.
     */
    private boolean isShowTotal() {
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_timeline_total);
    }

    /**
     * A null argument is ignored and keeps the current rows. Otherwise the elements are copied
     * into the existing list object, which the scroll listener also appends to, and every row is
     * redrawn.
     */
    public void setDataModels(ArrayList datas) {
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageSent(int position, CommentModel commentModel) {
        // The position comes from the row's comment adapter, set in onBindViewHolder; the entry
        // there must have a question_soa, and the comment is tied to its question and panellist
        // ids before the broadcast.
        commentModel.question_id = ((DataModel) datas.get(position)).question_soa.questionid;
        commentModel.business_panellist_id = ((DataModel) datas.get(position)).question_soa.business_panellist_id;

        // The adapter does not send the comment itself; it broadcasts it and then updates the
        // local list without waiting for any reply.
        Intent intent = new Intent("commentIntentFilter");
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentModel", commentModel);
        intent.putExtras(bundle);
        mActivity.sendBroadcast(intent);

        ((DataModel) datas.get(position)).question_soa.commentList.remove(((DataModel) datas.get(position)).question_soa.commentList.size() - 1);

        ((DataModel) datas.get(position)).question_soa.commentList.add(commentModel);

        // The last list element is taken to be the input placeholder: it is replaced by the sent
        // comment and a fresh placeholder with isContent false is appended, so [c1, input] becomes
        // [c1, sent, input]. An empty list makes the removal throw.
        CommentModel model = new CommentModel();
        model.isContent = false;

        ((DataModel) datas.get(position)).question_soa.commentList.add(model);
        // Rebinding the row builds a new comment adapter over the updated list.
        this.notifyItemChanged(position);
    }

    /**
     * Progress row shown for a null entry; ButterKnife fills progressBar through its binding
     * class.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progressBar)
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Blank row; onCreateViewHolder returns it for any view type other than 1 and 3.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Holds the views of one timeline row; ButterKnife.bind in the constructor fills every field
     * declared here, including those that share a declaration with an annotated one.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address, tv_date_time, tv_no_of_task, tv_number, tvState;
        @BindView(R.id.ll_question_answer_first_3)
        LinearLayout ll_question_answer_first_3, ll_question_answer_the_rest, ll_view_more, llAudio, ll_scoring_header;
        @BindView(R.id.iv_view_more)
        TextView iv_view_more, tvAudioDuration, tv_photo_report_comment, tvPastDate, tvRewardPaid, tvSignatureTag, tv_total_score, tv_see_translation;
        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;
        @BindView(R.id.fl_avatar)
        FrameLayout fl_avatar, fl_report;
        @BindView(R.id.rv_comment)
        RecyclerView rv_comment;

        @BindView(R.id.flexbox_photo) ConstraintLayout flexboxPhoto;
        @BindView(R.id.rc_photo_flexbox) RecyclerView rcPhotoFlexbox;
        @BindView(R.id.iv_single_photo) ImageView ivSinglePhoto;

        LocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Toggles the expanded state only when hidden blocks exist: with two blocks in the rest
     * container and isViewedMore false, the flag becomes true, the blocks show and the link hides,
     * and a second call reverses it. With nothing hidden both stay gone and the flag is left as it
     * was.
     */
    void showDetail(LocationHolder locationHolder, DataModel model) {
        if (locationHolder.ll_question_answer_the_rest.getChildCount() > 0) {
            model.isViewedMore = !model.isViewedMore;
            if (model.isViewedMore) {
                locationHolder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                locationHolder.iv_view_more.setVisibility(View.GONE);
            } else {
                locationHolder.ll_question_answer_the_rest.setVisibility(View.GONE);
                locationHolder.iv_view_more.setVisibility(View.VISIBLE);
            }
        } else {
            locationHolder.ll_question_answer_the_rest.setVisibility(View.GONE);
            locationHolder.iv_view_more.setVisibility(View.GONE);
        }
    }

    /**
     * The recycler's layout manager must be a LinearLayoutManager, or the cast throws. The
     * listener calls the iLoadMore passed here, not the field set by setiLoadMore.
     */
    public void setRecyclerView(RecyclerView recyclerView, ILoadMore iLoadMore) {

        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                if (llm != null) {
                    totalItemCount = llm.getItemCount();
                    lastVisibleItem = llm.findLastVisibleItemPosition();
                }
                // Fires when the last visible position is within visibleThreshold of the end: 20
                // items with position 15 visible gives 20 <= 20. isLoading blocks repeat requests,
                // and the shared isAllItemRequested flag stops them once everything is requested.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (!DataSingletonHelper.getInstance().isAllItemRequested) {
                        isLoading = true;
                        // The null entry becomes a loading row of view type 3, and onViewMore is
                        // called with no model to ask for the next page.
                        datas.add(null);
                        RVAdapterUserMap.this.notifyItemInserted(datas.size() - 1);
                        if (iLoadMore != null) {
                            iLoadMore.onViewMore(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only re-arms the scroll trigger; the null entry appended for loading is not removed here.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Static, so it needs only the views, model and context; initMaker decides whether the image
     * view is shown when there is no lastLocation. Exceptions are logged and swallowed, which
     * leaves the views as they were.
     */
    public static void initCircleNumber(ImageView marker, TextView tvNumber, DataModel model, Context context, boolean initMaker) {
        try {
            if (model.lastLocation != null) {
                // INVISIBLE rather than GONE keeps the image's space in the layout.
                marker.setVisibility(View.INVISIBLE);

                // Badge background follows the filter type: check-in only, task only, and anything
                // else, a null type included, uses the combined style.
                if (isCheckInOnly(model)) {
                    tvNumber.setBackgroundResource(R.drawable.bg_marker_checkin_only);
                } else if (isTaskOnly(model)) {
                    tvNumber.setBackgroundResource(R.drawable.bg_marker_task_only);
                } else {
                    tvNumber.setBackgroundResource(R.drawable.bg_marker_checkin_and_task);
                }

                tvNumber.setText(model.lastLocation);

            } else {
                marker.setVisibility(initMaker ? View.VISIBLE : View.GONE);
                // The placeholder image is set only once the view has been measured with a width.
                if (initMaker && marker.getWidth() > 0) {
                    marker.setImageResource(R.drawable.bg_marker_avatar);
                }

                // Glide loads the avatar into the same view and falls back to the placeholder
                // avatar on error; an empty URL leaves the image untouched.
                if (model.user_avatar != null && !model.user_avatar.isEmpty()) {
                    Glide.with(context).load(model.user_avatar).fitCenter().error(R.drawable.ic_avatar_placeholder).into(marker);
                }

            }

            // An empty lastLocation still counts as present here and shows the number badge.
            tvNumber.setVisibility(model.lastLocation != null ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The marker tag carries the entry id; a missing tag, an empty id or no IScroll does
        // nothing. Returning false lets the map apply its default marker behaviour as well.
        if (marker.getTag() != null) {
            String id = marker.getTag().toString();
            if (id != null && !id.isEmpty()) {
                if (IScroll != null) {
                    IScroll.scrollTo(id);
                }
            }
        }

        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Same id lookup and scroll as a marker tap.
        if (marker.getTag() != null) {
            String id = marker.getTag().toString();
            if (id != null && !id.isEmpty()) {
                if (IScroll != null) {
                    IScroll.scrollTo(id);
                }
            }
        }
    }

    public void setIScroll(IScrollTo IScroll) {
        this.IScroll = IScroll;
    }

    /**
     * Parses created_date with the device's default locale and time zone; a null, empty or
     * unparseable value counts as today, so false comes back only for a parsed date on another
     * day.
     */
    public static Boolean isToday(DataModel model) {
        String created = model.created_date;
        if (created != null && !created.isEmpty()) {
            Date date = null;
            DateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = parser.parse(created);
                return DateUtils.isToday(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * A null filter type never matches in these three checks.
     */
    public static Boolean isCheckInOnly(DataModel model) {
        return model.timelineFilterType != null && model.timelineFilterType.equals(TimelineFilterType.CHECKIN_ONLY.getType());
    }

    public static Boolean isTaskOnly(DataModel model) {
        return model.timelineFilterType != null && model.timelineFilterType.equals(TimelineFilterType.TASK_ONLY.getType());
    }

    public static Boolean isCheckInWithTask(DataModel model) {
        return model.timelineFilterType != null && model.timelineFilterType.equals(TimelineFilterType.CHECKIN_WITH_TASK.getType());
    }

    /**
     * This is the field the row click and translate actions use; page requests from scrolling go
     * to the listener passed to setRecyclerView.
     */
    public void setiLoadMore(ILoadMore iLoadMore) {
        this.iLoadMore = iLoadMore;
    }
}
