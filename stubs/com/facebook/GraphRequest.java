// Stand-in for the Facebook SDK (com.facebook.android:facebook-login): the "me" request answers
// from the stand-in token's profile (fields name, email, picture.data.url) on the main thread.
// No Facebook service is reached.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError("no access token")));
                    return;
                }
                // Fields are matched as substrings, so "first_name" also adds "name"; the Graph
                // API returns only the fields named.
                String fields = parameters.getString("fields", "");
                JSONObject me = new JSONObject();
                try {
                    if (fields.contains("name"))
                        me.put("name", token.name);
                    if (fields.contains("email"))
                        me.put("email", token.email);
                    if (fields.contains("picture"))
                        me.put("picture", new JSONObject().put("data", new JSONObject().put("url", token.pictureUrl)));
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.getMessage())));
                    return;
                }
                callback.onCompleted(me, new GraphResponse(null));
            }
        });
    }
}
