/*
 * Persists the order and flags of the widgets in a private SharedPreferences file as one string,
 * and rebuilds a ten-slot WidgetState array from it. Each widget type is encoded as a code from 1
 * to 10 followed by a visible flag and a setting flag, each 1 or 0, joined by '_', and entries are
 * joined by '-'. loadWidgets prefers the saved string and falls back to the channel config's app
 * banner, then fills every empty slot with a missing type and its default flags. saveWidgets
 * writes the array back in slot order with the same codes; both methods are static synchronized,
 * so within one process a load never interleaves with a save.
 */
package com.calvatix.launcher.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import unnamed.LauncherUtils;
import unnamed.WidgetState;

public class WidgetPreference {
    private static final String TAG = "WQT-->";
    /**
     * Key of the order string inside the preference file named by PREF_CALVATIX_LAUNCHER_WIDGET;
     * loadWidgets and saveWidgets must use the same pair.
     */
    private static final String WIDGETS_SHAREPREF_KEY = "main_widget_order";

    private static final String PREF_CALVATIX_LAUNCHER_WIDGET = "calvatix_launcher_widget";


    public enum WidgetType {
        RecommendLive,
        RecommendVOD,
        RecommendApp,
        Time,
        Weather,
        PremierLeague,
        /**
         * Others has no numeric code in loadWidgets or saveWidgets, so it never appears in a
         * loaded array.
         */
        Others , CustomCollect, Radio, Game ,EDIT
    }


    /**
     * Loads the widget order. Entries have the form "type_visible_setting" and are joined by '-'.
     */
	public static synchronized WidgetState[] loadWidgets(Context context) {
        // A null context yields null rather than an array.
        if (context == null) return null;
        // Ten slots, one per encoded type; entry i of the string lands in slot i.
        WidgetState[] states = new WidgetState[10];
        SharedPreferences sp = context.getSharedPreferences(PREF_CALVATIX_LAUNCHER_WIDGET, Context.MODE_PRIVATE);
        String widgetOrder = sp.getString(WIDGETS_SHAREPREF_KEY, null);
        Log.e(TAG,"缓存的配置:"+widgetOrder);
        String channelConfigOrder = LauncherUtils.channelConfig.getAppBanner();
        Log.e(TAG,"渠道配置:"+channelConfigOrder);
        // The saved string wins even if it lists fewer types; the channel value is used only when
        // nothing or an empty string was saved.
        if(TextUtils.isEmpty(widgetOrder)){
            widgetOrder = channelConfigOrder;
        }
        // String.split drops trailing empty strings, so the trailing '-' written by saveWidgets
        // adds no entry; "3_1_0-7_0_0-" gives two entries.
        String[] orderEntries = widgetOrder.split("-");
        WidgetState liveState = null;
        WidgetState vodState = null;
        WidgetState appState = null;
        WidgetState gameState = null;
        WidgetState radioState = null;
        WidgetState customCollectState = null;
        WidgetState timeState = null;
        WidgetState weatherState = null;
        WidgetState premierLeague = null;
        WidgetState edit = null;
        for (int i = 0; i < orderEntries.length; i++) {
            try {
                // Example: "3_1_0" yields code 3 (RecommendApp), visible true, setting false; any
                // flag value other than 1 counts as false.
                String[] fields = orderEntries[i].split("_");
                // A code outside 1 to 10 matches no case and leaves the slot null for the fill
                // loop.
                switch (Integer.valueOf(fields[0])) {
                    case 1:
                        liveState = new WidgetState(WidgetType.RecommendLive, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = liveState;
                        break;
                    case 2:
                        vodState = new WidgetState(WidgetType.RecommendVOD, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = vodState;
                        break;
                    case 3:
                        appState = new WidgetState(WidgetType.RecommendApp, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = appState;
                        break;
                    case 4:
                        // Codes do not follow enum order: 4 is Game and 5 is Radio, matching
                        // saveWidgets.
                        gameState = new WidgetState(WidgetType.Game, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = gameState;
                        break;
                    case 5:
                        radioState = new WidgetState(WidgetType.Radio, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = radioState;
                        break;
                    case 6:
                        customCollectState = new WidgetState(WidgetType.CustomCollect, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = customCollectState;
                        break;
                    case 7:
                        timeState = new WidgetState(WidgetType.Time, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = timeState;
                        break;
                    case 8:
                        weatherState = new WidgetState(WidgetType.Weather, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = weatherState;
                        break;
                    case 9:
                        premierLeague = new WidgetState(WidgetType.PremierLeague, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = premierLeague;
                        break;
                    case 10:
                        edit = new WidgetState(WidgetType.EDIT, Integer.valueOf(fields[1]) == 1, Integer.valueOf(fields[2]) == 1);
                        states[i] = edit;
                        break;
                }

            } catch (Exception e) {
                // A non-numeric field or fewer than three fields lands here before the type's
                // variable is set, so the slot stays null and that type gets its defaults later;
                // an entry past the tenth also throws when stored and is dropped.
                e.printStackTrace();
            }
        }

        // fill the remaining slots with the widgets that are still missing
        for(int i = 0; i < 10; i++){
            // Each empty slot, in order, gets the first type still missing in the order Live, VOD,
            // App, Game, Radio, CustomCollect, Time, Weather, PremierLeague, EDIT. Continuing the
            // example, slots 2 to 9 get Live, VOD, Game, Radio, CustomCollect, Weather,
            // PremierLeague and EDIT.
            if(states[i] != null) continue;
            if(liveState == null){
                // Every default is visible; Live, VOD, CustomCollect, Weather and PremierLeague
                // also get the setting flag, the other five do not.
                liveState = new WidgetState(WidgetType.RecommendLive, true, true);
                states[i]=liveState;
            }else if(vodState == null){
                vodState = new WidgetState(WidgetType.RecommendVOD, true, true);
                states[i]=vodState;
            }else if(appState == null){
                appState = new WidgetState(WidgetType.RecommendApp, true, false);
                states[i]=appState;
            } else if(gameState == null){
                gameState = new WidgetState(WidgetType.Game, true, false);
                states[i]=gameState;
            }else if(radioState == null){
                radioState = new WidgetState(WidgetType.Radio, true, false);
                states[i]=radioState;
            }else if(customCollectState == null){
                customCollectState = new WidgetState(WidgetType.CustomCollect, true, true);
                states[i]=customCollectState;
            }else if(timeState == null){
                timeState = new WidgetState(WidgetType.Time, true, false);
                states[i]=timeState;
            }else if(weatherState == null){
                weatherState = new WidgetState(WidgetType.Weather, true, true);
                states[i]=weatherState;
            }else if(premierLeague == null){
                premierLeague = new WidgetState(WidgetType.PremierLeague, true, true);
                states[i]=premierLeague;
            }else if(edit == null){
                edit = new WidgetState(WidgetType.EDIT, true, false);
                states[i]=edit;
            }
        }
        // If a code repeats in the string, both slots keep it, so the last types in the fill order
        // may find no empty slot left.
        return states;
    }


    public static synchronized void saveWidgets(Context context, WidgetState[] widgets) {
        // Entries follow array order, so the saved order is the slot order that loadWidgets
        // restores; null slots are skipped and later entries move forward.
        StringBuilder sb = new StringBuilder();
        for (WidgetState state : widgets) {
            if (state == null) continue;
            // A state of type Others matches no case, so only its '-' is written; on load that
            // empty entry fails to parse and its slot is filled with a default.
            switch (state.widgetType) {
                case RecommendLive:
                    sb.append("1_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case RecommendVOD:
                    sb.append("2_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case RecommendApp:
                    sb.append("3_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case Game:
                    sb.append("4_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case Radio:
                    sb.append("5_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case CustomCollect:
                    sb.append("6_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case Time:
                    sb.append("7_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case Weather:
                    sb.append("8_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case PremierLeague:
                    sb.append("9_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
                case EDIT:
                    sb.append("10_" + (state.isVisible ? 1 : 0) + "_" + (state.isSettingEnable ? 1 : 0));
                    break;
            }
            // Every entry, including the last, is followed by '-', which the split in loadWidgets
            // tolerates.
            sb.append("-");
        }
        // commit writes synchronously on the calling thread before this method returns.
        context.getSharedPreferences(PREF_CALVATIX_LAUNCHER_WIDGET, Context.MODE_PRIVATE).edit().putString(WIDGETS_SHAREPREF_KEY, sb.toString()).commit();
        Log.e(TAG,"首页小工具 保存:"+sb.toString());
    }

}
