// Stand-in for UMP's consent information. An update answers through the main looper and marks
// consent as required until a form has been shown, or as not required for a user tagged under the
// age of consent, who is shown no form; reset makes it unknown again.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    static final int UNKNOWN = 0;
    static final int NOT_REQUIRED = 1;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    int status = UNKNOWN;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Always succeeds and never calls onFailure, unlike UMP, whose update can fail with a
        // FormError.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (status == UNKNOWN) status = params.tagForUnderAgeOfConsent ? NOT_REQUIRED : REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public void reset() {
        status = UNKNOWN;
    }
}
