/*
 * Stand-in for Google Play Services' Api token (e.g. Fitness.API): not the real SDK; it only names
 * the API passed to GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
