// Stand-in for a Google account signed in.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the ID token and server auth code, unlike Google's account, which also gives the
 * email, id and display name.
 */
public class GoogleSignInAccount {

    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String idToken, String serverAuthCode) {
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
