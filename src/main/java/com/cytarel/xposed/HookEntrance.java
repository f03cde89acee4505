/*
 * Xposed entry point that passes the three framework callbacks on to registered hook objects. The
 * static initializer fills three hook lists before any callback can run. initZygote stores the
 * module path, sets the activation flag and loads preferences, and the two per-package callbacks
 * skip their hooks until that flag is set. Each per-package callback reloads preferences, then
 * offers the package to each registered hook, calling initHook only where packageMustHook agrees.
 * Each hook's failure is caught, so one throwing hook does not stop the rest.
 */
package com.cytarel.xposed;

import android.content.res.XModuleResources;
import android.os.Build;

import com.cytarel.xposed.resourceHook.CardTaskHook;
import com.cytarel.xposed.resourceHook.PackageResource;
import com.cytarel.xposed.utils.SharedUtils;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all three Xposed entry interfaces, so this one class receives the zygote,
 * resource-init and package-load callbacks.
 */
public class HookEntrance implements
        IXposedHookInitPackageResources, IXposedHookLoadPackage, IXposedHookZygoteInit {

    /**
     * Built again on each resource callback, from that package's resources. The other callbacks
     * build their own copy while this is still null.
     */
    private static XModuleResources mResources;
    /**
     * Filled from the static initializer; every callback walks its list in registration order.
     */
    private static List<HookEntrance$IInitZygoteHook> initZygoteHookList = new ArrayList<HookEntrance$IInitZygoteHook>();
    private static List<HookEntrance$ILoadPackageHook> loadPackageHookList = new ArrayList<HookEntrance$ILoadPackageHook>();
    private static List<HookEntrance$IPackageResourcesHook> packageResourcesHookList = new ArrayList<HookEntrance$IPackageResourcesHook>();
    /**
     * Filled from startupParam in initZygote and passed to every XModuleResources.createInstance
     * call.
     */
    private static String MODULE_PATH = null;
    /**
     * Set only in initZygote; both per-package callbacks test it before they use
     * sharedPreferences, which initZygote also assigns.
     */
    private static boolean MODULE_PATCH = false; // 模块是否激活
    /**
     * Instance field assigned in initZygote and reloaded at the start of each per-package callback
     * before any hook reads it.
     */
    private XSharedPreferences sharedPreferences;

    static {
        // Runs at class load, so all three lists are filled before any callback on this class can
        // run.
        CardTask_init();
    }

    /**
     * Registers a separate CardTaskHook instance with each list, so instance fields one callback
     * sets on its hook (such as mResources) are not seen by the other two instances.
     */
    public static void CardTask_init() {
        registerInitZygoteHook(new CardTaskHook());
        registerPackageResourcesHook(new CardTaskHook());
        registerLoadPackageHook(new CardTaskHook());
    }

    public static void registerInitZygoteHook(HookEntrance$IInitZygoteHook mInitZygoteHook) {
        // No duplicate check: a hook registered twice runs twice.
        initZygoteHookList.add(mInitZygoteHook);
    }

    public static void registerLoadPackageHook(HookEntrance$ILoadPackageHook mLoadPackageHook) {
        loadPackageHookList.add(mLoadPackageHook);
    }

    public static void registerPackageResourcesHook(HookEntrance$IPackageResourcesHook mPackageResourcesHook) {
        packageResourcesHookList.add(mPackageResourcesHook);
    }

    /**
     * Here we can replace system resources
     */
    @Override
    public void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resParam) {
        String packageName = resParam.packageName;
        if (MODULE_PATCH) {

            // Reload so preference changes made since the last callback reach this package's
            // hooks.
            sharedPreferences.reload();
            // Rebuilt for every package from that package's resources, overwriting the static
            // value that the other two callbacks fall back on.
            mResources = XModuleResources.createInstance(MODULE_PATH, resParam.res);

            // 替换资源
            if (!packageName.equals("android") && sharedPreferences.getBoolean("", false) && MODULE_PATCH) {
                // Reached for every package but android when the preference flag reads true; a
                // failure is logged and swallowed so the hook loop below still runs.
                try {
                    // 有兴趣可以研究本类
                    PackageResource.replace(resParam, packageName);
                } catch (Throwable e) {
                    XposedBridge.log(e);
                    e.printStackTrace();
                }
            }

            // A hook that throws here only has its stack trace printed, not written to the Xposed
            // log as in the load-package loop.
            for (HookEntrance$IPackageResourcesHook mPackageResourcesHook : packageResourcesHookList) {
                if (mPackageResourcesHook.packageMustHook(resParam, sharedPreferences) && MODULE_PATCH) {
                    try {
                        mPackageResourcesHook.initHook(resParam, mResources, sharedPreferences);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam lpparam) {
        // Uses the resources from the latest resource-init callback, or builds module-only
        // resources when none exist yet.
        XModuleResources mResources = HookEntrance.mResources == null ? XModuleResources.createInstance(MODULE_PATH,
                null) : HookEntrance.mResources;

        if (MODULE_PATCH) {

            // Reload first so every hook in the loop sees current preference values.
            sharedPreferences.reload();
            for (HookEntrance$ILoadPackageHook mLoadPackage : loadPackageHookList) {
                if (mLoadPackage.packageMustHook(lpparam, sharedPreferences) && MODULE_PATCH) {
                    try {
                        mLoadPackage.initHook(lpparam, mResources, sharedPreferences);
                    } catch (Throwable e) {
                        XposedBridge.log(e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void initZygote(final StartupParam startupParam) {
        // The path has to be stored before the next line, which builds resources from it.
        MODULE_PATH = startupParam.modulePath;
        XModuleResources mResources = HookEntrance.mResources == null ? XModuleResources.createInstance(MODULE_PATH,
                null) : HookEntrance.mResources;

        // 表示模块被激活
        MODULE_PATCH = true;

        // Preferences have to be loaded before the replacement switch and the zygote hooks below
        // read them.
        sharedPreferences = SharedUtils.getSharedPreferences();

        // 系统替换资源总开关
        if (true) {
            boolean resourcesReplace = sharedPreferences.getBoolean("", false);
            // The OR with true makes resourcesReplace true whatever the preference holds, so
            // replaceSystem always runs; a failure is only printed.
            resourcesReplace = true || resourcesReplace;
            if (resourcesReplace) {
                try {
                    PackageResource.replaceSystem();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // MODULE_PATCH was set to true above, so this loop depends only on the device running API
        // 19 (KitKat) or later.
        if (MODULE_PATCH && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (HookEntrance$IInitZygoteHook mInitZygoteHook : initZygoteHookList) {
                try {
                    // Unless a resource callback has already filled the static field, each zygote
                    // hook gets module-only resources built without a base package.
                    mInitZygoteHook.initHook(startupParam, mResources, sharedPreferences);
                } catch (Throwable e) {
                    XposedBridge.log(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
