/*
 * Stand-in for Google Play Services' OAuth Scope: not the real SDK; it only carries the scope URI
 * passed to GoogleApiClient.Builder.addScope.
 */
package com.google.android.gms.common.api;

public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
