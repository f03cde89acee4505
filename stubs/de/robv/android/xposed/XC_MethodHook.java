package de.robv.android.xposed;

import java.lang.reflect.Member;

/** Stand-in for the Xposed API: callbacks around a hooked method, dispatched by XposedBridge. */
public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        Object result;
        Throwable throwable;
        boolean returnEarly;

        /** Set in a before callback, the original is skipped and this is returned. */
        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }
    }
}
