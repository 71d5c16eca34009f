package com.torraro.retail.utils

/**
 * S3 failure callback of KotlinHelper.uploadPhoto: the error message goes to onError
 * (UploadPhotoErrorHandler).
 */
internal typealias UploadPhotoError = UploadPhotoErrorHandler
