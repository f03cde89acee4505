package com.cytarel.xposed.resourceHook;

import android.content.res.Configuration;
import android.content.res.Resources;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * Restyles every inflated recent item. Orientation 2 is landscape and 1 is portrait; any other
 * value leaves the item unchanged.
 */
class CardTaskHook$2 extends XC_LayoutInflated {

    final CardTaskHook cardTaskHook;

    CardTaskHook$2(CardTaskHook cardtaskhook) {
        super();
        cardTaskHook = cardtaskhook;
    }

    public void handleLayoutInflated(LayoutInflatedParam layoutInflatedParam) {
        Resources resources = layoutInflatedParam.res;
        Configuration config = resources.getConfiguration();
        if (config.orientation == 2) {
            XposedBridge.log("info->landscape");
            CardTaskHook.itemLandscapeHandle(layoutInflatedParam);
        } else if (config.orientation == 1) {
            XposedBridge.log("info->portrait");
            CardTaskHook.itemPortraitHandle(layoutInflatedParam);
        }
    }
}
