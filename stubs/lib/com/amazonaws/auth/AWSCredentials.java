// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3/-core): not served by the registry and no network here; an access key pair.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
