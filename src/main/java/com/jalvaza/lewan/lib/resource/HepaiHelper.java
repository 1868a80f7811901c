/*
 * Decides from the device model and a few stored flags whether the hepai UI is shown, and keeps
 * those flags in the "hepai_live" preferences. A model found in neither zmModels nor extraModels
 * always gets the UI. A listed model gets it only when hepaiShown is set or the stored
 * hepai_ui_show equals 1. updateHepaiUiShow copies hepai_ui_next_launch into hepai_ui_show, so a
 * value prepared earlier takes effect on the reads that follow that call.
 */
package com.jalvaza.lewan.lib.resource;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;

public class HepaiHelper {

    private static boolean hepaiShown = false;
    /**
     * Model names compared exactly against DeviceInfo.model; a match puts the device under the
     * stored-flag rule in shouldShowHepai instead of always showing the UI.
     */
    private static String[] zmModels = new String[]{"lewan_m_zm10", "lewan_m_zm01", "lewan_m_zm03",
            "lewan_m_zm04", "lewan_m_zm05", "lewan_m_zm06", "lewan_m_zm07", "lewan_m_zm08", "lewan_m_zm11", "lewan_m_zm12",
            "lewan_m_zm13", "lewan_m_zm14", "lewan_m_zm15", "lewan_m_zm16","lewan_m_zm18", "lewan_m_zm19", "lewan_m_zm21", "lewan_m_zm22",
            "lewan_m_zm23","lewan_m_zm24","lewan_m_zm25","lewan_m_zm27","lewan_m_zm28","lewan_m_zm29", "lewan_m_zm31","lewan_m_zm32", "lewan_m_zm33", "lewan_m_zm34", "lewan_m_zm35"
            ,"lewan_m_bm04", "lewan_h_aa02",
    		"lewan_m_bm08","lewan_h_aa03","lewan_h_aa04","lewan_m_zm01","lewan_h_aa01","lewan_h_aa05","lewan_h_aa06","lewan_h_aa07",
    		"lewan_h_aa08","lewan_h_aa09"
    };

    /**
     * While this array is empty, isInExtraList is always false and only zmModels decides whether a
     * model is listed.
     */
    private static String[] extraModels = new String[]{
    };

    public static int getHepaiVisibility(Context context) {
        if (isNotListed() || shouldShowHepai(context)) // 不是规定列表 或者需要显示的机型
        {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public static boolean isFirstLaunchPromo(Context context) {
        // True only while hepai_ui_show is still 0 and the model is exactly lewan_m_bm04.
        return getHepaiUiShow(context) == 0 && TextUtils.equals(DeviceInfo.model, "lewan_m_bm04");
    }

    public static boolean isNotListed() {
        return !isInZmList() && !isInExtraList();
    }

    public static boolean isInZmList() {
        for (int i = 0; i < zmModels.length; i++) {
            if (TextUtils.equals(DeviceInfo.model, zmModels[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHepaiDisabled(Context context) {
        return !shouldShowHepai(context);
    }

    public static boolean isCsOrScModel() {
        return TextUtils.equals(DeviceInfo.model, "lewan_m_cs01") || TextUtils.equals(DeviceInfo.model, "lewan_m_sc06") ;
    }

    public static boolean isBm04OrZm01() {
        return TextUtils.equals(DeviceInfo.model, "lewan_m_bm04") || TextUtils.equals(DeviceInfo.model, "lewan_m_zm01");
    }

    public static boolean isInExtraList() {
        for (int i = 0; i < extraModels.length; i++) {
            if (TextUtils.equals(DeviceInfo.model, extraModels[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowHepai(Context context) {
        int hepaiUiShow = getHepaiUiShow(context);
        // Example: a model in zmModels with hepai_ui_show 0 and hepaiShown false returns false, so
        // getHepaiVisibility gives GONE and isHepaiDisabled gives true.
        if (hepaiShown || isNotListed() || hepaiUiShow == 1) {
            return true;
        }
        return false;
    }

    public static boolean isHepaiBanned(Context context) {
        String banned = (String) SharedPrefsUtil.getValue(context, "hepai_live", "hepai_banned", "");
        // Compares the stored hepai_banned string with a fixed value; a missing key reads as the
        // default, which does not match, so the result is false.
        return TextUtils.equals(banned, "lw1884095490");
    }

    public static void updateHepaiUiShow(Context context) {
        // Example: listed model, hepai_ui_show 0, hepai_ui_next_launch 1 makes hepai_ui_show 1. On
        // later calls shouldShowHepai is true and isFirstLaunchPromo is false, so the 1 is kept
        // and no further copy happens.
        if(!shouldShowHepai(context)|| isFirstLaunchPromo(context)){
            int hepaiUiNextLaunch = (int) SharedPrefsUtil.getValue(context, "hepai_live", "hepai_ui_next_launch", 0);
            SharedPrefsUtil.putValue(context, "hepai_live", "hepai_ui_show", hepaiUiNextLaunch);
        }
    }

    public static int getHepaiUiShow(Context context){
        // A missing key reads as 0, which counts as not shown for listed models.
        return (int) SharedPrefsUtil.getValue(context, "hepai_live", "hepai_ui_show", 0);
    }

    public static void setHepaiUiMask(Context context, boolean mask){
        SharedPrefsUtil.putValue(context, "hepai_live", "hepai_ui_mask", mask);
    }

    public static boolean isHepaiUiMask(Context context){
        return (boolean) SharedPrefsUtil.getValue(context, "hepai_live", "hepai_ui_mask", false);
    }

}
