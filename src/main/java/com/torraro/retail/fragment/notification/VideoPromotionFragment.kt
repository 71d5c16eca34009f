/*
 * Shows a YouTube player that cues the video named by the constructor's code once the player
 * reports ready, and keeps that ready player in a field so the fragment's resume and pause can
 * play and pause it. The player view is also registered as an observer of the fragment's
 * lifecycle. The listener is attached in onViewCreated, so playback calls in onResume or onPause
 * do nothing until onReady has stored the player.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import timber.log.Timber

@SuppressLint("ValidFragment")
class VideoPromotionFragment(val code: String? = null) : Fragment() {

    /**
     * Null until onReady fires, and the playback calls in onPause and onResume are skipped while
     * it is null.
     */
    var mInitializedYouTubePlayer: YouTubePlayer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_promotion_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVideoPlayer()

    }

    private fun initVideoPlayer() {
        requireView().findViewById<YouTubePlayerView>(R.id.youtubePlayerView)?.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                super.onReady(youTubePlayer)
                // With a null code nothing is cued, but the ready player is still stored below.
                code?.let {
                    youTubePlayer.cueVideo(code, 0f)
                }
                mInitializedYouTubePlayer = youTubePlayer
            }
        })
        // The same view lookup is repeated here, and the registration lets the player view follow
        // the fragment's lifecycle events.
        lifecycle.addObserver(requireView().findViewById<YouTubePlayerView>(R.id.youtubePlayerView))
    }

    override fun onPause() {
        super.onPause()
        mInitializedYouTubePlayer?.pause()
        Timber.d("YOUTUBE ==> PAUSE" + mInitializedYouTubePlayer)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the player may not have reported ready yet, in which case nothing
        // plays.
        mInitializedYouTubePlayer?.play()
        Timber.d("YOUTUBE ==> RESUME" + mInitializedYouTubePlayer?.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is already gone after onDestroyView
        view?.findViewById<YouTubePlayerView>(R.id.youtubePlayerView)?.release()
    }
}
