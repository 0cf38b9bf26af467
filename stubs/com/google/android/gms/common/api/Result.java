/*
 * Stand-in for Google Play Services' Result: not the real SDK; marks what a PendingResult delivers.
 */
package com.google.android.gms.common.api;

public interface Result {
}
