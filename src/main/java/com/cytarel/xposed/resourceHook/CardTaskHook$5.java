/*
 * Intercepts the hooked method when the keyguard field is false and its int argument is 1: it
 * calls toggleRecentApps on the same object and returns null, skipping the original; any other
 * case runs the original unchanged.
 */
package com.cytarel.xposed.resourceHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class CardTaskHook$5 extends XC_MethodHook {
    final CardTaskHook cardTaskHook;

    CardTaskHook$5(CardTaskHook cardtaskhook) {
        super();
        cardTaskHook = cardtaskhook;
    }

    protected void beforeHookedMethod(MethodHookParam param) {
        boolean mIsKeyguardLocked = XposedHelpers.getBooleanField(param.thisObject,
                "mIsKeyguardLocked");
        int action = (Integer) param.args[0];

        if (!mIsKeyguardLocked && action == 1) {
            XposedHelpers.callMethod(param.thisObject, "toggleRecentApps");
            param.setResult(null);
        }
    }
}
