package com.torraro.retail.utils

/**
 * S3 success callback of KotlinHelper.uploadPhoto: the first uploaded URL goes to onComplete
 * (UploadPhotoFirstUrl).
 */
internal typealias UploadPhotoComplete = UploadPhotoFirstUrl
