package de.robv.android.xposed.callbacks;

import android.content.res.XResources;

/** Stand-in for the Xposed API: what the framework hands on for a package's resources. */
public abstract class XC_InitPackageResources {
    /**
     * Unlike Xposed, no handleInitPackageResources callback is declared.
     */
    public static class InitPackageResourcesParam {
        public String packageName;
        public XResources res;
    }
}
