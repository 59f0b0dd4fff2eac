/*
 * A helper shared by the Robolectric tests. It signs the package, builds a GameActivity with
 * static state cleared, and reads Unity messages back out of the log.
 */
package com.meldaro.sdk.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts GameActivity for the tests, as the device would, and reads what Unity receives. */
public final class Game {

    public static final String SIGNATURE = "308201a53082010ea0030201020204";

    /** An installed package is signed on a device; under Robolectric the test signs it. */
    public static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // GameActivity logs a key hash made from this signature, and GameActivityTest recomputes
        // the expected hash from SIGNATURE.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(SIGNATURE)};
    }

    /** Static singletons outlive a test in Robolectric: each test starts from a new game. */
    public static ActivityController<GameActivity> start(Class<?>... singletons) {
        // Clearing instance lets the new activity record itself. LifeCycle is always reset, so
        // listeners from earlier tests receive no events.
        GameActivity.instance = null;
        reset(LifeCycle.class);
        for (Class<?> singleton : singletons) reset(singleton);
        signPackage();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    private static void reset(Class<?> singleton) {
        try {
            // Every class passed to start must keep its singleton in a static field named
            // _instance; any other name fails the test with an AssertionError.
            java.lang.reflect.Field field = singleton.getDeclaredField("_instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What Unity received on "object.method", in order, once the main looper is idle. */
    public static List<String> unity(String objectAndMethod) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Strips the prefix and its space: for "AdvertisingProxy.OnRewardAdShow", the entry
            // "AdvertisingProxy.OnRewardAdShow impression" yields "impression".
            if (item.msg.startsWith(objectAndMethod + " ")) messages.add(item.msg.substring(objectAndMethod.length() + 1));
        }
        return messages;
    }
}
