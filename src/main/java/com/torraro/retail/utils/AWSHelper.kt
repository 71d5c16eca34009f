/*
 * Uploads local files to an S3 bucket using settings decrypted from shared preferences and reports
 * their public URLs through callbacks. uploadFiles reads the settings, maps existing files to
 * names, runs uploadMultiple on the io scheduler, then builds URLs with getImageURLs.
 * uploadMultiple gets a TransferUtility from transferUtility and merges one uploadSingle
 * Completable per file. getAWSS3Model is read again at each step, and the folder path from
 * imageFolder is rebuilt from the clock and the stored user id each time.
 */
package com.torraro.retail.utils

import android.annotation.SuppressLint
import android.content.Context

import com.amazonaws.AmazonClientException
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.internal.StaticCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.aws.AWSAuthenticationModel
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

import timber.log.Timber

class AWSHelper {
  companion object {
    fun uploadFiles(
      context: Context,
      sources: List<String>,
      onSuccess: ((List<String>) -> Unit)? = null,
      onFailed: ((String) -> Unit)? = null
    ) {
      // With no usable settings, nothing is uploaded and onFailed gets the aws_not_found text.
      getAWSS3Model()?.let { aws ->
        val path = aws.bucket + imageFolder()
        val map = generateMapFileNames(sources)
        uploadMultiple(map, path, context).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe(
              {
                // Both callbacks run on an io thread, not the main thread.
                val results = getImageURLs(map)
                onSuccess?.invoke(results)
                Timber.d("RESULT ==> ${Gson().toJson(results)}")
              },
              {
                // Known network and SDK errors get a fixed message; any other error falls back to
                // its localized message.
                onFailed?.invoke(getOverrideErrorMessageAWS(it) ?: it.localizedMessage)
                FireBaseEvent.recordS3Exception(it)
              }
            )
      } ?: onFailed?.invoke(context.resources.getString(R.string.aws_not_found))
    }

    /**
     * Builds a new S3 client on each call, then asks it for the URL of fileName under the same
     * bucket and folder string used for uploads.
     */
    fun getResourceURL(fileName: String?, aws: AWSAuthenticationModel): String? {
      val region = Region.getRegion(aws.region)
      val credential = BasicAWSCredentials(aws.accessKey, aws.secretKey)
      val client = AmazonS3Client(StaticCredentialsProvider(credential), region)
      return client.getResourceUrl(aws.bucket + imageFolder(), fileName)
    }

    /**
     * Returns null for a blank stored value, a blank decryption result or any exception while
     * decrypting or parsing, so callers only need a null check.
     */
    fun getAWSS3Model(): AWSAuthenticationModel? {
      return try {
        val strAWS = AppHelper.sp.getString("aws_s3_key", "")
        if (strAWS.isNullOrBlank()) {
          null
        } else {
          // stored settings are encrypted with the saved "encrypt_key"
          val decrypt = Base64Decoder.decryptString(strAWS, AppHelper.sp.getString("encrypt_key", ""))
          if (decrypt.isNullOrBlank()) {
            null
          } else {
            val aws = Gson().fromJson<AWSAuthenticationModel>(
              decrypt,
              AWSAuthenticationModel::class.java
            )
            aws
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    }

    /**
     * For example, year 2024, user id "u1" and date 2024-05-03 give
     * "/retail-images/temp/2024/u1/2024-05-03".
     */
    fun imageFolder(): String {
      return "/retail-images/temp/${currentYear()}/${userId()}/${currentDate()}"
    }

    fun currentYear(): String {
      val year = Calendar.getInstance().get(Calendar.YEAR)
      // the 2023 folder carries a "-1" suffix
      return if (year == 2023) {
        "$year-1"
      } else {
        "$year"
      }
    }

    fun userId(): String {
      // A missing user id gives an empty path segment.
      return AppHelper.sp.getString("userid", "").toString()
    }

    fun currentDate(): String {
      val calendar = Calendar.getInstance()
      @SuppressLint("SimpleDateFormat")
      val dateFormat = SimpleDateFormat("yyyy-MM-dd")
      return dateFormat.format(calendar.time)
    }

    /**
     * Wraps one TransferUtility upload as a Completable that ends on COMPLETED and fails on FAILED
     * or on a listener error. Other states are ignored, so a paused or waiting transfer keeps it
     * pending.
     */
    fun uploadSingle(
      transferUtility: TransferUtility,
      localFile: File,
      remoteKey: String,
      bucket: String,
      context: Context
    ): Completable {
      return Completable.create {
        val observer = transferUtility.upload(
          bucket,
          remoteKey,
          localFile,
          CannedAccessControlList.PublicRead
        )
        // Disposing the Completable detaches the listener and cancels the transfer, so no event
        // reaches a disposed emitter.
        it.setCancellable {
          observer.cleanTransferListener()
          transferUtility.cancel(observer.id)
        }
        observer.setTransferListener(object : TransferListener {
          override fun onStateChanged(id: Int, state: TransferState?) {
            when (state) {
              TransferState.COMPLETED -> {
                Timber.d("COMPLETED ==> $id ${Gson().toJson(remoteKey)}")
                it.onComplete()
              }
              TransferState.FAILED -> {
                if (!it.isDisposed) {
                  it.onError(Exception(context.resources.getString(R.string.Failed_to_upload)))
                }
              }
              else -> {
              }
            }
          }

          override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
          }

          override fun onError(id: Int, ex: Exception?) {
            if (!it.isDisposed) {
              // A null exception is replaced with one that has a null message, so onError always
              // gets a Throwable.
              it.onError(ex ?: Exception(null as String?))
            }
          }
        })
      }
    }

    /**
     * Map keys are local files and values are remote keys. Uploads run concurrently; the result
     * completes once every upload completes, fails on the first error, and completes at once for
     * an empty map.
     */
    fun uploadMultiple(
      fileToKeyUploads: Map<File, String>,
      bucket: String,
      context: Context
    ): Completable {
      return transferUtility(context).flatMapCompletable { transferUtility ->
        Observable.fromIterable(fileToKeyUploads.entries)
            .flatMapCompletable { (key, value) ->
              uploadSingle(transferUtility, key, value, bucket, context)
            }
      }
    }

    /**
     * Fails with the Not_Set_AWS_S3 text when no settings can be read.
     */
    fun transferUtility(context: Context): Single<TransferUtility> {
      return Single.create { emitter ->
        getAWSS3Model()?.let {
          val region = Region.getRegion(it.region)
          val credential = BasicAWSCredentials(it.accessKey, it.secretKey)
          val s3Client = AmazonS3Client(StaticCredentialsProvider(credential), region)
          // Called only for its side effect before the utility is built; the returned instance is
          // not kept.
          TransferNetworkLossHandler.getInstance(context)
          emitter.onSuccess(
            TransferUtility.builder().context(context).s3Client(s3Client).build()
          )
        } ?: emitter.onError(Exception(context.resources.getString(R.string.Not_Set_AWS_S3)))
      }
    }

    /**
     * Paths of files that do not exist are dropped without error. Since this is a HashMap, the
     * order of later URLs does not follow the order of sources.
     */
    fun generateMapFileNames(sources: List<String>): Map<File, String> {
      val map = HashMap<File, String>()
      sources.forEach {
        val file = File(it)
        if (file.exists()) {
          val path = file.absolutePath
          val fileName = FolderUtil.getFileNameFromPath(path)
          map[file] = fileName
        }
      }
      Timber.d("MAP ==> ${Gson().toJson(map)}")
      return map
    }

    /**
     * URLs come from the remote names in the map. Null URLs are skipped, and missing settings give
     * an empty list.
     */
    fun getImageURLs(map: Map<File, String>): List<String> {
      val list = mutableListOf<String>()
      getAWSS3Model()?.let { aws ->
        map.forEach {
          val url = getResourceURL(it.value, aws)
          if (url != null) {
            list.add(url)
          }
        }
      }
      return list
    }

    /**
     * True only when settings can be read and all four of access key, secret key, bucket and
     * region are non-blank.
     */
    fun isUseAWSS3(): Boolean {
      return getAWSS3Model()?.let {
        it.accessKey.isNullOrBlank()
            .not() && it.secretKey.isNullOrBlank()
            .not() && it.bucket.isNullOrBlank()
            .not() && it.region.isNullOrBlank()
            .not()
      } ?: false
    }

    /**
     * UnknownHostException and AmazonClientException map to a connection message. Anything else
     * returns null, so the caller uses its own text.
     */
    fun getOverrideErrorMessageAWS(e: Throwable): String? {
      return when (e) {
        is UnknownHostException,
        is AmazonClientException -> {
          AppHelper.getAppContext().getString(R.string.Unable_to_connect_aws_cloud)
        }
        else -> {
          null
        }
      }
    }
  }
}
