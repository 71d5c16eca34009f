/*
 * Wires each view field of a RVAdapterStoreMap.LocationHolder to the matching child of an inflated
 * location card, and clears those fields again on unbind. The constructor needs a view that
 * contains every listed id, because each lookup is required. unbind may run only once: it nulls
 * the stored target, and a second call throws. The LocationHolder constructor starts this binding
 * through ButterKnife.bind. Adding or renaming a @BindView field there therefore needs a matching
 * lookup line and a matching clearing line here.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CircleAvatarName;

/**
 * Implements Unbinder so the holder's view references can be released. The holder is kept only
 * from construction until the first unbind call.
 */
public class RVAdapterStoreMap$LocationHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  private RVAdapterStoreMap.LocationHolder target;

  /**
   * Each lookup finds the view by id under source and casts it to the given class. It throws with
   * a message quoting the field description if the id is absent or the type differs, so the layout
   * must contain all twenty-seven ids with matching view types.
   */
  @UiThread
  public RVAdapterStoreMap$LocationHolder_ViewBinding(RVAdapterStoreMap.LocationHolder target,
      View source) {
    this.target = target;

    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
    target.tv_no_of_task = Utils.findRequiredViewAsType(source, R.id.tv_no_of_task, "field 'tv_no_of_task'", TextView.class);
    // The avatar is bound as the app's CircleAvatarName view, so the element with this id must be
    // that custom type and not a plain ImageView.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleAvatarName.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.ll_question_answer_first_3 = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_first_3, "field 'll_question_answer_first_3'", LinearLayout.class);
    target.ll_question_answer_the_rest = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_the_rest, "field 'll_question_answer_the_rest'", LinearLayout.class);
    target.ll_view_more = Utils.findRequiredViewAsType(source, R.id.ll_view_more, "field 'll_view_more'", LinearLayout.class);
    // The class argument must match the field's declared type, here TextView, or the cast in the
    // lookup fails at bind time.
    target.iv_view_more = Utils.findRequiredViewAsType(source, R.id.iv_view_more, "field 'iv_view_more'", TextView.class);
    target.rv_comment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rv_comment'", RecyclerView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.llAudio, "field 'llAudio'", LinearLayout.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tvAudioDuration, "field 'tvAudioDuration'", TextView.class);
    target.tvPastDate = Utils.findRequiredViewAsType(source, R.id.tvPastDate, "field 'tvPastDate'", TextView.class);
    target.tvRewardPaid = Utils.findRequiredViewAsType(source, R.id.tvRewardPaid, "field 'tvRewardPaid'", TextView.class);
    target.tvSignatureTag = Utils.findRequiredViewAsType(source, R.id.tvSignatureTag, "field 'tvSignatureTag'", TextView.class);
    target.tv_photo_report_comment = Utils.findRequiredViewAsType(source, R.id.tv_photo_report_comment, "field 'tv_photo_report_comment'", TextView.class);
    target.ll_scoring_header = Utils.findRequiredViewAsType(source, R.id.ll_scoring_header, "field 'll_scoring_header'", LinearLayout.class);
    target.tv_total_score = Utils.findRequiredViewAsType(source, R.id.tv_total_score, "field 'tv_total_score'", TextView.class);
    target.fl_report = Utils.findRequiredViewAsType(source, R.id.fl_report, "field 'fl_report'", FrameLayout.class);
    target.rcSignature = Utils.findRequiredViewAsType(source, R.id.rcSignature, "field 'rcSignature'", RecyclerView.class);
    target.llSignatureView = Utils.findRequiredViewAsType(source, R.id.llSignatureView, "field 'llSignatureView'", LinearLayout.class);
    target.tvSubmitSignatures = Utils.findRequiredViewAsType(source, R.id.tvSubmitSignatures, "field 'tvSubmitSignatures'", TextView.class);
    target.tv_see_translation = Utils.findRequiredViewAsType(source, R.id.tv_see_translation, "field 'tv_see_translation'", TextView.class);
    target.rcPhotoFlexbox = Utils.findRequiredViewAsType(source, R.id.rcPhotoFlexbox, "field 'rcPhotoFlexbox'", RecyclerView.class);
    target.ivSinglePhoto = Utils.findRequiredViewAsType(source, R.id.ivSinglePhoto, "field 'ivSinglePhoto'", ImageView.class);
    target.flexboxPhoto = Utils.findRequiredViewAsType(source, R.id.flexboxPhoto, "field 'flexboxPhoto'", ConstraintLayout.class);
  }

  /**
   * Detaches the holder. The stored target is cleared first, and then every bound field is nulled,
   * so the holder no longer references the row's views.
   */
  @Override
  public void unbind() {
    RVAdapterStoreMap.LocationHolder target = this.target;
    // A second call finds target already null and throws rather than clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must stay in step with the constructor. A field bound above but not cleared here
    // keeps its view reachable from the holder after unbind.
    target.tv_user_store_address = null;
    target.tv_date_time = null;
    target.tv_no_of_task = null;
    target.iv_avatar = null;
    target.tv_number = null;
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
    target.rcSignature = null;
    target.llSignatureView = null;
    target.tvSubmitSignatures = null;
    target.tv_see_translation = null;
    target.rcPhotoFlexbox = null;
    target.ivSinglePhoto = null;
    target.flexboxPhoto = null;
  }
}
