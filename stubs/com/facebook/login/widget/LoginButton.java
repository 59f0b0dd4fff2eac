// Stand-in for Facebook's login button (a sign-in service, not rebuilt here). A click starts the
// login screen for a result on its activity; the CallbackManager it is registered with turns that
// result into the callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private String[] permissions = new String[0];

    public LoginButton(Context context) {
        super(context);
        setText("Log in with Facebook");
        setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(
                new Intent("com.facebook.LOGIN").putExtra("permissions", permissions),
                CallbackManager.LOGIN_REQUEST_CODE));
    }

    public void setPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
