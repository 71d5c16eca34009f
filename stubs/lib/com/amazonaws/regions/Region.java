// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3/-core): not served by the registry and no network here; an AWS region and its S3 endpoint.
package com.amazonaws.regions;

import java.util.Locale;

public final class Region {

    private final String name;

    private Region(String name) {
        this.name = name;
    }

    /** The region of that name (e.g. "ap-southeast-1"), or null for a name that is not a region name. */
    public static Region getRegion(String regionName) {
        if (regionName == null || !regionName.trim().toLowerCase(Locale.ROOT).matches("[a-z]{2}(-gov|-iso[a-z]*)?-[a-z]+-\\d+")) {
            return null;
        }
        return new Region(regionName.trim().toLowerCase(Locale.ROOT));
    }

    public String getName() {
        return name;
    }

    /** The S3 host of the region; us-east-1 keeps the global name. */
    public String getServiceEndpoint(String serviceName) {
        if ("us-east-1".equals(name)) {
            return serviceName + ".amazonaws.com";
        }
        return serviceName + "." + name + ".amazonaws.com";
    }

    @Override
    public String toString() {
        return name;
    }
}
