/*
 * Joins the sound or video tracks of several MP4 files, in source order, into one new MP4 file.
 * The outcome is reported through the callback on the calling thread instead of being thrown.
 */
package com.torraro.retail.utils

import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack
import java.io.RandomAccessFile
import java.util.LinkedList

object Mp4ParserUtil {
    fun mergeMediaFiles(isAudio:Boolean, sourceFiles: Array<String>, targetFile: String?,callback: (Boolean) -> Unit) {
        // soun and vide are the MP4 handler types for sound and video, and tracks of the other
        // kind are dropped.
        val mediaPrefix = if (isAudio) "soun" else "vide"
        val movies = ArrayList<Movie>()
        try {
            for (filename in sourceFiles) {
                movies.add(MovieCreator.build(filename))
            }
            val videoTracks = LinkedList<Track>()

            for (movie in movies) {
                for (track in movie.tracks) {
                    if (track.handler == mediaPrefix) {
                        videoTracks.add(track)
                    }
                }
            }
            val finalMovie = Movie()
            // With no matching tracks, an empty movie is still written and the callback gets true.
            if (videoTracks.isNotEmpty()) {
                finalMovie.addTrack(AppendTrack(*videoTracks.toTypedArray()))
            }
            val targetContainer = DefaultMp4Builder().build(finalMovie)
            // A null target throws here and is reported as false, like any other Exception.
            val output = targetFile!!
            // The file is truncated because rw mode keeps the old bytes past the new end when it
            // overwrites a longer file.
            RandomAccessFile(output, "rw").channel.use { fileOutputStream ->
                fileOutputStream.truncate(0)
                targetContainer.writeContainer(fileOutputStream)
            }
            callback.invoke(true)
        } catch (e: Exception) {
            Log.e("MP4Parser", "Error merging media files. exception: ${e.message}")
            callback.invoke(false)
        } finally {
            // Tracks are closed whether or not the merge succeeded, and errors from closing are
            // ignored.
            for (movie in movies) {
                for (track in movie.tracks) {
                    runCatching { track.close() }
                }
            }
        }
    }
}
