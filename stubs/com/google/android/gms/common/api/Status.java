/*
 * Stand-in for Google Play Services' Status: not the real SDK; status code 0 is success.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
