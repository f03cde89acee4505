/*
 * Contract for per-app hooks: the entrance first asks packageMustHook whether a loading package
 * applies, and calls initHook with resources and preferences only when it answers true.
 */
package com.cytarel.xposed;

import android.content.SharedPreferences;
import android.content.res.Resources;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface HookEntrance$ILoadPackageHook {
    boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences mSharedPreferences);

    void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources xResources, SharedPreferences xSharedPreferences);
}
