/*
 * Before the hooked icon loader runs, loads the icon straight from the ResolveInfo using the given
 * PackageManager and returns it, skipping the original body; if that throws, no result is set and
 * the original method runs instead.
 */
package com.cytarel.xposed.resourceHook;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;

class CardTaskHook$4 extends XC_MethodHook {

    final CardTaskHook cardTaskHook;

    CardTaskHook$4(CardTaskHook cardtaskhook) {
        super();
        cardTaskHook = cardtaskhook;
    }

    protected void beforeHookedMethod(MethodHookParam param) {
        try {
            Drawable icon = ((ResolveInfo) param.args[0]).loadIcon((PackageManager) param.args[1]);
            param.setResult(icon);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
