/*
 * Decodes, downsizes, recompresses and writes bitmaps to files. The path-based resizeBitmap ties
 * the others together: it decodes a file, shrinks it to a maximum width with the bitmap overload,
 * then writes it as JPEG into a file from AppUtils.createImageFile. It reports the path or an
 * error through callbacks. Both save methods delete a partly written file and return an empty
 * string on failure, which is the error signal.
 */
package com.torraro.retail.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Environment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

open class BitmapUtil {
    companion object {
        /**
         * Saves the bitmap as a PNG in the app's signature folder and returns its path.
         */
        fun saveBitmapToFile(bitmap: Bitmap, context: Context): String {
            val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Signature")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Names have one-second resolution, so two saves within the same second share a name
            // and the earlier file is deleted below.
            val df = SimpleDateFormat("yyyyMMdd_HHmmss")
            val fileName = "signature_${df.format(Date())}.png"
            val newFile = File(dir, fileName)
            if (newFile.exists())
                newFile.delete()
            try {
                val outputStream = FileOutputStream(newFile)
                // PNG is lossless, so the quality of 100 has no effect on the output.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) throw IOException("compress failed")
                outputStream.flush()
                outputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                newFile.delete()
                return ""
            }
            // An empty string is returned when writing failed.
            return newFile.absolutePath
        }

        /**
         * Only shrinks: a bitmap at or under imageWidth is returned as is. Both axes use the width
         * ratio, which keeps the aspect ratio; a 2000x1500 bitmap with imageWidth 1000 scales by
         * 0.5 to 1000x750.
         */
        fun resizeBitmap(bitmap: Bitmap, imageWidth: Int) : Bitmap {
            val oldWidth = bitmap.width
            val oldHeight = bitmap.height
            if (oldWidth <= imageWidth) return bitmap
            val scaleWidth: Float = imageWidth * 1.0f / oldWidth
            val scaleHeight: Float = imageWidth * 1.0f / oldWidth
            val matrix: Matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true)
        }

        /**
         * Round-trips through an in-memory JPEG at the given quality (0 to 100), so the returned
         * bitmap is a new object carrying that compression loss.
         */
        fun compressBitmap(original: Bitmap, quality: Int) : Bitmap {
            val stream: ByteArrayOutputStream = ByteArrayOutputStream()
            original.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            return BitmapFactory.decodeStream(ByteArrayInputStream(stream.toByteArray()))
        }

        fun resizeBitmap(bitmapPath: String, maxWidth: Int, quality: Int, productName: String?,
                         onComplete:(path: String) -> Unit, onError:() -> Unit){
            // onError runs when the source cannot be decoded or the result cannot be written.
            val bitmap = BitmapFactory.decodeFile(bitmapPath)
            if (bitmap != null){
                val bitmapResize = resizeBitmap(bitmap, maxWidth)
                val path = if (bitmapResize != null){
                    val file = AppUtils.createImageFile(productName)
                    saveBitmapToFile(bitmapResize, file, quality)
                } else {
                    ""
                }
                // An empty path from saveBitmapToFile is treated as failure.
                if (path.isEmpty()) onError() else onComplete(path)
            } else {
                onError()
            }
        }


        fun saveBitmapToFile(bitmap: Bitmap, file: File, quality: Int): String {
            try {
                val outputStream = FileOutputStream(file)
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) throw IOException("compress failed")
                outputStream.flush()
                outputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                file.delete()
                return ""
            }
            // An empty string is returned when the write failed.
            return file.absolutePath
        }

        /**
         * Scales maxPhotoWidth by the share of the screen the photo covers. Actual 540, screen
         * 1080 and max 800 give 400, while any actual above screen gives maxPhotoWidth.
         */
        fun calculatePhotoWidth(actual: Int, screen: Int, maxPhotoWidth: Int) : Int {
            return if (actual > screen) maxPhotoWidth
            else (maxPhotoWidth * actual / (screen * 1.0f)).toInt()
        }
    }
}
