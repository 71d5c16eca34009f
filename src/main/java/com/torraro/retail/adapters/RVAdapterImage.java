/*
 * Feeds a RecyclerView with picked image thumbnails mixed with up to two capture buttons, one for
 * a selfie and one for a store photo. The show-flag setters and isSelfieTaken decide the layout.
 * getItemCount and getItemViewType turn that layout into a row count and a type for each position.
 * onCreateViewHolder inflates a holder for that type, and onBindViewHolder loads thumbnails with
 * Glide and wires clicks. Deletes reach the DeleteImageListener as an index into imageUrls.
 * Capture taps start the camera or a file chooser through AppUtils, with a request code chosen by
 * the fragment string.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RVAdapterImage extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Activity activity;
    private DeleteImageListener listener;
    private ArrayList imageUrls;
    private String fragment;
    /**
     * Only "0" makes the store button open the camera; any other value opens the file chooser. The
     * constructor gives this field no default, so setIsShowAlbum must be called before a store
     * button is tapped.
     */
    private String isShowAlbum;
    /**
     * The show flags count as on only when they equal "1"; any other string hides that button. The
     * constructor starts both at "1".
     */
    private String isShowStore;
    private String isShowSelfie;
    /**
     * When true, the selfie button is dropped (as long as images exist) and the first image in
     * imageUrls is treated as the selfie. A delete at position 0 sets it back to false.
     */
    public boolean isSelfieTaken;

    public void setIsShowAlbum(String status) {
        isShowAlbum = status;
    }

    public void setIsShowStore(String status) {
        isShowStore = status;
    }

    public void setIsShowSelfie(String status) {
        isShowSelfie = status;
    }

    public void setIsSelfieTaken(boolean value) {
        isSelfieTaken = value;
    }

    public RVAdapterImage(Activity activity, String fragment, DeleteImageListener listener){
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        isSelfieTaken = false;
        isShowStore = "1";
        isShowSelfie = "1";
        imageUrls = new ArrayList();
    }

    /**
     * Keeps the caller's list object itself, then redraws every row, since the row count and all
     * view types depend on its size.
     */
    public void setImageUrls(ArrayList imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    // view types: 1 = image, 0 = take store picture button, 2 = take selfie button
    @Override
    public int getItemViewType(int position) {
        if (isShowSelfie.equals("1")) {
            // Selfie button shown, store button hidden: position 0 is the selfie button until a
            // selfie is taken, and every other row is an image.
            if (!isShowStore.equals("1")) {
                if (isSelfieTaken || position > 0) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                // Both buttons shown, no selfie yet: selfie button first, store button last,
                // images between. With three urls the count is 5: position 0 gives 2, positions 1
                // to 3 give 1, and position 4 gives 0.
                if (imageUrls.size() > 0 && !isSelfieTaken) {// +1 for take pic button
                    if (position == 0) {
                        return 2;
                    }
                    if (position == imageUrls.size() + 1) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (imageUrls.size() > 0) {// +1 is for take pic button
                    if (position == imageUrls.size()) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    // No images: position 0 is the selfie button and position 1 the store button,
                    // matching the count of 2.
                    if (position == 0) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            }
        }
        // Selfie button hidden: every row is an image, plus a trailing store button at index size
        // when that button is shown. With an empty list, the single row is that button.
        if (!isShowStore.equals("1")) {
            return 1;
        } else {
            if (imageUrls.size() > 0) {// +1 is for take pic button
                if (position == imageUrls.size()) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 2 inflate the same take-photo layout. They differ only in holder class,
        // which onBindViewHolder uses to pick the icon and the click action.
        if (viewType == 1) {
            //Inflating recycle view item layout
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_thumbnail, parent, false);
            //Creating and returning ViewHolder class object to access item view's objects
            return new ImageHolder(itemView);
        } else if (viewType == 0) {
            //Inflating recycle view item layout
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_take_photo, parent, false);
            //Creating and returning ViewHolder class object to access item view's objects
            return new StoreImageHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_take_photo, parent, false);
            //Creating and returning ViewHolder class object to access item view's objects
            return new SelfieImageHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) { // neu la image_view
            ImageHolder imageHolder = (ImageHolder) holder;
            // Without a selfie button, the row position is the index into imageUrls, so the
            // thumbnail load and the delete callback use position unchanged.
            if (isSelfieTaken || !isShowSelfie.equals("1")) {
                Glide.with(activity).load((String) imageUrls.get(position)).into(imageHolder.iv_image);
                imageHolder.iv_delete_icon.setOnClickListener(v -> {
                    // A taken selfie is assumed to be the first image, so deleting it brings the
                    // selfie button back on the next redraw.
                    if (position == 0 && isSelfieTaken)
                        isSelfieTaken = false;
                    listener.onDeleteListener(position);
                });
                return;
            }
            // Here position 0 is the selfie button, so images shift by one: position 2 shows
            // imageUrls.get(1) and its delete reports 1. The bounds check avoids reading past the
            // list.
            if (position > 0) {
                if (position-1 < imageUrls.size())
                    Glide.with(activity).load((String) imageUrls.get(position-1)).into(imageHolder.iv_image);
            }
            imageHolder.iv_delete_icon.setOnClickListener(v -> {
                if (position == 0 && isSelfieTaken)
                    isSelfieTaken = false;
                if (position > 0)
                    listener.onDeleteListener(position - 1);
            });
            return;
        }
        // The store button opens the camera when isShowAlbum is "0" and the file chooser
        // otherwise. Each fragment string has its own pair of request codes, and any other
        // fragment string leaves the tap doing nothing.
        if (holder instanceof StoreImageHolder) {
            StoreImageHolder storeImageHolder = (StoreImageHolder) holder;
            storeImageHolder.iv_take_pic.setOnClickListener(view -> {
                //take surrounding store picture
                switch (fragment) {
                    case "fragment_map": {
                        if (isShowAlbum.equals("0"))
                            AppUtils.startTakePictureIntent(activity, 902, null);
                        else
                            AppUtils.onShowFileChooser(activity, 903, null);
                        break;
                    }
                    case "fragment_create_record": {
                        if (isShowAlbum.equals("0"))
                            AppUtils.startTakePictureIntent(activity, 908, null);
                        else
                            AppUtils.onShowFileChooser(activity, 909, null);
                        break;
                    }
                    case "fragment_store_not_found": {
                        if (isShowAlbum.equals("0"))
                            AppUtils.startTakePictureIntent(activity, 904, null);
                        else
                            AppUtils.onShowFileChooser(activity, 905, null);
                        break;
                    }
                }
            });
        }
        else {
            SelfieImageHolder selfieHolder = (SelfieImageHolder) holder;
            // Both button types share one layout, so the selfie holder swaps in the selfie icon
            // while the store holder keeps what the layout shows.
            Glide.with(activity).load(Integer.valueOf(R.drawable.ic_take_selfie)).into(selfieHolder.iv_take_pic);
            selfieHolder.iv_take_pic.setOnClickListener(view -> {
                // A selfie is always taken with the camera, never chosen from files, under a
                // request code that depends on the fragment string.
                switch (fragment) {
                    case "fragment_map": {
                        //take selfie
                        AppUtils.startTakePictureIntent(activity, 906, null);
                        break;
                    }
                    case "fragment_create_record": {
                        AppUtils.startTakePictureIntent(activity, 910, null);
                        break;
                    }
                    case "fragment_store_not_found": {
                        AppUtils.startTakePictureIntent(activity, 907, null);
                        break;
                    }
                }
            });
        }
    }

    /**
     * Must agree with getItemViewType for every position. The count is the number of images plus
     * one per shown button, and a taken selfie removes the selfie button only when images exist.
     * For example, both buttons shown, no selfie and three urls gives 5. With an empty list the
     * selfie button stays even if isSelfieTaken is true.
     */
    @Override
    public int getItemCount() {
        if (!isShowSelfie.equals("1")) {
            if (!isShowStore.equals("1"))
                return imageUrls.size();
            return imageUrls.size() + 1;
        }
        if (!isShowStore.equals("1")) {
            if (imageUrls.size() > 0 && !isSelfieTaken)
                return imageUrls.size() + 1;
            else if (imageUrls.size() > 0)
                return imageUrls.size();
            return 1;
        }
        if (imageUrls.size() > 0 && !isSelfieTaken) // have 2 take photo: selfie image, surrounding store image
            return imageUrls.size() + 2;
        else if (imageUrls.size() > 0) // one take photo: store image
            return imageUrls.size() + 1;
        return 2;
    }

    /**
     * Thumbnail row with a delete icon. ButterKnife.bind fills both views from the item layout.
     */
    public class ImageHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_delete_icon) public ImageView iv_delete_icon;
        @BindView(R.id.iv_image) public ImageView iv_image;

        ImageHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class StoreImageHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_take_pic) public ImageView iv_take_pic;

        StoreImageHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds the same iv_take_pic id as StoreImageHolder, since both come from the shared
     * take-photo layout.
     */
    public class SelfieImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_take_pic) public ImageView iv_take_pic;

        SelfieImageHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
