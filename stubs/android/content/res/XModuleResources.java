package android.content.res;

import android.util.DisplayMetrics;

/** Stand-in for the Xposed framework's module resources: an APK's resources in their own AssetManager. */
public class XModuleResources extends Resources {
    private XModuleResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    /** With origRes given, its metrics and configuration are taken. */
    public static XModuleResources createInstance(String path, XResources origRes) {
        AssetManager assets = new AssetManager();
        assets.addAssetPath(path);
        return origRes == null ? new XModuleResources(assets, null, null)
                : new XModuleResources(assets, origRes.getDisplayMetrics(), origRes.getConfiguration());
    }
}
