/*
 * Stand-in for the Facebook SDK 3 Session: not the real SDK; there is no Facebook login and no token
 * cache. Nobody is logged in by default (getActiveSession() is null until set); a built session is
 * CREATED; openForRead opens it (OPENED) and calls the request's callback; closing it calls the
 * callback again with CLOSED. The user profile comes from Request.newMeRequest.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class Session {

    private static volatile Session activeSession;

    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;

    Session() {}

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public void openForRead(OpenRequest openRequest) {
        callback = openRequest.callback;
        changeState(SessionState.OPENED);
    }

    public void closeAndClearTokenInformation() {
        changeState(SessionState.CLOSED);
    }

    private void changeState(SessionState newState) {
        state = newState;
        if (callback != null) {
            callback.call(this, newState, null);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {

        private StatusCallback callback;

        public OpenRequest(Activity activity) {}

        /** No login dialog exists, so there is nothing to ask the permissions of. */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class Builder {

        public Builder(Context context) {}

        public Session build() {
            return new Session();
        }
    }
}
