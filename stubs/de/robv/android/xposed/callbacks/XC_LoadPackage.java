package de.robv.android.xposed.callbacks;

/** Stand-in for the Xposed API: what the framework hands on for a loaded package. */
public abstract class XC_LoadPackage {
    /**
     * Xposed's version also has appInfo and processName.
     */
    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
