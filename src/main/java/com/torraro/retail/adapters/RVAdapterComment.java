/*
 * Shows a timeline item's comments in a RecyclerView, with one trailing input row for writing a
 * new comment and attaching a photo. The comments list holds CommentModel rows; isContent picks
 * the view type, 1 for a posted comment and 0 for the input row. setData filters incoming rows and
 * keeps a full copy in allComments, while comments holds what is on screen, capped at two rows
 * until "view more" switches isViewAllComments on. Sending a comment edits comments in place and
 * then reports it through CommentListener; picking a photo records the current context in static
 * fields before the camera or gallery opens.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.audit.NotePhotoAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.interfaces.ViewAllComment;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.view.CircleAvatarName;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RVAdapterComment extends BaseCommentAdapter {

    /**
     * These static fields hold the state at the moment the photo picker opens; every adapter
     * instance shares them, so the most recent tap overwrites them.
     */
    public static int chosenPos;
    public static String commentId;
    public static String commentInputted;
    public static String timelineId;
    public static String chosenFragment;

    private Context activity;

    private CommentListener commentListener;
    /**
     * Rows currently shown: posted comments followed by one input row whose isContent is false.
     */
    private List comments;
    /**
     * Full filtered list from the last setData call, used when the user expands to see every
     * comment.
     */
    private List allComments = new ArrayList();
    private SimpleDateFormat format;
    private String fragment;

    private String itemTimelineId;
    /**
     * Index of the owning item in the outer list, as given by setPosition; it is passed to
     * onMessageSent and saved in chosenPos.
     */
    private int position;
    private boolean isTranslate = false;
    /**
     * When false, getItemCount shows at most two rows and sending a comment drops the oldest row.
     */
    boolean isViewAllComments = false;

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }
    ViewAllComment viewAllComment;
    /**
     * Seeds comments with one input row, so before any setData the list shows just the compose box
     * and getItemCount returns 1.
     */
    public RVAdapterComment(Context activity, boolean isTranslate, boolean isViewAllComment, ViewAllComment viewAllComment) {
        this.activity = activity;
        this.comments = new ArrayList();
        CommentModel inputRow = new CommentModel();
        inputRow.isContent = false;
        this.comments.add(inputRow);
        // Formats the timestamp of comments created locally when the send button is tapped, such
        // as 05/03 14:07.
        format = new SimpleDateFormat("dd/MM HH:mm", Locale.US);
        this.isTranslate = isTranslate;
        this.isViewAllComments = isViewAllComment;
        this.viewAllComment = viewAllComment;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type comes from getItemViewType: 1 for a comment row, anything else for the input
        // row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_comment_holder, parent, false);
            return new CommentHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_comment_input, parent, false);
            return new CommentInputHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder) {
            CommentHolder commentHolder = (CommentHolder) holder;
            CommentModel commentModel= (CommentModel) comments.get(position);
            commentHolder.tv_user_name.setText(((CommentModel) comments.get(position)).username);
            commentHolder.tv_date_time.setText(((CommentModel) comments.get(position)).date_formated);
            commentHolder.iv_avatar.loadPhoto(commentModel.avatar,commentModel.userAvatarName);

            // isTranslate picks which text to show; an empty or null result hides the text view,
            // leaving just the photos or status.
            String content = ((CommentModel) comments.get(position)).getTranslateContent(isTranslate);
            commentHolder.tv_comment.setText(content);
            commentHolder.tv_comment.setVisibility(content != null && !content.isEmpty() ? View.VISIBLE : View.GONE);
            String image = ((CommentModel) comments.get(position)).img_url;
            // Clears the previous adapter first, so a recycled holder whose new row has no images
            // shows no old photos.
            if (commentHolder.rcCommentPhotos != null) commentHolder.rcCommentPhotos.setAdapter(null);
            if(image != null && !image.isEmpty()) {
                // The img_url string may list several photos; a tap on one opens a full-screen
                // viewer starting at the tapped index p.
                List<String> listPhotos = KotlinHelper.Companion.getPhotoListFromString(image);
                if (listPhotos.size() > 0 && commentHolder.rcCommentPhotos != null) {
                    NotePhotoAdapter adapter = new NotePhotoAdapter(listPhotos, (photos, p) -> {
                        FullImageDialog fullImageDialog = new FullImageDialog(commentHolder.itemView.getContext(), listPhotos, p);
                        fullImageDialog.showDialog();
                        return null;
                    });
                    commentHolder.rcCommentPhotos.setAdapter(adapter);
                }
            }

            // Fills or hides the action status badge from the comment's action_status value.
            KotlinHelper.Companion.actionStatus(commentHolder.flActionStatus,commentHolder.tvActionStatus,commentModel.action_status);
        }else {
            CommentInputHolder holder1 = (CommentInputHolder) holder;

            // Sending requires a listener and non-blank text; whitespace-only input does nothing.
            holder1.btn_send.setOnClickListener(view -> {
                if (commentListener != null && holder1.ed_input_chat.getText().toString().trim().length() > 0) {
                    CommentModel temp = new CommentModel();
                    // Author name, avatar and avatar details come from the stored user settings,
                    // so the new row shows up right away without a server round trip.
                    temp.username = AppHelper.sp.getString("fullname","");
                    temp.content = holder1.ed_input_chat.getText().toString();
                    temp.isContent = true;
                    temp.isImage = false;
                    temp.date_formated = AppUtils.getDateTimeStamp(format);
                    temp.avatar = AppHelper.sp.getString("avatar","");
                    String userAvatarNameString = AppHelper.sp.getString("user_avatar_name", "");
                    if (userAvatarNameString != null) {
                        Gson gson = new Gson();
                        UserAvatarName userAvatarName = gson.fromJson(userAvatarNameString, UserAvatarName.class);
                        temp.userAvatarName = userAvatarName;
                    }

                    // The last row is the input box; it is re-appended after the new comment
                    comments.remove(comments.size() - 1);
                    holder1.ed_input_chat.setText("");
                    // Example in collapsed mode: [c1, input] becomes [c1], then [c1, new], then
                    // [c1, new, input]; size 3 is more than 2, so c1 is removed, leaving [new,
                    // input].
                    comments.add(temp);
                    CommentModel temp2 = new CommentModel();
                    temp2.isContent = false;
                    this.comments.add(temp2);
                    if (!isViewAllComments && comments.size() > 2) comments.remove(0);

                    // The list is refreshed before the listener is told, so the new comment is
                    // already visible while it is being sent.
                    notifyDataSetChanged();

                    commentListener.onMessageSent(this.position, temp);
                }
            });

            // Offers camera, gallery or cancel; the camera and gallery paths pass different
            // request codes, 917 and 918, so the result can be told apart.
            holder1.choice_img.setOnClickListener(view -> {
                new AlertDialog.Builder(activity)
                        .setPositiveButton(R.string.take_a_picture_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.startTakePictureIntent(activity, 917, null);
                            }
                        })
                        .setNegativeButton(R.string.select_a_picture_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Marks the pick as coming from the gallery in the shared
                                // singleton before the chooser opens.
                                DataSingletonHelper.getInstance().isFromCamera = false;
                                Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                ((AppCompatActivity) activity).startActivityForResult(Intent.createChooser(openGalleryIntent, "Complete action using"), 918);

                            }
                        })
                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                // These run right after the dialog is shown, before the user chooses, so they save
                // the typed text and target even if the user cancels.
                chosenPos = this.position;
                commentInputted = holder1.ed_input_chat.getText().toString();
                timelineId = itemTimelineId;
                // Here position is the bind-time index of the input row, not the field. A row
                // without an id gets one from the current time in milliseconds, so commentId is
                // never null.
                if (((CommentModel) comments.get(position)).id == null)
                    ((CommentModel) comments.get(position)).id = "" + System.currentTimeMillis();
                commentId = ((CommentModel) comments.get(position)).id;
                chosenFragment = fragment;
            });

            // Decides from allComments and the current mode whether the "view more" strip shows.
            enableViewMore(allComments, holder, isViewAllComments);
            holder1.llViewMore.setOnClickListener(view -> {
                // Expanding is one-way within this adapter: comments becomes the full list and
                // getItemCount from then on returns its full size.
                isViewAllComments = true;
                comments.clear();
                comments.addAll(allComments);
                if (viewAllComment != null) {
                    viewAllComment.onViewAll(isViewAllComments);
                }
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list yields 0, so that case falls back to the input row type.
        return comments != null && !comments.isEmpty() && ((CommentModel) comments.get(position)).isContent ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Collapsed mode shows at most two rows, for example one comment and the input row; a list
        // holding only the input row gives 1.
        if (comments == null) return 1;
        if (isViewAllComments) {
            return comments.size();
        } else {
            if (comments.size() >= 2) return 2;
            else return 1;
        }
    }

    /**
     * The list passed in is changed in place: blank rows are removed from it before it is copied.
     */
    public void setData(List lst, String itemTimelineId) {
        this.itemTimelineId = itemTimelineId;
        if (lst != null) {
            // Drop content rows that have neither text nor an image
            for (int j = lst.size() - 1; j >= 0; j--) {
                if ((((CommentModel) lst.get(j)).content == null || ((CommentModel) lst.get(j)).content != null && ((CommentModel) lst.get(j)).content.trim().length() == 0)) {
                    if ((((CommentModel) lst.get(j)).img_url == null || ((CommentModel) lst.get(j)).img_url != null && ((CommentModel) lst.get(j)).img_url.trim().length() == 0)) {
                        if (((CommentModel) lst.get(j)).isContent) {
                            lst.remove(j);
                        }
                    }
                }
            }
            this.allComments.clear();
            this.allComments.addAll(lst);
            this.comments.clear();
            // The expanded view copies all rows; the collapsed view uses the subset chosen by the
            // base class helper.
            this.comments.addAll(isViewAllComments ? allComments : filterTheFirstAndCommentBox(lst));
            notifyDataSetChanged();
        }
    }

    /**
     * Input row holder. Its fields are filled by the matching ViewBinding class when
     * ButterKnife.bind runs in the constructor.
     */
    class CommentInputHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ed_input_chat)
        EditText ed_input_chat;

        @BindView(R.id.btn_send)
        ImageView btn_send;

        @BindView(R.id.choice_img)
        ImageView choice_img;

        @BindView(R.id.llViewMore)
        LinearLayout llViewMore;

        @BindView(R.id.tvViewMore)
        TextView tvViewMore;

        CommentInputHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Comment row holder. Its views are bound by id in the constructor, and rcCommentPhotos gets a
     * fresh photo adapter on each bind.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_avatar)
        CircleAvatarName iv_avatar;

        @BindView(R.id.tv_user_name)
        TextView tv_user_name;

        @BindView(R.id.tv_date_time)
        TextView tv_date_time;

        @BindView(R.id.tv_comment)
        TextView tv_comment;

        @BindView(R.id.rcCommentPhotos)
        RecyclerView rcCommentPhotos;

        @BindView(R.id.flActionStatus)
        ViewGroup flActionStatus;

        @BindView(R.id.tvActionStatus)
        TextView tvActionStatus;

        CommentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
