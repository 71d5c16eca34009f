// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3/-core): not served by the registry and no network here; an error on the client side, e.g. no connection to AWS.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
