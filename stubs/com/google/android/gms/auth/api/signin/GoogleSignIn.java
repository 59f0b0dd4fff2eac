// Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in screen's result
// carries the account in its extras "idToken" and "serverAuthCode"; a result with no account
// (cancelled) gives a Task that fails with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /** 12501: the user cancelled the sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("idToken") == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        signedIn = new GoogleSignInAccount(data.getStringExtra("idToken"), data.getStringExtra("serverAuthCode"));
        return new Task<>(signedIn, null);
    }
}
