// Stand-in for Google's User Messaging Platform (a consent service, not served here). One consent
// information serves the app; the consent form, when required, is shown and dismissed with consent
// obtained, and answers through the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Marks consent obtained without showing a form or asking the user, unlike UMP, which
        // displays the form.
        if (consentInformation.status == ConsentInformation.REQUIRED) {
            Log.i("UMP", "consent form shown");
            consentInformation.status = ConsentInformation.OBTAINED;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
