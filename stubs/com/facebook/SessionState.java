/*
 * Stand-in for the Facebook SDK 3 SessionState: not the real SDK; the states of a Session stand-in.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
