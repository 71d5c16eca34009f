/*
 * Shows a list of image paths in a RecyclerView, with a delete button, a tap callback and, on some
 * layouts, a comment field for each image. The adapter stores the caller's path list itself and
 * changes it in place on add and delete. imageModels runs alongside imgPath by position:
 * SurveyHelper adds models when paths are added and removes them on delete. Typed comments are
 * written into imageModels at the holder's current position. The isCamera and isAskForTheComment
 * flags are fixed at construction and choose one item layout for the whole list.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.ImageModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.SurveyHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class ImageFreeTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Untyped list whose elements are cast to String wherever they are read, so every element must
     * be a String.
     */
    private List imgPath;
    private DeletedListener mDeletedListener;
    private Context mContext;
    /**
     * Comment models read by the same position as imgPath, so the two lists have to stay in the
     * same order.
     */
    public ArrayList<ImageModel> imageModels = new ArrayList<>();
    private boolean isCamera;
    private boolean isAskForTheComment;
    public ImageFreeTextAdapter(Context context, List imgPath, DeletedListener deletedListener, boolean isCamera, boolean isAskForTheComment) {
        this.imgPath = imgPath;
        this.mContext = context;
        this.mDeletedListener = deletedListener;
        this.isCamera = isCamera;
        this.isAskForTheComment = isAskForTheComment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_image_survey, viewGroup, false);
        // isCamera takes priority: with both flags true the camera layout is used, and with both
        // false the default layout inflated above is kept.
        if(isCamera) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_image_survey_camera, viewGroup, false);
        }
        else if(isAskForTheComment) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_image_survey_both_image_and_comment, viewGroup, false);
        }

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase,
                                 final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolderBase;
        // Online loading goes through AppUtils, which receives the spinner. Offline loading calls
        // Glide directly below and hides the spinner itself.
        if (AppHelper.isOnline()) {
            AppUtils.loadImageToImageViewLoading(mContext,myViewHolder.pb_loading, myViewHolder.imgFreeText, (String) imgPath.get(position),true);
        } else {
            // Offline: load the path directly and hide the spinner once loading ends
            Glide.with(mContext).load((String) imgPath.get(position)).centerCrop()
                    .placeholder(R.drawable.ic_no_image_placeholder).error(R.drawable.ic_no_image_placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (myViewHolder.pb_loading != null) {
                                myViewHolder.pb_loading.setVisibility(View.GONE);
                            }
                            // Returning false lets Glide still apply the error drawable, or the
                            // loaded image, to the ImageView after the spinner is hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (myViewHolder.pb_loading != null) {
                                myViewHolder.pb_loading.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).into(myViewHolder.imgFreeText);
        }


        myViewHolder.fl_delete.setOnClickListener(view -> {
            // position is the one captured at bind time, so clicks whose position is no longer
            // inside the list are ignored.
            if (imgPath.isEmpty() || position >= imgPath.size()) return;
            // Posting defers the removal until the click has finished being handled.
            myViewHolder.fl_delete.post(() -> {
                removeItem(position);
            });
        });
        myViewHolder.imgFreeText.setOnClickListener(view -> {
            if (imgPath.isEmpty() || position >= imgPath.size()) return;
            if (mDeletedListener != null) {
                mDeletedListener.onItemClicked((String) imgPath.get(position));
            }
        });

        if (myViewHolder.etComment != null) {
            // Holders are recycled, so the old watcher is detached before setText. Otherwise
            // setText would fire it and write this item's text into the model it was last bound
            // to.
            if (myViewHolder.commentWatcher != null) {
                myViewHolder.etComment.removeTextChangedListener(myViewHolder.commentWatcher);
            }
            // If imageModels is shorter than the path list, the field keeps whatever text it
            // already holds.
            if (imageModels != null && imageModels.size() > position) {
                myViewHolder.etComment.setText(imageModels.get(position).getComment());
            }
            myViewHolder.commentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is read at edit time rather than taken from the bind-time
                    // value, so edits follow the item after earlier rows are removed.
                    SurveyHelper.Companion.updateCommentText(imageModels,
                            myViewHolder.getAbsoluteAdapterPosition(), s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            myViewHolder.etComment.addTextChangedListener(myViewHolder.commentWatcher);
        }
    }

    private void removeItem(int position) {
        // Rejects indexes outside the list, for example a stale position after another delete has
        // already shrunk it.
        if (position <= -1 || position >= imgPath.size()) return;
        String imagePath = (String) imgPath.get(position);
        // The model is deleted before the listener checks, so it is removed even when the path
        // stays in the list.
        SurveyHelper.Companion.deleteImageModel(imagePath, imageModels);
        if (mDeletedListener != null) {
            if (!TextUtils.isEmpty(imagePath)) {
                mDeletedListener.onDeleted((String) imgPath.get(position), position);
                // Removes by value, so the first equal path in the list is the one removed.
                imgPath.remove(imagePath);
                if(isCamera) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(position);
                    // Rebinds the rows from position to the end so their captured positions are
                    // refreshed. For example, with 5 items and position 1 removed, getItemCount is
                    // 4 and the range covers 3 rows, indexes 1 to 3.
                    notifyItemRangeChanged(position, (this.getItemCount() - position));
                }
            }
        }
    }

    /**
     * Removes only the path, leaving imageModels untouched, and redraws the whole list.
     */
    public void removeItem(String imagePath){
        if (this.imgPath.isEmpty()||TextUtils.isEmpty(imagePath)){
            return;
        }
        this.imgPath.remove(imagePath);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imgPath.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_delete)
        FrameLayout fl_delete;
        @BindView(R.id.img_free_text)
        public
        ImageView imgFreeText;
        @BindView(R.id.et_comment)
        @Nullable
        public
        CustomEditText etComment;
        @BindView(R.id.pb_loading)
        ProgressBar pb_loading;
        /**
         * Kept on the holder so the next bind can detach it before adding a new one.
         */
        TextWatcher commentWatcher;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void addPathImage(String path) {

        imgPath.add(path);

        ArrayList<String> imagePaths = new ArrayList<>();
        imagePaths.add(path);

        SurveyHelper.Companion.addImageModels(imagePaths, imageModels);
        // The new path is last in the list, so its index is size − 1.
        notifyItemInserted(imgPath.size() - 1);

    }

    public void addMultiPathImage(List paths) {
        // start ends up equal to size in both branches, so the paths are appended. For example,
        // with 3 existing paths and 2 new ones, the insertion covers indexes 3 and 4.
        int start = 0;
        if (!imgPath.isEmpty()) {
            start = imgPath.size();
        }
        imgPath.addAll(start, paths);
        SurveyHelper.Companion.addImageModels(paths, imageModels);
        notifyItemRangeInserted(start, paths.size());
    }

    /**
     * Replaces only the path and keeps the comment model. List.set throws if index is out of
     * range.
     */
    public void updateImage(int index, String path) {
        imgPath.set(index, path);
        notifyItemChanged(index);
    }


    /**
     * Callback for deletes (the path and its position before removal) and for taps on an image.
     */
    public interface DeletedListener {
        void onDeleted(String path, int position);

        void onItemClicked(String path);
    }
}
