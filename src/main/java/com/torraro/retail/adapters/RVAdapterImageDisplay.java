/*
 * Shows a list of image URLs as thumbnails, followed by one extra tile for taking a new picture
 * unless isDisableTakePic is set. getItemCount adds that tile. onBindViewHolder recognizes the
 * tile by its position being equal to the list size, and shows a store or selfie icon according to
 * isShowingStore. Tapping a thumbnail opens FullImageDialog at that index. Deletes and capture
 * taps go to the optional CustomerInfoListener, along with isShowingStore, so one listener can
 * serve both a store list and a selfie list.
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
import com.torraro.retail.interfaces.CustomerInfoListener;
import com.torraro.retail.utils.FullImageDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterImageDisplay extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Activity activity;
    CustomerInfoListener listener;
    List imageUrls;
    public boolean isDisableTakePic;
    /**
     * Defaults to false, so the capture tile shows the selfie icon and reports owner clicks until
     * this is set.
     */
    public boolean isShowingStore;

    public RVAdapterImageDisplay(Activity activity){
        this.activity = activity;
        imageUrls = new ArrayList();
        isDisableTakePic = false;
    }

    public void setImageUrls(List imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same thumbnail layout. The capture tile is told apart in
        // onBindViewHolder by its position, not by type.
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflating recycle view item layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_thumbnail, parent, false);
        //Creating and returning ViewHolder class object to access item view's objects
        return new ImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) { // neu la image_view
            ImageHolder imageHolder = (ImageHolder) holder;
            // The capture tile sits at index size, one past the last image; with two urls it is
            // position 2. It has no image to delete, so its delete icon is hidden.
            if (position == imageUrls.size() && !isDisableTakePic) {
                imageHolder.iv_delete_icon.setVisibility(View.GONE);
                if (isShowingStore) {
                    Glide.with(activity).load(Integer.valueOf(R.drawable.ic_take_store_photo)).centerCrop().into(imageHolder.iv_image);
                }
                else {
                    Glide.with(activity).load(Integer.valueOf(R.drawable.ic_take_selfie)).centerCrop().into(imageHolder.iv_image);
                }
                imageHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            if (isShowingStore) {
                                listener.onStoreIconClicked();
                            } else {
                                listener.onOwnerIconClicked();
                            }
                        }
                    }
                });
                return;
            }
            // Visibility is set in both branches because a recycled holder may come from the
            // capture tile, which hid the icon.
            if (isDisableTakePic) {
                imageHolder.iv_delete_icon.setVisibility(View.GONE);
            } else {
                imageHolder.iv_delete_icon.setVisibility(View.VISIBLE);
            }
            imageHolder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteListener(position, isShowingStore);
                    }
                }
            });
            Glide.with(activity).load(((String) imageUrls.get(position)).trim()).centerCrop().into(imageHolder.iv_image);
            // Replaces any capture-tile click listener this recycled view may still carry, so a
            // tap opens the full image instead.
            imageHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullImageDialog imageDialog = new FullImageDialog(activity, imageUrls, position);
                    imageDialog.showDialog();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives no rows at all, so the capture tile appears only once at
        // least one image exists.
        if (imageUrls == null || imageUrls.size() <= 0) {
            return 0;
        }
        if (isDisableTakePic) {
            return this.imageUrls.size();
        }
        return this.imageUrls.size() + 1;
    }

    public class ImageHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_delete_icon)
        public ImageView iv_delete_icon;
        @BindView(R.id.iv_image)
        public ImageView iv_image;

        ImageHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setListener(CustomerInfoListener listener) {
        this.listener = listener;
    }
}
