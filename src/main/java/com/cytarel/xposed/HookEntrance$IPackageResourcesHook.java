/*
 * Contract for hooks on a package's resources at resource-init time: packageMustHook filters by
 * package, and initHook runs only when it returns true, receiving module resources built for that
 * package.
 */
package com.cytarel.xposed;

import android.content.SharedPreferences;
import android.content.res.Resources;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

public interface HookEntrance$IPackageResourcesHook {
    boolean packageMustHook(XC_InitPackageResources.InitPackageResourcesParam resparam,
                            SharedPreferences xSharedPreferences);

    void initHook(XC_InitPackageResources.InitPackageResourcesParam resparam,
                  Resources xResources, SharedPreferences xSharedPreferences);
}
