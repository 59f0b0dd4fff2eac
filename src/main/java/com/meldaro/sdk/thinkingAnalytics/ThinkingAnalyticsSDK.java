/*
 * Wraps the ThinkingData Android SDK in one lazily created singleton that Unity-side code calls.
 * initialize must run first: it builds a TDConfig from the current Unity activity, app id and
 * server URL and keeps the shared SDK instance. Until then the other methods return without doing
 * anything, except getPresetProperties.
 */
package com.meldaro.sdk.thinkingAnalytics;

import cn.thinkingdata.android.TDConfig;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    /**
     * Created on the first getInstance call. The null check is not synchronized.
     */
    private static ThinkingAnalyticsSDK _instance;
    /**
     * Null until initialize runs; the null guards in the methods below test this field.
     */
    private cn.thinkingdata.android.ThinkingAnalyticsSDK _sdkInstance;

    public static  ThinkingAnalyticsSDK getInstance()
    {
        if(_instance == null)
            _instance = new ThinkingAnalyticsSDK();

        return  _instance;
    }

    /**
     * Uses UnityPlayer.currentActivity as the context, so a Unity activity must already exist when
     * this is called.
     */
    public void initialize(String appId, String serverUrl){
        TDConfig config = TDConfig.getInstance(UnityPlayer.currentActivity, appId, serverUrl);
        _sdkInstance = cn.thinkingdata.android.ThinkingAnalyticsSDK.sharedInstance(config);
    }

    public void identify(String identity){
        if(_sdkInstance == null) return;
        _sdkInstance.identify(identity);
    }

    public void login(String account_id){
        if(_sdkInstance == null) return;
        _sdkInstance.login(account_id);
    }

    /**
     * Turns on automatic tracking for six event types: install, start, end, screen view, click and
     * crash.
     */
    public void enableAutoTrack(){
        if(_sdkInstance == null) return;
        List<cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        _sdkInstance.enableAutoTrack(eventTypeList);
    }

    public void setSuperProperties(JSONObject object){
        if(_sdkInstance == null) return;
        _sdkInstance.setSuperProperties(object);
    }

    /**
     * Has no null guard, so initialize must have run first. Returns the event preset properties as
     * a JSON string.
     */
    public String getPresetProperties(){
        return _sdkInstance.getPresetProperties().toEventPresetProperties().toString();
    }

    public void timeEvent(String eventName){
        if(_sdkInstance == null) return;
        _sdkInstance.timeEvent(eventName);
    }

    /**
     * Forwards the event name and properties unchanged; timeEvent, if called earlier with the same
     * name, is applied by the SDK.
     */
    public void track(String eventName, JSONObject properties){
        if(_sdkInstance == null) return;
        _sdkInstance.track(eventName, properties);
    }

    public void userSet(JSONObject properties){
        if(_sdkInstance == null) return;
        _sdkInstance.user_set(properties);
    }

    /**
     * The properties go to the SDK's user_setOnce, while userSet above uses user_set and userAdd
     * below uses user_add.
     */
    public void userSetOnce(JSONObject properties){
        if(_sdkInstance == null) return;
        _sdkInstance.user_setOnce(properties);
    }

    public void userAdd(JSONObject properties){
        if(_sdkInstance == null) return;
        _sdkInstance.user_add(properties);
    }
}
