// Stand-in for Vungle's SDK, a mediated ad network: keeps the consent it is given.
package com.vungle.warren;

public class Vungle {

    public enum Consent { OPTED_IN, OPTED_OUT }

    static Consent consent;
    static String consentMessageVersion;

    public static void updateConsentStatus(Consent status, String messageVersion) {
        consent = status;
        consentMessageVersion = messageVersion;
    }
}
