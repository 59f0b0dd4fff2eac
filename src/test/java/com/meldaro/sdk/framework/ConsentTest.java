/*
 * Exercises consent gathering through GameActivity's Unity entry points and counts forms by the
 * UMP log tag. The consent manager's singleton survives between tests, so each test calls
 * ResetGoogleUMP first to clear any stored consent.
 */
package com.meldaro.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private static int formsShown() {
        // Idles the main looper so that pending consent callbacks and Unity messages are delivered
        // before counting.
        Game.unity("");
        return ShadowLog.getLogsForTag("UMP").size();
    }

    @Test
    public void consentIsGatheredOnceAndAnewAfterAReset() {
        GameActivity game = Game.start().get();
        game.ResetGoogleUMP();

        game.InitializeGoogleUMP("ConsentHandler", "OnConsent", "false");
        assertEquals(List.of(""), Game.unity("ConsentHandler.OnConsent"));
        assertEquals(1, formsShown());
        game.InitializeGoogleUMP("ConsentHandler", "OnConsent", "false");
        // Consent already gathered means no second form, yet the Unity reply still comes, which
        // gives three replies over the test.
        assertEquals(1, formsShown());

        game.ResetGoogleUMP();
        game.InitializeGoogleUMP("ConsentHandler", "OnConsent", "false");
        assertEquals(List.of("", "", ""), Game.unity("ConsentHandler.OnConsent"));
        assertEquals(2, formsShown());
    }

    @Test
    public void emptyNamesGetNoReplyAndAnUnderAgeUserNoForm() {
        GameActivity game = Game.start().get();
        game.ResetGoogleUMP();

        // An under-age user gets no form, and an empty object or method name gets no Unity reply.
        game.InitializeGoogleUMP("", "OnConsent", "true");
        game.InitializeGoogleUMP("ConsentHandler", "", "true");
        assertEquals(0, formsShown());
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }
}
