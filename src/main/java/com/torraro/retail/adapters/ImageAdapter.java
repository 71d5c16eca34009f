/*
 * Binds each path to a grid cell, with Glide loading the image and the checkbox reflecting whether
 * the path is in checkedItems. A tap goes to toggle, which changes checkedItems, and then to
 * notifyItemChanged, so the cell is bound again and its checkbox is read back from the list.
 * Checks are kept by path string, not by position, so two equal paths in the list are checked and
 * unchecked together.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images for picking several at once. Tapping an image checks or unchecks
 * it; at most limitPhoto images can be checked, and a tap past the limit only shows the limit.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private final Context mContext;
    private final List<String> imagePaths;
    /**
     * Checked paths in the order they were checked, which is the order handed on.
     */
    private final List<String> checkedItems = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no limit until setLimitPhoto is called.
     */
    private int limitPhoto = Integer.MAX_VALUE;

    public ImageAdapter(Context context, List<String> imagePaths) {
        this.mContext = context;
        this.imagePaths = imagePaths == null ? new ArrayList<>() : imagePaths;
    }

    /**
     * The limit is checked only when a new path is added: lowering it below the current count
     * unchecks nothing, and a limit of 0 blocks every new check.
     */
    public void setLimitPhoto(int limitPhoto) {
        this.limitPhoto = limitPhoto;
    }

    /**
     * Returns the adapter's own list, not a copy, so later taps change what the caller holds.
     */
    public List<String> getCheckedItems() {
        return checkedItems;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        String path = imagePaths.get(position);
        // The path is loaded as a local file and cropped to fill the cell.
        Glide.with(mContext).load(new File(path)).centerCrop().into(holder.ivPhoto);
        // Set on every bind, because recycled holders would otherwise keep an earlier cell's
        // checkbox state.
        holder.cbSelect.setChecked(checkedItems.contains(path));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not when the cell is bound, since items
            // can move in between; NO_POSITION means the holder is no longer tied to an item.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            toggle(imagePaths.get(pos));
            notifyItemChanged(pos);
        });
    }

    private void toggle(String path) {
        // Unchecking always works, even at the limit. For example, with a limit of 3 and 3 images
        // checked, tapping a checked image leaves 2, while tapping an unchecked one only shows the
        // message.
        if (checkedItems.contains(path)) {
            checkedItems.remove(path);
        } else if (checkedItems.size() >= limitPhoto) {
            // The limit is put into the resource string's format placeholder.
            Toast.makeText(mContext,
                    String.format(AppUtils.getResourceString(mContext, R.string.maximum_photo_item), limitPhoto),
                    Toast.LENGTH_SHORT).show();
        } else {
            checkedItems.add(path);
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;
        final CheckBox cbSelect;

        ImageHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }
    }
}
