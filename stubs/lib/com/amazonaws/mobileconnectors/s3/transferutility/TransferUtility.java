// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3): not served by the registry and no network here; uploads cannot reach S3, so each one fails at once and says why.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final AmazonS3Client s3;

    private TransferUtility(Context context, AmazonS3Client s3) {
        this.context = context;
        this.s3 = s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A missing file fails as in the SDK; any other upload fails because this build has no route
     * to S3 (an AmazonClientException, which the SDK raises when it cannot connect).
     */
    public TransferObserver upload(String bucket, String key, File file, CannedAccessControlList cannedAcl) {
        int id = NEXT_ID.getAndIncrement();
        if (file == null || !file.isFile()) {
            return new TransferObserver(id, TransferState.FAILED,
                    new IllegalArgumentException("Invalid file: " + file));
        }
        String target = s3.getResourceUrl(bucket, key);
        return new TransferObserver(id, TransferState.FAILED,
                new AmazonClientException("Unable to execute HTTP request: no network route to " + target));
    }

    /** Each upload has ended before its observer is handed out, so there is none left to cancel. */
    public boolean cancel(int id) {
        return false;
    }

    public static class Builder {
        private Context context;
        private AmazonS3Client s3;

        public Builder context(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            this.s3 = s3Client;
            return this;
        }

        public TransferUtility build() {
            if (context == null) {
                throw new IllegalArgumentException("Context is required please set using .context(applicationContext)");
            }
            if (s3 == null) {
                throw new IllegalArgumentException("AmazonS3 client is required please set using .s3Client(yourClient)");
            }
            return new TransferUtility(context, s3);
        }
    }
}
