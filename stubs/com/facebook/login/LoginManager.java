// Stand-in for Facebook's LoginManager: logging out forgets the current token.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
