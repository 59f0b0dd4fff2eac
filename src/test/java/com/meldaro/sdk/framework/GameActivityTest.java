/*
 * Checks GameActivity's start-up duties and its forwarding of lifecycle events, using Game to
 * start clean activities. Launch starts the game only when no GameActivity instance is recorded.
 * The first GameActivity stays recorded even when another is built. Start-up also sets Unity's
 * current activity, leaves the WebView data directory suffix unset, logs the package's key hash,
 * and installs an uncaught-exception handler that wraps the previous default handler.
 */
package com.meldaro.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.webkit.WebViewFactory;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void launchStartsTheGameOnlyOnceAndFinishes() {
        // Cleared by hand, because this test builds LaunchActivity before any Game.start.
        GameActivity.instance = null;
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());

        Game.start();
        // Game.start has recorded an instance, so this launch starts nothing and only finishes.
        LaunchActivity relaunch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(shadowOf(relaunch).getNextStartedActivity());
        assertTrue(relaunch.isFinishing());
    }

    @Test
    public void startRecordsTheFirstInstanceStartsUnityAndLogsTheKeyHash() throws Exception {
        GameActivity game = Game.start().get();
        assertSame(game, GameActivity.instance);
        assertSame(game, UnityPlayer.currentActivity);
        assertNull(ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new Signature(Game.SIGNATURE).toByteArray());
        // The expected hash is the SHA-1 of the signature bytes, Base64-encoded, followed by the
        // newline that the logged form ends with.
        assertEquals(Base64.getEncoder().encodeToString(sha1) + "\n", ShadowLog.getLogsForTag("KeyHash:").get(0).msg);

        Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(game, GameActivity.instance);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void theCountryCodeComesFromTheLocale() {
        // The country code is the region of the configured locale, so fr-rFR gives FR.
        assertEquals("FR", Game.start().get().getCountryZipCode());
    }

    @Test
    public void onlyTheFinalizerWatchdogTimeoutIsIgnored() {
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before Game.start, so the activity's handler wraps this one and passes
        // failures on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        Game.start();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is swallowed.
        // Another exception on that thread, or a TimeoutException on another thread, reaches the
        // earlier handler, in order.
        handler.uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException());
        assertTrue(passedOn.isEmpty());
        RuntimeException other = new RuntimeException();
        handler.uncaughtException(new Thread("FinalizerWatchdogDaemon"), other);
        TimeoutException elsewhere = new TimeoutException();
        handler.uncaughtException(new Thread("main"), elsewhere);
        assertEquals(List.of(other, elsewhere), passedOn);
    }

    @Test
    public void lifecycleEventsReachEveryListener() {
        ActivityController<GameActivity> game = Game.start();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        LifeCycle.getInstance().add(recorder(first));
        LifeCycle.getInstance().add(recorder(second));

        game.pause().resume();
        game.get().onBackPressed();
        Intent request = new Intent("pick");
        game.get().startActivityForResult(request, 7);
        // receiveResult delivers the result for request code 7, which GameActivity forwards
        // through LifeCycle.
        shadowOf(game.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        game.destroy();

        // Both listeners must see the same events in the same order. Activity.RESULT_OK is -1, so
        // the result entry reads "result 7 -1".
        List<String> expected = List.of("pause", "resume", "back", "result 7 " + Activity.RESULT_OK, "destroy");
        assertEquals(expected, first);
        assertEquals(expected, second);
    }

    /**
     * Builds a listener that records each event as a short string, and it overrides the optional
     * onActivityResult too.
     */
    static ILifeCycle recorder(List<String> events) {
        return new ILifeCycle() {
            @Override
            public void onPause(Activity activity) {
                events.add("pause");
            }

            @Override
            public void onResume(Activity activity) {
                events.add("resume");
            }

            @Override
            public void onBackPressed() {
                events.add("back");
            }

            @Override
            public void onDestroy(Activity activity) {
                events.add("destroy");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode + " " + resultCode);
            }
        };
    }
}
