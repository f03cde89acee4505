package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

/** Stand-in for the Xposed API: a module called as each app package's resources are set up. */
public interface IXposedHookInitPackageResources {
    void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam) throws Throwable;
}
