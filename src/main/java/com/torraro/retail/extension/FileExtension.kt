/*
 * Copies a file's bytes into a destination file; a null destination opens the source but writes
 * nothing.
 */
package com.torraro.retail.extension

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

fun File.copyTo(destination: File?) {
    FileInputStream(this).use { fis -> destination?.also { FileOutputStream(it).use { fis.copyTo(it) } } }
}
