// Stand-in for Facebook's CallbackManager (a sign-in service, not rebuilt here). It turns the login
// screen's result into the registered callback: RESULT_OK with the extras "token" and "user_id"
// makes that token current and succeeds, RESULT_CANCELED cancels, anything else is an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) return false;
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            loginCallback.onError(new FacebookException("Login failed: no access token"));
        } else {
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
