/*
 * Hosts the Unity player and bridges native sign-in, ad consent and lifecycle events to it.
 * Unity-side code calls the public methods, and results go back as strings through sendToUnity,
 * which posts UnityPlayer.UnitySendMessage onto the main thread. Facebook and Google sign-in each
 * start an activity whose answer arrives in onActivityResult: request code 999 goes to the Google
 * handler, and any other code goes to the Facebook callback manager (once it exists) and then to
 * LifeCycle. onCreate sets the cutout mode, records the first instance, then sets up the WebView
 * data directory, the uncaught-exception filter and the key-hash logging.
 */
package com.meldaro.sdk.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.meldaro.ads.consent.GoogleMobileAdsConsentManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.FormError;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeoutException;

public class GameActivity extends UnityPlayerActivity 
{        
    /**
     * Within this class only onCreate assigns it, and only when it is still null, so it keeps the
     * first GameActivity; onDestroy does not clear it, and LaunchActivity reads it to decide
     * whether to start a new GameActivity.
     */
    public static GameActivity 				      instance;

    /**
     * Serves three purposes: the package name queried in getKeyHash, the main process name that
     * initWebView compares against, and the log tag.
     */
    private static String Tag = "com.draw.line.puzzle.one.link.game";

    /**
     * Stays null until the first Facebook login that needs the login UI, so until then
     * onActivityResult skips it.
     */
    private CallbackManager mCallbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created once on the main thread by FacebookLogin and then reused, together with the callback
     * registered on it, for every later login.
     */
    private LoginButton loginButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The cutout mode is written to the window attributes before super.onCreate, so it is
        // already set when the Unity player builds its view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        if(instance == null)
            instance = this;
        super.onCreate(savedInstanceState);

        initWebView();

        IgnoreUncaughtException();

        getKeyHash();
    }

    /**
     * 解决多进程webView冲突问题(解决方案)
     */
    private void initWebView() {
        // WebView.setDataDirectorySuffix must be called before the first WebView in the process is
        // created, so this has to run early. Only a process whose name differs from Tag gets a
        // suffix: a process named "com.draw.line.puzzle.one.link.game:ads" uses its own name,
        // while a null or blank name falls back to the fixed suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!Tag.equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(isEmpty(processName) ? "drawlinepuzzle" : processName);
            }
        }
    }

    /**
     * A string that contains only whitespace counts as empty, as does null.
     */
    public  boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Finds this process by matching its pid in the running-process list. Returns null for a null
     * context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Messages are pipe-separated: "login|succ|<provider>|..." on success and
     * "login|fail|<provider>" on failure, sent to the LoginManager object's LoginCall method.
     */
    public void sendToUnity_Authentication(String param){ sendToUnity("LoginManager", "LoginCall", param); }

    public void sendToUnity(final String objName, final String funcName, final String param)
    {
        // Posting to the main looper makes the call usable from any thread, including SDK
        // callbacks. The message is delivered later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(() -> UnityPlayer.UnitySendMessage(objName, funcName, param));
    }

    /**
     * Wraps the current default handler and filters out one case; every other exception is passed
     * on to the handler that was installed before.
     */
    private void IgnoreUncaughtException(){
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // A TimeoutException thrown on the thread named FinalizerWatchdogDaemon is dropped
                // here, so it does not reach the previous handler.
                if(thread.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException){
                }else{
                    defaultUncaughtExceptionHandler.uncaughtException(thread ,e);
                }
            }
        });
    }

    /**
     * Logs the Base64 form of a "SHA" digest for each signing signature of the Tag package. A
     * missing package or digest algorithm is caught, and nothing is logged.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    Tag,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:",sign);
            }
        } catch (PackageManager.NameNotFoundException|NoSuchAlgorithmException e) {
        }
    }

    /**
     * A current, unexpired token answers Unity at once, with no UI. Otherwise a hidden login
     * button is clicked on the main thread, and the result arrives through the callback registered
     * on it, by way of onActivityResult.
     */
    public void FacebookLogin(){
        GameActivity self = this;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if(isLoggedIn)
        {
            // Sent as "login|succ|facebook|<token>|<userId>".
            sendToUnity_Authentication("login|succ|facebook|" + accessToken.getToken() + "|" + accessToken.getUserId());
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The button and its full-screen container are built only on the first call; a
                    // later call goes straight to performClick.
                    if(loginButton == null){
                        LinearLayout btnContainer = new LinearLayout(self);
                        btnContainer.setOrientation(LinearLayout.VERTICAL);
                        loginButton = new LoginButton(self);
                        loginButton.setEnabled(false);
                        btnContainer.addView(loginButton);
                        // The container is fully transparent and the button is disabled, so
                        // nothing visible is added to the screen; the login is started only
                        // through performClick below.
                        btnContainer.setAlpha(0);
                        self.addContentView(btnContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        // Creating the manager here makes it non-null, which lets onActivityResult
                        // forward non-Google results to it from now on.
                        mCallbackManager = CallbackManager.Factory.create();
                        loginButton.setPermissions("email", "public_profile");
                        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                Log.d(Tag, "facebook:onSuccess:" + loginResult);
                                sendToUnity_Authentication("login|succ|facebook|" + loginResult.getAccessToken().getToken() + "|" + loginResult.getAccessToken().getUserId());
                            }
                            @Override
                            public void onCancel() {
                                Log.d(Tag, "facebook:onCancel");
                                sendToUnity_Authentication("login|fail|facebook");
                            }
                            @Override
                            public void onError(FacebookException error) {
                                Log.d(Tag, "facebook:onError", error);
                                sendToUnity_Authentication("login|fail|facebook");
                            }
                        });
                    }
                    // Starts the login flow with the permissions and callback set on the button.
                    loginButton.performClick();
                }
            });
        }
    }

    /**
     * Does nothing without a current token. executeAndWait blocks the calling thread on a network
     * request, so the method must not be called on the main thread.
     */
    public void FacebookLogout(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // Sends a DELETE to /me/permissions/; the completion callback logs out locally,
            // whatever the response says.
            GraphRequest request = new GraphRequest(accessToken, "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    LoginManager.getInstance().logOut();
                }
            });
            request.executeAndWait();
        }
    }

    /**
     * Builds the client on first use and asks for an ID token and the email; request code 999 is
     * what onActivityResult matches to handle the answer.
     */
    private void GoogleLogin(){
        if(mGoogleSignInClient == null){
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameActivity.logAndStartActivityForResult(this, signInIntent, 999);
    }

    /**
     * Builds the client with the same options as GoogleLogin if needed, so the two builders must
     * stay in step. Sign-out is started, and its result is not checked.
     */
    public void GoogleLogout()
    {
        if(mGoogleSignInClient == null){
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        }
        mGoogleSignInClient.signOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 999 belongs to GoogleLogin.
        if (requestCode == 999) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A missing result or a failure throws ApiException, which is reported as
                // "login|fail|google". A null ID token is appended as the text "null".
                GoogleSignInAccount acc = task.getResult(ApiException.class);
                Log.w(Tag, "Google sign in successful,hasIdToken:" + (acc.getIdToken() != null));
                Log.w(Tag, "Google sign in successful,hasServerAuthCode:" + (acc.getServerAuthCode() != null));
                // Signed in successfully.
                sendToUnity_Authentication("login|succ|google|" + acc.getIdToken());
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Log.w(Tag, "Google sign in failed", e);
                sendToUnity_Authentication("login|fail|google");
            }
            // Returning here keeps Google results away from the Facebook manager and from
            // LifeCycle.
            return;
        }
        else if(mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Reached for every request code except 999, after the Facebook manager has run if it
        // exists.
        LifeCycle.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the region code of the current configuration's locale, for example "US"; it can be
     * empty when the locale has no region.
     */
    public String getCountryZipCode(){
        return getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Each lifecycle override runs the Unity superclass first and then forwards the same event to
     * the LifeCycle singleton.
     */
    @Override
    public void onPause() {
        super.onPause();
        LifeCycle.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifeCycle.getInstance().onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifeCycle.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        LifeCycle.getInstance().onBackPressed();
    }

    /**
     * Passes the Unity command line through unchanged.
     */
    @Override
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    /**
     * Hands the under-age consent tag to the consent manager as given. The reply goes to the named
     * Unity object and method when consent gathering completes.
     */
    public void InitializeGoogleUMP(final String objName, final String funcName, String tagForUnderAgeOfConsent)
    {
        GoogleMobileAdsConsentManager.getInstance(this).gatherConsent(this, tagForUnderAgeOfConsent, new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
            @Override
            public void consentGatheringComplete(FormError error) {
                // The reply, sent only when both target names are non-empty, is empty on success
                // and the form error's message on failure.
                if(!objName.isEmpty() && !funcName.isEmpty())
                    sendToUnity(objName, funcName, error == null ? "" : error.getMessage());
            }
        });
    }

    /**
     * Clears the consent state held by the consent manager.
     */
    public void ResetGoogleUMP(){
        GoogleMobileAdsConsentManager.getInstance(this).reset();
    }
    /**
     * Logs a fixed debug line, then starts the intent with the given request code; a null intent
     * is dropped with no error.
     */
    public static void logAndStartActivityForResult(GameActivity gameActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/meldaro/sdk/framework/GameActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null)
        {
            return;
        }
        gameActivity.startActivityForResult(intent, requestCode);
    }
}
