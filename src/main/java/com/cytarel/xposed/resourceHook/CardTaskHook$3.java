/*
 * Runs before the recents panel finishes inflating: casts the hooked object to a ViewGroup and
 * passes it to panelPortraitHandle with the owning hook's module resources and a null background.
 */
package com.cytarel.xposed.resourceHook;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

class CardTaskHook$3 extends XC_MethodHook {

    final CardTaskHook cardTaskHook;

    CardTaskHook$3(CardTaskHook cardtaskhook) {
        super();
        cardTaskHook = cardtaskhook;
    }

    protected void beforeHookedMethod(MethodHookParam param) {
        ViewGroup rootView = (ViewGroup) param.thisObject;
        Resources resources = rootView.getResources();
        Configuration config = resources.getConfiguration();
        // Both orientations call the same portrait routine and differ only in the log text; any
        // other orientation leaves the panel untouched.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            XposedBridge.log("info->landscape");
            // cardTaskHook.mResources is assigned in the load-package initHook before this hook is
            // installed, so it is set by the time this runs.
            CardTaskHook.panelPortraitHandle(rootView, cardTaskHook.mResources, null);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            XposedBridge.log("info->portrait");
            CardTaskHook.panelPortraitHandle(rootView, cardTaskHook.mResources, null);
        }
    }
}
