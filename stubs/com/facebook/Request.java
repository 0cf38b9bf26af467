/*
 * Stand-in for the Facebook SDK 3 Request: not the real SDK; there is no Graph API to call. The
 * "me" request answers, on the main looper, with the profile in the JSON file named by the system
 * property medidacerta.facebook.profile (keys first_name, gender, birthday as MM/dd/yyyy). With no
 * property set, or no readable file, it answers a null user.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Request {

    public static final String PROFILE_PROPERTY = "medidacerta.facebook.profile";

    private final GraphUserCallback callback;

    private Request(GraphUserCallback callback) {
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(readProfile(), new Response());
            }
        });
    }

    private static GraphUser readProfile() {
        String path = System.getProperty(PROFILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(json);
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.get(key));
            }
            return new MapGraphUser(map);
        } catch (IOException | JSONException e) {
            Log.w("Request", "Cannot read profile " + path, e);
            return null;
        }
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static class MapGraphUser implements GraphUser {

        private final Map<String, Object> map;

        MapGraphUser(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public String getFirstName() {
            return (String) map.get("first_name");
        }

        @Override
        public String getBirthday() {
            return (String) map.get("birthday");
        }

        @Override
        public Map<String, Object> asMap() {
            return map;
        }
    }
}
