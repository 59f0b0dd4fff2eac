// Stand-in for ThinkingData's preset properties, read from the device.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class TDPresetProperties {

    private final JSONObject properties = new JSONObject();

    /**
     * Fills only these seven device keys, unlike ThinkingData's SDK, whose preset properties also
     * carry others such as #device_id and #screen_width.
     */
    TDPresetProperties(Context context) {
        try {
            properties.put("#os", "Android");
            properties.put("#os_version", Build.VERSION.RELEASE);
            properties.put("#device_model", Build.MODEL);
            properties.put("#manufacturer", Build.MANUFACTURER);
            properties.put("#bundle_id", context.getPackageName());
            properties.put("#app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            properties.put("#system_language", Locale.getDefault().getLanguage());
        } catch (JSONException | PackageManager.NameNotFoundException e) {
        }
    }

    public JSONObject toEventPresetProperties() {
        return properties;
    }
}
