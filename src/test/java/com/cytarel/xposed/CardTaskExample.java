package com.cytarel.xposed;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XResources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.server.am.ActivityManagerService;
import com.android.systemui.recent.RecentTasksLoader;
import com.android.systemui.recent.RecentsPanelView;
import com.android.systemui.statusbar.phone.PhoneStatusBar;
import com.cytarel.xposed.utils.SharedUtils;

import de.robv.android.xposed.IXposedHookZygoteInit.StartupParam;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/**
 * The start: plays the Xposed framework once for the module APK that the build makes, on the
 * SystemUI stand-in, and prints what the module did. Run by the README's example command; the
 * tests boot the module through the same steps.
 */
@RunWith(CardTaskExample.Runner.class)
public class CardTaskExample {
    /** Robolectric's Android holds a system_server class of the stand-in's name: the stand-in is taken. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(ActivityManagerService.class.getName()).build();
        }
    }

    static final String SYSTEMUI = "com.android.systemui";
    static final String ITEM = SYSTEMUI + ":layout/status_bar_recent_item";
    static HookEntrance module;
    static XResources systemUi;
    static XResources other;
    static int hooksBeforeZygote;

    /** Once per process, as the framework does. */
    static synchronized void boot() throws Throwable {
        if (module != null) {
            return;
        }
        // The user switched the module on, and stored a replacement for android and for SystemUI.
        switchModule(true);
        preferences("android", "<int name=\"integer/config_mediumAnimTime\" value=\"250\" />");
        preferences(SYSTEMUI, "<int name=\"integer/config_recent_max\" value=\"12\" />"
                + "<string name=\"no_resource\">kept out</string>");

        String apk = new File("target/CardTask.apk").getAbsolutePath();
        try (ZipFile zip = new ZipFile(apk)) {
            String entry = new String(zip.getInputStream(zip.getEntry("assets/xposed_init")).readAllBytes()).trim();
            module = (HookEntrance) Class.forName(entry).getDeclaredConstructor().newInstance();
        }
        systemUi = resources("target/SystemUI.apk");
        other = resources(null);
        module.handleInitPackageResources(resParam(SYSTEMUI, systemUi));
        hooksBeforeZygote = XposedBridge.hookedMethods.size() + XResources.systemWideReplacements.size()
                + systemUi.layoutHooks.size() + systemUi.replacements.size();

        StartupParam startupParam = new StartupParam();
        startupParam.modulePath = apk;
        module.initZygote(startupParam);
        load(SYSTEMUI, systemUi);
        load("com.example.other", other);
    }

    /** The module's own switch, as the user sets it. */
    static void switchModule(boolean on) throws Exception {
        preferences(new File(SharedUtils.moduleDirectory(), ".xml"), "<boolean name=\"\" value=\"" + on + "\" />");
    }

    static void preferences(String packageName, String entries) throws Exception {
        preferences(new File(SharedUtils.packageDirectory(packageName), packageName + ".xml"), entries);
    }

    static void preferences(File file, String entries) throws Exception {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>" + entries + "</map>\n");
    }

    static XResources resources(String apk) {
        AssetManager assets = new AssetManager();
        if (apk != null) {
            assets.addAssetPath(new File(apk).getAbsolutePath());
        }
        Resources app = RuntimeEnvironment.getApplication().getResources();
        return new XResources(assets, app.getDisplayMetrics(), app.getConfiguration());
    }

    static InitPackageResourcesParam resParam(String packageName, XResources res) {
        InitPackageResourcesParam resParam = new InitPackageResourcesParam();
        resParam.packageName = packageName;
        resParam.res = res;
        return resParam;
    }

    /** The framework's two calls for a package: its resources, then its classes. */
    static void load(String packageName, XResources res) {
        module.handleInitPackageResources(resParam(packageName, res));
        LoadPackageParam lpparam = new LoadPackageParam();
        lpparam.packageName = packageName;
        lpparam.classLoader = CardTaskExample.class.getClassLoader();
        module.handleLoadPackage(lpparam);
    }

    /** Inflates a SystemUI layout in the given orientation, before any layout hook runs. */
    static View inflate(String layout, int orientation) {
        Configuration config = new Configuration(systemUi.getConfiguration());
        config.orientation = orientation;
        systemUi.updateConfiguration(config, systemUi.getDisplayMetrics());
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), 0) {
            @Override
            public Resources getResources() {
                return systemUi;
            }
        };
        return LayoutInflater.from(context).inflate(systemUi.getIdentifier(layout, "layout", SYSTEMUI), null);
    }

    /** A recent item, after its layout hooks ran. */
    static View item(int orientation) throws Throwable {
        View item = inflate("status_bar_recent_item", orientation);
        systemUi.runLayoutHooks(ITEM, item);
        return item;
    }

    /** This app's launcher entry, whose icon can be loaded. */
    static ResolveInfo ownApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName;
        return info;
    }

    static View find(View root, String name) {
        return root.findViewById(systemUi.getIdentifier(name, "id", SYSTEMUI));
    }

    /** Delivers a call to a hooked method, as the hooked runtime would. */
    static Object call(Object target, String methodName, Object... args) throws Throwable {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return XposedBridge.invokeHooked(method, target, args);
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    static String size(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return params.width + "x" + params.height + " px, margins " + params.topMargin + "/" + params.bottomMargin
                + ", padding top " + ((View) view.getParent()).getPaddingTop();
    }

    @Test
    public void run() throws Throwable {
        boot();
        System.out.println("before initZygote, hooks and replacements: " + hooksBeforeZygote);
        System.out.println("system-wide replacements: " + XResources.systemWideReplacements.keySet()
                + ", thumbnail_height " + ((XResources.DimensionReplacement) XResources.systemWideReplacements
                .get("android:dimen/thumbnail_height")).getDimension(systemUi.getDisplayMetrics()) + " px");
        System.out.println("SystemUI replacements: " + systemUi.replacements + ", layout hooks: " + systemUi.layoutHooks.keySet());
        System.out.println("other package replacements: " + other.replacements + ", layout hooks: " + other.layoutHooks.keySet());
        for (int orientation = 1; orientation <= 2; orientation++) {
            View item = item(orientation);
            View icon = find(item, "app_icon");
            System.out.println("recent item, orientation " + orientation + ": thumbnail " + size(find(item, "app_thumbnail_image"))
                    + "; icon and label in " + icon.getParent().getClass().getSimpleName() + " with label: "
                    + (find(item, "app_label").getParent() == icon.getParent())
                    + "; callout line visibility " + find(item, "recents_callout_line").getVisibility());
        }
        RecentsPanelView panel = (RecentsPanelView) inflate("status_bar_recent_panel", 1);
        call(panel, "onFinishInflate");
        View container = panel.mRecentsContainer;
        System.out.println("panel background " + panel.getBackground() + "; recents_container is "
                + container.getClass().getSimpleName() + ", padding " + container.getPaddingLeft() + "/"
                + container.getPaddingTop() + "/" + container.getPaddingRight() + "/" + container.getPaddingBottom()
                + ", list orientation " + ((LinearLayout) find(panel, "recents_linear_layout")).getOrientation());

        ActivityManagerService ams = new ActivityManagerService();
        System.out.println("needScreenShot(\"com.example.other\") = " + call(ams, "needScreenShot", "com.example.other")
                + ", needScreenShot(null) = " + call(ams, "needScreenShot", (Object) null));
        RecentTasksLoader loader = new RecentTasksLoader();
        System.out.println("getFullResIcon: the app's own " + call(loader, "getFullResIcon", ownApp(),
                RuntimeEnvironment.getApplication().getPackageManager()) + "; failing, the original's "
                + call(loader, "getFullResIcon", new ResolveInfo(), null));
        PhoneStatusBar statusBar = new PhoneStatusBar();
        call(statusBar, "updateRecentPanel", 1);
        statusBar.mIsKeyguardLocked = true;
        call(statusBar, "updateRecentPanel", 1);
        System.out.println("recents key unlocked, then locked: " + statusBar.calls);
    }
}
