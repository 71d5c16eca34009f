/*
 * Carries the access key, secret key, bucket and region that Gson reads from access_key,
 * secret_key, bucket and region. Private setters stop code outside the class from reassigning them
 * after parsing.
 */
package com.torraro.retail.models.aws

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AWSAuthenticationModel : Serializable {
    @SerializedName("access_key")
    var accessKey: String? = null
        private set

    @SerializedName("secret_key")
    var secretKey: String? = null
        private set

    @SerializedName("bucket")
    var bucket: String? = null
        private set

    @SerializedName("region")
    var region: String? = null
        private set

    companion object
}
