/*
 * Starts a background download of a URL through the system DownloadManager, saving it under the
 * given file name in the app-specific external Downloads directory.
 */
package com.torraro.retail.helpers

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil

class DownloadManagerHelper {

    companion object {
        fun downloadFile(fileName: String, url: String, context: Context) {
            try {
                // An invalid URL is ignored with no signal, and any exception from building or
                // enqueuing the request is only printed; the returned download id is discarded, so
                // the download cannot be tracked from here.
                if (URLUtil.isValidUrl(url)) {
                    val request =
                        DownloadManager.Request(Uri.parse(url)).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                            .setTitle(fileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setAllowedOverMetered(true).setAllowedOverRoaming(false).setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    downloadManager.enqueue(request)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
