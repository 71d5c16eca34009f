package com.torraro.retail.utils

/** Passes the first uploaded URL, if any, to onComplete. */
internal class UploadPhotoFirstUrl(private val onComplete: (String) -> Unit) : (List<String>) -> Unit {
    override fun invoke(urls: List<String>) {
        // Extra URLs are dropped; an empty list never calls onComplete.
        urls.firstOrNull()?.let(onComplete)
    }
}
