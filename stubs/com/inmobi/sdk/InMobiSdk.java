// Stand-in for InMobi's SDK, a mediated ad network: keeps the consent it is given.
package com.inmobi.sdk;

import org.json.JSONObject;

public class InMobiSdk {

    static JSONObject gdprConsent;

    public static void updateGDPRConsent(JSONObject consentObject) {
        gdprConsent = consentObject;
    }
}
