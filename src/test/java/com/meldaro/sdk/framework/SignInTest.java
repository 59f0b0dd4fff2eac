/*
 * Tests the game activity's Facebook and Google sign-in under Robolectric. Each test starts a
 * game, starts a login, and then answers the login screen that the activity started for a result.
 * It checks the lines that Game.unity returns for "LoginManager.LoginCall". answer() only works
 * after a login has started a screen; with no screen pending, started is null and the next line
 * throws a NullPointerException.
 */
package com.meldaro.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private GameActivity game;
    private ShadowActivity screen;

    @Before
    public void setUp() {
        // Each test starts with no current Facebook token, so the first FacebookLogin in a test
        // has to open the login screen instead of answering from a token.
        AccessToken.setCurrentAccessToken(null);
        game = Game.start().get();
        screen = shadowOf(game);
    }

    /** Answers the login screen that the game started, as that screen would. */
    private int answer(int resultCode, Intent data) {
        // Takes the next activity the game started for a result and removes it from the shadow's
        // queue; the assertNull and assertNotNull checks below rely on this.
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        screen.receiveResult(started.intent, resultCode, data);
        // The request code is returned so a test can check which code the game used, as the Google
        // test does with 999.
        return started.requestCode;
    }

    private List<String> logins() {
        return Game.unity("LoginManager.LoginCall");
    }

    @Test
    public void facebookLoginSucceedsThenAnswersFromTheCurrentToken() {
        game.FacebookLogin();
        Game.unity("");
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "tok").putExtra("user_id", "42"));
        assertEquals(List.of("login|succ|facebook|tok|42"), logins());

        game.FacebookLogin();
        // The second login adds a second identical success line without opening a new screen,
        // because the first answer made the token current. logins() keeps every line so far.
        assertEquals(List.of("login|succ|facebook|tok|42", "login|succ|facebook|tok|42"), logins());
        assertNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void facebookLoginCancelledOrWithoutATokenFailsAndReusesTheButton() {
        game.FacebookLogin();
        Game.unity("");
        answer(Activity.RESULT_CANCELED, null);
        game.FacebookLogin();
        Game.unity("");
        answer(Activity.RESULT_OK, new Intent());

        // A cancelled result and an OK result with no "token" extra both end as the same fail
        // line.
        assertEquals(List.of("login|fail|facebook", "login|fail|facebook"), logins());
        // Expects two children in the content view after two failed logins; the test name reads
        // this as the login button being reused rather than added once per login.
        assertEquals(2, game.<android.view.ViewGroup>findViewById(android.R.id.content).getChildCount());
    }

    @Test
    public void facebookLogoutForgetsTheToken() {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "42"));
        game.FacebookLogout();
        assertNull(AccessToken.getCurrentAccessToken());

        // With the token gone, this login has to start the login screen again.
        game.FacebookLogin();
        Game.unity("");
        assertNotNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void googleLoginAnswersWithTheIdTokenAndLogoutSignsOutTheSameClient() {
        List<String> lifecycle = new ArrayList<>();
        LifeCycle.getInstance().add(GameActivityTest.recorder(lifecycle));

        ReflectionHelpers.callInstanceMethod(game, "GoogleLogin");
        // Expects Google sign-in to be started with request code 999, and the idToken extra to
        // come back in the success line.
        assertEquals(999, answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "id-1")));
        ReflectionHelpers.callInstanceMethod(game, "GoogleLogin");
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled answer with no data gives the fail line.
        assertEquals(List.of("login|succ|google|id-1", "login|fail|google"), logins());
        // Neither sign-in may add anything to the list that the recorder added to LifeCycle fills.
        assertTrue(lifecycle.isEmpty());

        ReflectionHelpers.callInstanceMethod(game, "GoogleLogin");
        answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "id-2"));
        Object client = ReflectionHelpers.getField(game, "mGoogleSignInClient");
        game.GoogleLogout();
        // Logout must keep the same mGoogleSignInClient object and leave GoogleSignIn's static
        // signedIn account cleared.
        assertSame(client, ReflectionHelpers.getField(game, "mGoogleSignInClient"));
        assertNull(ReflectionHelpers.getStaticField(GoogleSignIn.class, "signedIn"));
    }
}
