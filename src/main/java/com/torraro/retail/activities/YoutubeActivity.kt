/*
 * Plays one video, whose id comes from the "videoid" intent extra, in an embedded player view.
 * When the player reports ready, the video is cued at the start without autoplay and the player is
 * kept so that onPause and onResume can pause and resume it. Until that ready callback arrives,
 * the stored player is null and those lifecycle calls do nothing. Player errors are shown to the
 * user as a dialog.
 */
package com.torraro.retail.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torraro.retail.R
import com.torraro.retail.utils.DialogHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlinx.android.synthetic.main.activity_youtube.*
import timber.log.Timber

class YoutubeActivity : AppCompatActivity() {

    /**
     * Set only in onReady, so this reference also shows whether the player has finished starting.
     */
    var mInitializedYouTubePlayer: YouTubePlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)

        val videoId = intent?.extras?.getString("videoid")

        initVideoPlayer(videoId)
    }


    private fun initVideoPlayer(videoId: String?) {

        youtube_view?.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                super.onReady(youTubePlayer)

                videoId?.let {
                    // Cueing loads the video at 0 seconds without playing it.
                    youTubePlayer.cueVideo(videoId, 0f)
                }
                mInitializedYouTubePlayer = youTubePlayer

            }

            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                super.onError(youTubePlayer, error)
                DialogHelper.showDialogMessage(this@YoutubeActivity, error.toString())
            }
        })

        // Ties the player view to the activity lifecycle so it can react to lifecycle changes
        // itself.
        lifecycle.addObserver(youtube_view)
    }

    override fun onPause() {
        super.onPause()
        mInitializedYouTubePlayer?.pause()
        Timber.d("YOUTUBE ==> PAUSE$mInitializedYouTubePlayer")

    }

    override fun onResume() {
        super.onResume()
        // Resuming calls play, so the video starts playing when the screen comes back even if it
        // was only cued before.
        mInitializedYouTubePlayer?.play()
        Timber.d("YOUTUBE ==> RESUME$mInitializedYouTubePlayer")


    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player view found under this id; the safe call skips this if that id is not
        // in the layout.
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView)?.release()
    }

}
