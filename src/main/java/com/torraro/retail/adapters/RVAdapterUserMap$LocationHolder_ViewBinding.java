/*
 * Fills every view field of a LocationHolder from an inflated timeline row and clears them all
 * again on unbind, following ButterKnife's Unbinder contract. The holder's constructor calls
 * ButterKnife.bind(this, itemView), which reaches this constructor with the row as source, and the
 * adapter then reads these fields on each bind. The only state is the target reference, and a null
 * target marks the bindings as already cleared.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RVAdapterUserMap$LocationHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind also uses it to detect a repeated call.
   */
  private RVAdapterUserMap.LocationHolder target;

  /**
   * Runs on the UI thread with the holder's own item view as source, so each lookup searches only
   * that row.
   */
  @UiThread
  public RVAdapterUserMap$LocationHolder_ViewBinding(RVAdapterUserMap.LocationHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is absent from
    // the row or the view has another type, so the row layout must contain every id listed below.
    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
    target.tv_no_of_task = Utils.findRequiredViewAsType(source, R.id.tv_no_of_task, "field 'tv_no_of_task'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.fl_avatar = Utils.findRequiredViewAsType(source, R.id.fl_avatar, "field 'fl_avatar'", FrameLayout.class);
    target.ll_question_answer_first_3 = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_first_3, "field 'll_question_answer_first_3'", LinearLayout.class);
    target.ll_question_answer_the_rest = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_the_rest, "field 'll_question_answer_the_rest'", LinearLayout.class);
    target.ll_view_more = Utils.findRequiredViewAsType(source, R.id.ll_view_more, "field 'll_view_more'", LinearLayout.class);
    // The iv_view_more field is bound as a TextView, so the view with that id in the layout has to
    // be a TextView or a subclass of it.
    target.iv_view_more = Utils.findRequiredViewAsType(source, R.id.iv_view_more, "field 'iv_view_more'", TextView.class);
    target.rv_comment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rv_comment'", RecyclerView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'llAudio'", LinearLayout.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'tvAudioDuration'", TextView.class);
    target.tvPastDate = Utils.findRequiredViewAsType(source, R.id.tv_past_date, "field 'tvPastDate'", TextView.class);
    target.tvRewardPaid = Utils.findRequiredViewAsType(source, R.id.tv_reward_paid, "field 'tvRewardPaid'", TextView.class);
    target.tvSignatureTag = Utils.findRequiredViewAsType(source, R.id.tv_signature_tag, "field 'tvSignatureTag'", TextView.class);
    target.tv_photo_report_comment = Utils.findRequiredViewAsType(source, R.id.tv_photo_report_comment, "field 'tv_photo_report_comment'", TextView.class);
    target.ll_scoring_header = Utils.findRequiredViewAsType(source, R.id.ll_scoring_header, "field 'll_scoring_header'", LinearLayout.class);
    target.tv_total_score = Utils.findRequiredViewAsType(source, R.id.tv_total_score, "field 'tv_total_score'", TextView.class);
    target.fl_report = Utils.findRequiredViewAsType(source, R.id.fl_report, "field 'fl_report'", FrameLayout.class);
    target.tv_see_translation = Utils.findRequiredViewAsType(source, R.id.tv_see_translation, "field 'tv_see_translation'", TextView.class);
    // These three views back the photo strip that the adapter fills through
    // TimelineUtils.initFlexboxPhotos on every bind.
    target.rcPhotoFlexbox = Utils.findRequiredViewAsType(source, R.id.rc_photo_flexbox, "field 'rcPhotoFlexbox'", RecyclerView.class);
    target.ivSinglePhoto = Utils.findRequiredViewAsType(source, R.id.iv_single_photo, "field 'ivSinglePhoto'", ImageView.class);
    target.flexboxPhoto = Utils.findRequiredViewAsType(source, R.id.flexbox_photo, "field 'flexboxPhoto'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserMap.LocationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second call fails at the check
    // above.
    this.target = null;

    // Nulling every field drops the holder's references to the row's views; the holder must not be
    // bound again afterwards, since each field read in onBindViewHolder would then be null.
    target.tv_user_store_address = null;
    target.tv_date_time = null;
    target.tv_no_of_task = null;
    target.tv_number = null;
    target.iv_avatar = null;
    target.fl_avatar = null;
    target.ll_question_answer_first_3 = null;
    target.ll_question_answer_the_rest = null;
    target.ll_view_more = null;
    target.iv_view_more = null;
    target.rv_comment = null;
    target.tvState = null;
    target.llAudio = null;
    target.tvAudioDuration = null;
    target.tvPastDate = null;
    target.tvRewardPaid = null;
    target.tvSignatureTag = null;
    target.tv_photo_report_comment = null;
    target.ll_scoring_header = null;
    target.tv_total_score = null;
    target.fl_report = null;
    target.tv_see_translation = null;
    target.rcPhotoFlexbox = null;
    target.ivSinglePhoto = null;
    target.flexboxPhoto = null;
  }
}
