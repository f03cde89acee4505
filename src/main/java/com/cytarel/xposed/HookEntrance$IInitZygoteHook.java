/*
 * Contract for hooks that run once at zygote start, given the startup data, module resources and
 * preferences.
 */
package com.cytarel.xposed;

import android.content.SharedPreferences;
import android.content.res.Resources;

import de.robv.android.xposed.IXposedHookZygoteInit;

public interface HookEntrance$IInitZygoteHook {
    void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources xResources, SharedPreferences xSharedPreferences);
}
