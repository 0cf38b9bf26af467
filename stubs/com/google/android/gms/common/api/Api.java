/*
 * Stand-in for Google Play Services' Api token (e.g. Fitness.API): not the real SDK; only the
 * token passed to GoogleApiClient.Builder.addApi, which does not keep it.
 */
package com.google.android.gms.common.api;

public final class Api {
}
