// Stand-in for Google Sign-In's client: its intent opens the sign-in screen, and signing out
// forgets the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    /**
     * Clears the account at once and returns nothing, unlike Google's signOut, which returns a
     * Task.
     */
    public void signOut() {
        GoogleSignIn.signedIn = null;
    }
}
