package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Xposed framework's bridge. It records hooks and rewrites no bytecode: the host
 * delivers a hooked call through invokeHooked, as a hooked runtime would.
 */
public final class XposedBridge {
    public static final Map<Member, List<XC_MethodHook>> hookedMethods = new LinkedHashMap<>();

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static void log(Throwable t) {
        Log.e("Xposed", "", t);
    }

    public static synchronized void hookMethod(Member hookMethod, XC_MethodHook callback) {
        hookedMethods.computeIfAbsent(hookMethod, m -> new ArrayList<>()).add(callback);
    }

    /**
     * The host's part: each callback's before, then the original unless a result was set, then each
     * after; the result comes back, or the original's throwable is thrown.
     */
    public static Object invokeHooked(Method method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks = hookedMethods.getOrDefault(method, new ArrayList<>());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        for (XC_MethodHook callback : callbacks) {
            callback.beforeHookedMethod(param);
        }
        if (!param.returnEarly) {
            try {
                method.setAccessible(true);
                param.result = method.invoke(thisObject, param.args);
            } catch (InvocationTargetException e) {
                param.throwable = e.getCause();
            }
        }
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).afterHookedMethod(param);
        }
        if (param.throwable != null) {
            throw param.throwable;
        }
        return param.result;
    }
}
