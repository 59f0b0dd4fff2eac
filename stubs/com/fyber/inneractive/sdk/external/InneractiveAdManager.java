// Stand-in for Fyber's (DT Exchange) ad manager, a mediated ad network: keeps the consent it is given.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {

    static boolean gdprConsent;
    static String gdprConsentString;

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
    }
}
