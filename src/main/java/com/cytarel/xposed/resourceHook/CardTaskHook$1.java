/*
 * Replaces the hooked method's result with whether its first argument is non-null, so the original
 * body never runs.
 */
package com.cytarel.xposed.resourceHook;

import de.robv.android.xposed.XC_MethodHook;

class CardTaskHook$1 extends XC_MethodHook {

    final CardTaskHook cardTaskHook;

    CardTaskHook$1(CardTaskHook cardtaskhook) {
        super();
        cardTaskHook = cardtaskhook;
    }

    protected void beforeHookedMethod(MethodHookParam param) {
        param.setResult(param.args[0] != null);
    }
}
