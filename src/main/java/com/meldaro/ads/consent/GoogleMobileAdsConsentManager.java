/*
 * Wraps the UMP consent information for the app. getInstance builds one manager from the first
 * context it is given and returns that manager on every later call. gatherConsent first refreshes
 * the consent information with the under-age tag. Only when that refresh succeeds does it load and
 * show the form, and only if the platform says one is required. The listener is called either way,
 * with the refresh's or the form's error, or with null. reset clears the stored consent, so the
 * next gathering asks again.
 */
package com.meldaro.ads.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent through Google's User Messaging Platform. One manager serves the app.
 */
public class GoogleMobileAdsConsentManager {

    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    /** Called once per gathering: error is null when consent was gathered. */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    /**
     * Requests the consent information, then loads and shows the consent form if one is required.
     * tagForUnderAgeOfConsent is Unity's "true" or "false".
     */
    public void gatherConsent(Activity activity, String tagForUnderAgeOfConsent, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // Boolean.parseBoolean ignores case and gives false for anything but "true", null
        // included, so "TRUE" tags the user as under age and "yes" does not.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(Boolean.parseBoolean(tagForUnderAgeOfConsent))
                .build();

        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        onConsentGatheringCompleteListener::consentGatheringComplete),
                onConsentGatheringCompleteListener::consentGatheringComplete);
    }

    public void reset() {
        consentInformation.reset();
    }
}
