/*
 * Stand-in for Google Play Services' OAuth Scope: not the real SDK; only the token passed to
 * GoogleApiClient.Builder.addScope, which does not keep it (no consent is asked).
 */
package com.google.android.gms.common.api;

public final class Scope {
}
