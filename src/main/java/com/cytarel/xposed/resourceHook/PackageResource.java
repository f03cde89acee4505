package com.cytarel.xposed.resourceHook;

import android.content.res.XResources;

import com.cytarel.xposed.utils.SharedUtils;

import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;

import java.util.Map;

/**
 * Replaces a package's resources with the values in its own preference file, one entry per
 * resource, keyed "type/name". Other keys name no resource and are passed over.
 */
public class PackageResource {

    /** For the package android, system-wide. */
    public static void replaceSystem() {
        replace(null, "android");
    }

    /** A null resParam means system-wide. */
    public static void replace(InitPackageResourcesParam resParam, String packageName) {
        for (Map.Entry<String, ?> entry : SharedUtils.getSharedPreferences(packageName).getAll().entrySet()) {
            String[] typeName = entry.getKey().split("/", -1);
            if (typeName.length != 2 || typeName[0].isEmpty() || typeName[1].isEmpty()) {
                continue;
            }
            if (resParam == null) {
                XResources.setSystemWideReplacement(packageName, typeName[0], typeName[1], entry.getValue());
            } else {
                resParam.res.setReplacement(packageName, typeName[0], typeName[1], entry.getValue());
            }
        }
    }
}
