/*
 * Shows news message items in a ViewPager. Each page is a remote or stored video, a video
 * thumbnail that opens YoutubeActivity, or an image that opens a full-screen gallery. The list is
 * null until setList supplies it, and getCount reports 0 until then. isOffline switches each kind
 * of item between network loading and files found through ImageStorage. Each page returns its root
 * view as the page object, and isViewFromObject and destroyItem cast that view to RelativeLayout.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.R;
import com.torraro.retail.activities.YoutubeActivity;
import com.torraro.retail.models.NewsMessageViewPagerModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.utils.ImageStorage;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.TouchImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NewsMessageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<NewsMessageViewPagerModel> list;
    private LayoutInflater mLayoutInflater;
    /**
     * Read when each page is created, so it should be set before setList triggers page creation.
     */
    public boolean isOffline;

    public NewsMessageViewPagerAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        // With no list yet, the pager creates no pages.
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the root of item_image_news_message to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_image_news_message, container, false);
        TouchImageView imageView = itemView.findViewById(R.id.image_show);
        VideoView videoView = itemView.findViewById(R.id.video_show);
        final TextView tvMessage = itemView.findViewById(R.id.tv_message);
        ImageView ivPlay = itemView.findViewById(R.id.iv_play);
        if (list.get(position) != null) {
            // isVimeo is checked first, so an item flagged both isVimeo and isVideo is played in
            // the VideoView.
            if (list.get(position).isVimeo) {
                if (!isOffline) {
                    videoView.setVisibility(View.VISIBLE);
                    String path = list.get(position).url.trim();
                    // The context is cast to Activity here, so this adapter must be built with an
                    // Activity whenever a video item is shown.
                    initVideoView((Activity) mContext, videoView, path);
                    ivPlay.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    Log.d("Milo", "list.get(position): " + list.get(position));
                } else {
                    videoView.setVisibility(View.VISIBLE);
                    // Offline, the url value is used as a file name: ".mp4" is appended and
                    // ImageStorage resolves it to a local path.
                    String path = ImageStorage.localImagePath(list.get(position).url.trim() + ".mp4");
                    initVideoView((Activity) mContext, videoView, path);
                    ivPlay.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
            } else if (list.get(position).isVideo) {
                if (!isOffline) {
                    videoView.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // The trimmed url value is used as a video id, both to build the thumbnail
                    // address and as the "videoid" extra passed to YoutubeActivity on tap.
                    String linkImage = "http://img.youtube.com/vi/" + list.get(position).url.trim() + "/0.jpg";
                    Glide.with(mContext).load(linkImage).fitCenter().into(imageView);
                    ivPlay.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, YoutubeActivity.class);
                        intent.putExtra("videoid", list.get(position).url.trim());
                        mContext.startActivity(intent);
                    });
                } else {
                    videoView.setVisibility(View.VISIBLE);
                    // Offline videos of this kind are stored with a ".3gp" suffix and play inline
                    // instead of opening the activity.
                    String path = ImageStorage.localImagePath(list.get(position).url.trim() + ".3gp");
                    initVideoView((Activity) mContext, videoView, path);
                    ivPlay.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
            } else {
                tvMessage.setVisibility(View.GONE);
                if (!isOffline) {
                    Glide.with(mContext).load(list.get(position).url.trim()).fitCenter().into(imageView);
                    imageView.setOnClickListener(v -> {
                        if (list != null && list.size() > 0) {
                            // Full-screen gallery shows only the non-video items
                            List<String> links = new ArrayList<>();
                            int index = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (!list.get(i).isVideo) {
                                    if (i == position) {
                                        index = links.size();
                                    }
                                    links.add(list.get(i).url);
                                }
                            }

                            FullImageDialog dialog = new FullImageDialog(mContext, links, index);
                            dialog.showDialog();
                        }
                    });
                } else {
                    // Offline images load through AppUtils and get no tap listener, so no gallery
                    // opens.
                    AppUtils.loadImageToImageView(mContext, imageView, list.get(position).url.trim(), false);
                }
                ivPlay.setVisibility(View.GONE);
            }
        }

        container.addView(itemView);
        return itemView;
    }

    /**
     * Starts playback at once. The media controller is attached only after preparation, when the
     * player reports a video size, and a new controller is created each time the size changes.
     */
    private void initVideoView(Activity activity, VideoView videoView, String path) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setOnVideoSizeChangedListener((mediaPlayer1, i, i1) -> {
            MediaController mediaController = new MediaController(activity);
            videoView.setMediaController(mediaController);
            mediaController.setAnchorView(videoView);
        }));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    /**
     * Replaces the list reference rather than copying it, then notifies the pager so the page
     * count is read again.
     */
    public void setList(List<NewsMessageViewPagerModel> list) {
        Log.d("Milo", "list: " + list);
        this.list = list;
        notifyDataSetChanged();
    }
}
