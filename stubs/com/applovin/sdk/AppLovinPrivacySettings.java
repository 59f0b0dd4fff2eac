// Stand-in for AppLovin's privacy settings: keeps the consent it is given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
