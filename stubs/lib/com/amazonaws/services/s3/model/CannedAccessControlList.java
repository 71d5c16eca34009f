// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3/-core): not served by the registry and no network here; who may read an uploaded object.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private("private"),
    PublicRead("public-read");

    private final String cannedAclHeader;

    CannedAccessControlList(String cannedAclHeader) {
        this.cannedAclHeader = cannedAclHeader;
    }

    @Override
    public String toString() {
        return cannedAclHeader;
    }
}
