// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3/-core): not served by the registry and no network here; an S3 client that only forms URLs.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AmazonS3Client {

    private final AWSCredentialsProvider credentialsProvider;
    private final Region region;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, Region region) {
        if (credentialsProvider == null) {
            throw new IllegalArgumentException("Credentials provider cannot be null.");
        }
        if (region == null) {
            throw new IllegalArgumentException("No region provided");
        }
        this.credentialsProvider = credentialsProvider;
        this.region = region;
    }

    /**
     * The object's address, formed locally as the SDK does without a request: path style, since the
     * bucket name given here carries a folder path, with the key URL-encoded except for its slashes.
     */
    public String getResourceUrl(String bucketName, String key) {
        String host = region.getServiceEndpoint("s3");
        StringBuilder url = new StringBuilder("https://").append(host).append('/').append(encodePath(bucketName));
        if (key != null) {
            url.append('/').append(encodePath(key));
        }
        return url.toString();
    }

    private static String encodePath(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
