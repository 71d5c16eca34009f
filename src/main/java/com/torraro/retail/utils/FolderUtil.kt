/*
 * Manages photo files on device storage: it deletes them, renames them to a task-tagged name, can
 * move them into the ImageAutoUpload folder under the app's external Pictures directory, and turns
 * a camera result into a file path through MediaStore. Names built by generateFileName follow the
 * surveyId_questionId_userid__realName layout, and the getSurveyId, getQuestionId and
 * getPhotoFormatName parsers read that layout back, so changing one side means changing the other.
 * isAppLocalData decides which paths may be renamed or deleted. The companion functions hold no
 * state of their own.
 */
package com.torraro.retail.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.AuditHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

class FolderUtil {

    companion object {

        /**
         * Null paths and missing files are ignored, and any exception from File is printed and
         * swallowed, so callers never see a failure.
         */
        fun deleteFile(source: String?) {
            try {
                if (source != null) {
                    val f = File(source)
                    if (f.exists()) {
                        f.delete()
                    }
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Each path goes through deleteFile, which catches its own errors, so one failing path
         * does not stop the rest.
         */
        fun deleteFiles(sources: List<String>) {
            try {
                for (source in sources) {
                    deleteFile(source)
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Only paths inside the app's package folder are deleted, which leaves gallery files
         * outside it untouched.
         */
        fun deletedAnnotatePhotosAfterCompressing(sources: List<String>, context: Context) {
            sources.forEach {
                if (isAppLocalData(it, context)) {
                    deleteFile(it)
                }
            }
        }

        /**
         * Returns one path per input, in the same order. App-local files are renamed to
         * generateFileName(surveyId, questionId, currentName), and moved as well when
         * shouldSaveToGallery is set; other paths pass through unchanged.
         */
        fun renameLocalPathByTask(
            sources: List<String>,
            context: Context,
            surveyId: String,
            questionId: String,
            shouldSaveToGallery: Boolean
        ): List<String> {
            val renamedPaths: ArrayList<String> = arrayListOf()
            sources.forEach {
                if (isAppLocalData(it, context)) {
                    val fileName = getFileNameFromPath(it)
                    val newPath = generateFileName(surveyId, questionId, fileName)
                    val renamedPath = renameFile(it, newPath, shouldSaveToGallery, context)
                    renamedPaths.add(renamedPath)
                } else renamedPaths.add(it)
            }
            return renamedPaths
        }

        /**
         * Deletes every image in imageList, then, for each annotate path, the photos that
         * AuditHelper.getAddNotePhotos returns for it; a null list skips its step.
         */
        fun deleteLocalImageAfterUploadingSuccess(
            imageList: List<String>?,
            annotatePhotosPath: List<String>?,
            context: Context
        ) {
            imageList?.let { deleteFiles(it) }
            annotatePhotosPath?.forEach { photoPath ->
                val addNotePhotos = AuditHelper.getAddNotePhotos(photoPath, context)
                deleteFiles(addNotePhotos)
            }
        }

        /**
         * mkdirs returns false when the folder already exists as well as when creation fails, so
         * the error log can appear on calls after the first; the File is returned either way.
         */
        fun getPhotoAutoUploadDir(context: Context): File {
            val cacheDir = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "ImageAutoUpload"
            )
            if (!cacheDir.mkdirs()) {
                Log.e("TAG", "Directory not created")
            }
            return cacheDir
        }

        /**
         * Targets the same folder as getPhotoAutoUploadDir and is called only for its side effect;
         * renameFile calls it before moving a file there.
         */
        fun createAutoUploadFolder(context: Context) {
            val cacheDir = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "ImageAutoUpload"
            )
            if (!cacheDir.mkdirs()) {
                Log.e("TAG", "Directory not created")
            }
        }

        // Format: <surveyId>_<questionId>_<userid>__<realName>
        fun generateFileName(surveyId: String, questionId: String, realName: String): String {
            // With userid "u7" in preferences, ("s1", "q2", "IMG.jpg") gives "s1_q2_u7__IMG.jpg";
            // a missing userid leaves an empty segment, as in "s1_q2___IMG.jpg".
            return surveyId + "_" + questionId + "_" + AppHelper.sp.getString("userid", "") + "__" + realName
        }

        fun generateDefaultFileName(): String {
            // A random UUID keeps default names unique without checking the folder.
            return UUID.randomUUID().toString() + ".JPEG"
        }

        fun getSurveyIdFromFileName(name: String): String {
            // Returns the text before the first underscore, such as "s1" from "s1_q2_u7__IMG.jpg";
            // a name without an underscore makes substring throw.
            return name.substring(0, name.indexOf("_"))
        }

        fun getQuestionIdFromFileName(name: String): String {
            // Drops everything through the first underscore and then cuts at the next one, so
            // "s1_q2_u7__IMG.jpg" becomes "q2_u7__IMG.jpg" and then "q2"; an id containing an
            // underscore would shift both splits.
            val questionId = name.substring(name.indexOf("_") + 1)
            return questionId.substring(0, questionId.indexOf("_"))
        }

        fun getPhotoFormatName(fileName: String?): String? {
            return try {
                // Takes the text after the last double underscore, "IMG.jpg" in the example above;
                // a name with no "__" comes back whole.
                fileName?.substringAfterLast("__")
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                fileName
            }
        }

        fun renameFile(
            path: String,
            newName: String,
            shouldSaveToGallery: Boolean,
            context: Context
        ): String {
            // When the source file is missing, nothing is moved and the original path is returned.
            var newPath = path
            val myFile = File(path)
            if (myFile.exists()) {
                val oldName = getFileNameFromPath(path)
                // replace swaps every occurrence of the old name anywhere in the path, directory
                // parts included; "/x/a.jpg" with newName "s1_q2_u7__a.jpg" gives
                // "/x/s1_q2_u7__a.jpg".
                newPath = path.replace(oldName, newName)
                if (shouldSaveToGallery) {
                    // Move the file into the auto-upload folder
                    if (newPath.contains("ImageCompressor")) {
                        newPath = newPath.replace("ImageCompressor", "ImageAutoUpload")
                    }
                    if (newPath.contains("DCIM")) {
                        // A DCIM segment is redirected to Pictures/ImageAutoUpload at the same
                        // level, so ".../DCIM/s1_q2_u7__a.jpg" becomes
                        // ".../Pictures/ImageAutoUpload/s1_q2_u7__a.jpg".
                        newPath = newPath.replace("DCIM", Environment.DIRECTORY_PICTURES + "/" + "ImageAutoUpload")

                    }
                    // The target folder has to exist before renameTo runs, because renameTo does
                    // not create parent directories.
                    createAutoUploadFolder(context)
                }
                val updatedFile = File(newPath)
                // The boolean from renameTo is not read, and the computed path is returned
                // regardless.
                myFile.renameTo(updatedFile)
            }
            return newPath
        }

        fun getPhotoPathFromData(data: Intent, context: Context): String? {
            val extras = data.extras
            // Reads the camera thumbnail from the "data" extra, stores it in MediaStore and
            // resolves its file path. Returns null when there is no bitmap or the store fails.
            val imageBitmap = extras?.get("data") as? Bitmap
            if (imageBitmap != null) {
                val tempUri: Uri? = getImageUri(context, imageBitmap)
                if (tempUri != null) {
                    val finalFile: String? = getRealPathFromURI(tempUri, context)
                    if (finalFile != null) return finalFile
                }
            }
            return null
        }

        fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // insertImage writes the bitmap to the shared image store under the title "CheckIn";
            // it returns null when the store fails, and so does this.
            val path: String? = MediaStore.Images.Media.insertImage(
                inContext.contentResolver,
                inImage,
                "CheckIn",
                null
            )
            // insertImage returns a content URI string, which is parsed here so that
            // getRealPathFromURI can query it.
            return path?.let { Uri.parse(it) }
        }

        fun getRealPathFromURI(uri: Uri, context: Context): String {
            val resolver: ContentResolver? = context.contentResolver
            if (resolver != null) {
                // Reads the DATA column of the first row, which holds the file system path, and
                // closes the cursor; an empty string comes back when there is no resolver or the
                // query yields no cursor.
                val cursor: Cursor? =
                    context.contentResolver.query(uri, null, null, null, null)
                if (cursor != null) {
                    cursor.moveToFirst()
                    val idx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    val finalPath: String = cursor.getString(idx)
                    cursor.close()
                    return finalPath
                }
            } else {
                return ""
            }

            return ""
        }

        fun isAppLocalData(path: String, context: Context): Boolean {
            // Matches any path that has the package name as a whole folder segment, such as
            // ".../Android/data/<package>/files/Pictures/a.jpg".
            return path.contains("/" + context.packageName + "/")
        }

        fun getFileNameFromPath(path: String): String {
            // Returns the text after the last separator; with no separator, lastIndexOf gives -1
            // and the whole path is returned.
            return path.substring(path.lastIndexOf(File.separator) + 1)
        }

        fun getFileExtensionFromPath(path: String): String {
            // Keeps the dot, giving ".jpg" from "/x/a.jpg"; a path without a dot makes substring
            // throw.
            return path.substring(path.lastIndexOf("."))
        }
    }

}
