/*
 * Layout-inflation callback that reads the orientation from the inflated layout's resources and
 * passes the whole inflation parameter to the matching static item routine in CardTaskHook,
 * logging the branch it takes.
 */
package com.cytarel.xposed.resourceHook;

import android.content.res.Configuration;
import android.content.res.Resources;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Restyles every inflated recent item in landscape or portrait; any other orientation leaves the
 * item unchanged.
 */
class CardTaskHook$2 extends XC_LayoutInflated {

    final CardTaskHook cardTaskHook;

    CardTaskHook$2(CardTaskHook cardtaskhook) {
        super();
        cardTaskHook = cardtaskhook;
    }

    public void handleLayoutInflated(LayoutInflatedParam layoutInflatedParam) {
        Resources resources = layoutInflatedParam.res;
        // The orientation comes from the layout's own resources, so each item is styled for the
        // orientation in force at the moment it is inflated.
        Configuration config = resources.getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            XposedBridge.log("info->landscape");
            CardTaskHook.itemLandscapeHandle(layoutInflatedParam);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            XposedBridge.log("info->portrait");
            CardTaskHook.itemPortraitHandle(layoutInflatedParam);
        }
    }
}
