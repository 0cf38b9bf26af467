/*
 * Drives Facebook login through the SDK's Session API and copies the signed-in user's profile into
 * SingletonFacebook. loginFacebook opens a session with the email, public_profile and
 * user_birthday permissions. Once statusCallback sees the session opened, it sends an asynchronous
 * me request, and the answer lands in graphUserCallback. That callback fills the singleton and
 * then notifies the UserFetched listener, which is read only when the response arrives, so set it
 * before logging in. lougOutFacebook closes the session and discards the stored profile.
 */
package br.com.melraren.medidacerta.domain;

import android.app.Activity;
import android.util.Log;

import br.veltaren.activity.VeltaRenActivity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

public class FacebookService extends VeltaRenActivity {

    private static FacebookService instance;
    private static final String FLAG_FACEBOOK = "loged_facebook";
    private Activity activity;
    private UserFetched userFetched;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static FacebookService getInstance() {
        if (instance == null) {
            instance = new FacebookService();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when the active session is opened. The closed branch does nothing, so a closed
     * session and any other state both yield false.
     */
    public boolean isOnline(){

        boolean retorno = false;

        if(Session.getActiveSession().isOpened()){
            retorno = true;
        }else if(Session.getActiveSession().isClosed()){

        }
        return retorno;
    }

    /**
     * Marks the current profile logged out and then drops the singleton, so the next
     * SingletonFacebook.getInstance() starts with empty fields. With no active session nothing
     * changes.
     */
    public void lougOutFacebook(){
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
            SingletonFacebook.getInstance().setLogedIn(false);
            SingletonFacebook.setInstanceNull();

        }
    }

    public void loginFacebook(Activity activity){
        openActiveSession(activity, true, Arrays.asList("email", "public_profile","user_birthday"), statusCallback);
    }

    /**
     * Once open, fetches the current user asynchronously and the result goes to graphUserCallback.
     */
    public Session.StatusCallback statusCallback = new Session.StatusCallback() {

        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                Log.d("facebook", "Facebook session opened");
                Log.d("Facebook","Session State: " + session.getState());
                Request.newMeRequest(session, graphUserCallback).executeAsync();
            } else if (state.isClosed()) {
                Log.d("facebook", "Facebook session closed");
            }
        }
    };

    /**
     * Builds a fresh Session and activates and opens it only if a cached token was loaded or login
     * UI is allowed; otherwise it returns null. loginFacebook always passes true, so from there
     * the session always opens.
     */
    private static Session openActiveSession(Activity activity, boolean allowLoginUI, List permissions, Session.StatusCallback callback) {

        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);

        Session session = new Session.Builder(activity).build();
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;
        }
        return null;
    }

    public Request.GraphUserCallback graphUserCallback = new Request.GraphUserCallback() {
        public void onCompleted(GraphUser user, Response response) {
            Log.d("FACEBOOK", "onCompleted");
            if (user != null) {
                Log.d("FACEBOOK", "user != null");
                String facebookName = user.getFirstName();
                // Gender is read from the raw user map under the gender key. A null user leaves
                // the singleton unchanged and skips the listener.
                String gender = user.asMap().get("gender").toString();
                String dateBirthday = user.getBirthday();
                SingletonFacebook.getInstance().setUserGender(gender);
                SingletonFacebook.getInstance().setUserName(facebookName);
                SingletonFacebook.getInstance().setDateBirthday(dateBirthday);
                SingletonFacebook.getInstance().setLogedIn(true);
                if(userFetched!=null) {
                    userFetched.onUserFetched();
                }
            }
        }
    };

    public UserFetched getUserFetched() {
        return userFetched;
    }

    public void setUserFetched(UserFetched userFetched) {
        this.userFetched = userFetched;
    }

    public interface UserFetched{
        public void onUserFetched();
    }
}
