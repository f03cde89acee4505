package com.cytarel.xposed;

import static com.cytarel.xposed.CardTaskExample.SYSTEMUI;
import static com.cytarel.xposed.CardTaskExample.call;
import static com.cytarel.xposed.CardTaskExample.find;
import static com.cytarel.xposed.CardTaskExample.systemUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.res.XResources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.server.am.ActivityManagerService;
import com.android.systemui.recent.RecentTasksLoader;
import com.android.systemui.recent.RecentsHorizontalScrollView;
import com.android.systemui.recent.RecentsPanelView;
import com.android.systemui.statusbar.phone.PhoneStatusBar;
import com.cytarel.xposed.resourceHook.CardTaskHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** One test a job of the module, booted as the example boots it, then the rules the jobs rest on. */
@RunWith(CardTaskExample.Runner.class)
public class CardTaskTest {
    @Before
    public void boot() throws Throwable {
        CardTaskExample.boot();
    }

    private static int dp(float dp) {
        return CardTaskHook.dpToPx(systemUi, dp);
    }

    @Test
    public void initZygoteActivatesTheModuleAndNothingBefore() {
        assertEquals(0, CardTaskExample.hooksBeforeZygote);
        assertEquals(250, XResources.systemWideReplacements.get("android:integer/config_mediumAnimTime"));
        assertEquals(4, XposedBridge.hookedMethods.size());
    }

    @Test
    public void thumbnailsAreCardSizedSystemWide() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.density = 2;
        assertEquals(580, dimension("thumbnail_height", metrics), 0.01);
        assertEquals(336, dimension("thumbnail_width", metrics), 0.01);
    }

    private static float dimension(String name, DisplayMetrics metrics) {
        return ((XResources.DimensionReplacement) XResources.systemWideReplacements.get("android:dimen/" + name))
                .getDimension(metrics);
    }

    @Test
    public void screenShotIsTakenForEveryPackageButNull() throws Throwable {
        ActivityManagerService ams = new ActivityManagerService();
        assertEquals(true, call(ams, "needScreenShot", "com.example.other"));
        assertEquals(false, call(ams, "needScreenShot", (Object) null));
    }

    @Test
    public void systemUiThumbnailsFitTheirImage() {
        assertEquals(true, systemUi.replacements.get(SYSTEMUI + ":bool/config_recents_thumbnail_image_fits_to_xy"));
    }

    @Test
    public void recentItemBecomesACardInPortraitAndLandscape() throws Throwable {
        assertCard(CardTaskExample.item(Configuration.ORIENTATION_PORTRAIT), 300, 40, 2, 0);
        assertCard(CardTaskExample.item(Configuration.ORIENTATION_LANDSCAPE), 450, 0, 0, 10);
    }

    private static void assertCard(View item, int width, int topMargin, int bottomMargin, int paddingTop) {
        View image = find(item, "app_thumbnail_image");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        DisplayMetrics metrics = systemUi.getDisplayMetrics();
        assertEquals(Arrays.asList(dp(width), dp(width) * metrics.heightPixels / metrics.widthPixels, dp(topMargin), dp(bottomMargin)),
                Arrays.asList(params.width, params.height, params.topMargin, params.bottomMargin));
        View thumbnail = find(item, "app_thumbnail");
        assertEquals(dp(paddingTop), thumbnail.getPaddingTop());
        ViewGroup row = (ViewGroup) find(item, "app_icon").getParent();
        assertTrue(row instanceof LinearLayout);
        assertSame(row, find(item, "app_label").getParent());
        assertSame(item, row.getParent());
        assertEquals(thumbnail.getId(), ((RelativeLayout.LayoutParams) row.getLayoutParams()).getRule(RelativeLayout.BELOW));
        View calloutLine = find(item, "recents_callout_line");
        assertTrue(calloutLine == null || calloutLine.getVisibility() == View.GONE);
    }

    @Test
    public void itemIsLeftAloneInAnotherOrientationAndCardedWithoutCalloutLine() throws Throwable {
        View item = CardTaskExample.item(Configuration.ORIENTATION_SQUARE);
        assertSame(item, find(item, "app_icon").getParent());
        assertEquals(dp(100), find(item, "app_thumbnail_image").getLayoutParams().width);

        item = CardTaskExample.inflate("status_bar_recent_item", Configuration.ORIENTATION_PORTRAIT);
        ((ViewGroup) item).removeView(find(item, "recents_callout_line"));
        systemUi.runLayoutHooks(CardTaskExample.ITEM, item);
        assertCard(item, 300, 40, 2, 0);
    }

    @Test
    public void recentsPanelTurnsHorizontal() throws Throwable {
        RecentsPanelView panel = (RecentsPanelView) CardTaskExample.inflate("status_bar_recent_panel", Configuration.ORIENTATION_PORTRAIT);
        int containerId = find(panel, "recents_container").getId();
        call(panel, "onFinishInflate");
        assertNull(panel.getBackground());
        // The original ran after the hook, and found the new container.
        RecentsHorizontalScrollView container = (RecentsHorizontalScrollView) panel.mRecentsContainer;
        assertEquals(containerId, container.getId());
        assertSame(find(panel, "recents_bg_protect"), container.getParent());
        // Attributes from the module's res/xml/status_bar_recent_panel.xml.
        assertFalse(container.isHorizontalScrollBarEnabled());
        assertEquals(dp(20), container.getHorizontalFadingEdgeLength());
        assertEquals(Arrays.asList(dp(30), 0, dp(30), dp(5)), Arrays.asList(container.getPaddingLeft(),
                container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom()));
        LinearLayout list = (LinearLayout) find(panel, "recents_linear_layout");
        assertSame(container, list.getParent());
        assertSame(list, container.mLinearLayout);
        assertEquals(LinearLayout.HORIZONTAL, list.getOrientation());
    }

    @Test
    public void fullResIconIsTheAppsOwnUnlessThatFails() throws Throwable {
        RecentTasksLoader loader = new RecentTasksLoader();
        Drawable own = CardTaskExample.ownApp().loadIcon(RuntimeEnvironment.getApplication().getPackageManager());
        Drawable icon = (Drawable) call(loader, "getFullResIcon", CardTaskExample.ownApp(),
                RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals(own.getClass(), icon.getClass());
        assertFalse(icon instanceof ColorDrawable);
        assertTrue(call(loader, "getFullResIcon", CardTaskExample.ownApp(), null) instanceof ColorDrawable);
    }

    @Test
    public void recentsKeyTogglesOnlyWhenUnlockedOnAction1() throws Throwable {
        PhoneStatusBar statusBar = new PhoneStatusBar();
        call(statusBar, "updateRecentPanel", 1);
        call(statusBar, "updateRecentPanel", 2);
        statusBar.mIsKeyguardLocked = true;
        call(statusBar, "updateRecentPanel", 1);
        assertEquals(Arrays.asList("toggleRecentApps()", "updateRecentPanel(2)", "updateRecentPanel(1)"), statusBar.calls);
    }

    @Test
    public void eachPackagesTypeNameEntriesReplaceItsResources() {
        assertEquals(Map.of(SYSTEMUI + ":integer/config_recent_max", 12,
                SYSTEMUI + ":bool/config_recents_thumbnail_image_fits_to_xy", true), systemUi.replacements);
    }

    @Test
    public void noPerAppReplacementForAndroidOrWithTheModuleOff() throws Throwable {
        XResources android = CardTaskExample.resources(null);
        CardTaskExample.module.handleInitPackageResources(CardTaskExample.resParam("android", android));
        assertTrue(android.replacements.isEmpty());

        CardTaskExample.preferences("com.example.off", "<int name=\"integer/config_recent_max\" value=\"12\" />");
        CardTaskExample.switchModule(false);
        try {
            XResources res = CardTaskExample.resources(null);
            CardTaskExample.module.handleInitPackageResources(CardTaskExample.resParam("com.example.off", res));
            assertTrue(res.replacements.isEmpty());
        } finally {
            CardTaskExample.switchModule(true);
        }
    }

    @Test
    public void otherPackagesGetNoHooks() {
        assertTrue(CardTaskExample.other.replacements.isEmpty());
        assertTrue(CardTaskExample.other.layoutHooks.isEmpty());
        for (List<XC_MethodHook> callbacks : XposedBridge.hookedMethods.values()) {
            assertEquals(1, callbacks.size());
        }
    }
}
