/*
 * Builds file paths under the device data directory and wraps preference XML files found there in
 * XSharedPreferences objects. The module's own preferences are held in one cached instance that is
 * created lazily under a class lock and reloaded on later calls, while per-package preferences get
 * a new instance on each call.
 */
package com.cytarel.xposed.utils;

import android.os.Environment;

import de.robv.android.xposed.XSharedPreferences;

import java.io.File;

public class SharedUtils
{
    /**
     * Cached module preferences, created on the first no-argument call and shared by every later
     * caller.
     */
    private static XSharedPreferences sharedPreferences;


    public static File packageDirectory(String packageName)
    {
        packageName = ("data/" + "") + "//" + packageName + "/";

        return new File(Environment.getDataDirectory(), packageName);
    }
    public static File moduleDirectory()
    {
        return new File(Environment.getDataDirectory(), "data/" + "/" + "");
    }


    public static XSharedPreferences getSharedPreferences(String packageName, String fileName)
    {
        File baseDirectory = packageDirectory(packageName);
        // Appends the XML extension, so fileName "settings" resolves to "settings.xml" inside that
        // package's directory.
        File prefFile = new File(baseDirectory, fileName + ".xml");

        return new XSharedPreferences(prefFile);
    }


    public static XSharedPreferences getSharedPreferences()
    {
        // The class lock keeps racing first calls from creating two cached instances.
        synchronized (SharedUtils.class)
        {
            if(sharedPreferences == null)
            {

                File baseDirectory = moduleDirectory();
                File prefFile = new File(baseDirectory, "" + ".xml");
                sharedPreferences = new XSharedPreferences(prefFile);
                // A fresh instance is returned at once, without a reload.
                return sharedPreferences;
            }
        }

        // Later calls reload from disk so they see values written since the last read.
        sharedPreferences.reload();

        return sharedPreferences;
    }

    public static XSharedPreferences getSharedPreferences(String packageName)
    {
        // Creates or reloads the cached module preferences first; the returned object is not used
        // here.
        getSharedPreferences();

        return getSharedPreferences(packageName, packageName + "");
    }
}
