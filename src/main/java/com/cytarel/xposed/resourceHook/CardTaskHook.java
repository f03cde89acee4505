/*
 * Restyles the system UI recents panel into a horizontal strip of larger thumbnails through three
 * entry points. At zygote start it replaces two framework thumbnail dimensions system-wide and
 * hooks the activity manager's screenshot check. At resource init for the system UI package it
 * forces a boolean resource and hooks the recent-item layout, whose callback reshapes each item by
 * orientation. At package load it stores the module resources and the scroll-view class, then
 * hooks panel inflation, icon loading and recents toggling. panelPortraitHandle reads both stored
 * values, and both are set before its hook is installed.
 */
package com.cytarel.xposed.resourceHook;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XResources;
import android.content.res.XResources.DimensionReplacement;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytarel.CardTask.R;
import com.cytarel.xposed.HookEntrance$IInitZygoteHook;
import com.cytarel.xposed.HookEntrance$ILoadPackageHook;
import com.cytarel.xposed.HookEntrance$IPackageResourcesHook;

import de.robv.android.xposed.IXposedHookZygoteInit.StartupParam;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;
import de.robv.android.xposed.callbacks.XC_LayoutInflated.LayoutInflatedParam;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardTaskHook implements HookEntrance$IInitZygoteHook, HookEntrance$ILoadPackageHook,
        HookEntrance$IPackageResourcesHook {

    /**
     * Module resources set in the load-package initHook; the panel-inflation callback reads them
     * to load the replacement scroll-view XML.
     */
    Resources mResources;
    private SharedPreferences mSharedPreferences;

    public static int dpToPx(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    /**
     * Adds 0.5 before truncating, so positive values round half up: at density 2.0, 10 dp gives
     * 10*2.0+0.5 = 20.5, which becomes 20, and 10.3 dp gives 21.1, which becomes 21.
     */
    public static int dpToPx(Resources res, float dp) {
        return (int) (res.getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Looks the name up as an id in the system UI package, using the view's own resources, then
     * searches view and its descendants for that id.
     */
    private static View findViewByName(View view, String str) {
        return view.findViewById(view.getResources().getIdentifier(str, "id", PACKAGE_NAME));
    }

    private static View findViewByName(LayoutInflatedParam layoutInflatedParam, String str) {
        // Same lookup, using the inflation's resources and the freshly inflated view as the root.
        return layoutInflatedParam.view.findViewById(layoutInflatedParam.res.getIdentifier(str, "id", PACKAGE_NAME));
    }

    /**
     * Moves the parser forward to the first start tag whose name equals str and returns its
     * attributes, which are tied to the parser's current position, so the caller must not advance
     * or close the parser before using them. Parse and IO errors are printed and scanning goes on;
     * null is returned once the document ends with no match.
     */
    public static AttributeSet getxml(XmlPullParser xml, String str) {
        int nextToken = 0;
        do
            try {
                nextToken = xml.next();
                if (nextToken == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if (tag.equals(str)) {
                        return Xml.asAttributeSet(xml);
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        while (nextToken != XmlPullParser.END_DOCUMENT);
        return null;
    }

    /**
     * Reworks one inflated recent item for landscape: hides the thumbnail frame, sizes the image
     * to 450 dp wide at the screen's aspect ratio, moves icon and label into a new row under the
     * thumbnail and hides the callout line. Every view except the callout line must exist with the
     * cast layout type, otherwise this throws.
     */
    static void itemLandscapeHandle(LayoutInflatedParam layoutInflatedParam) {
        View rootView = layoutInflatedParam.view;
        Context context = rootView.getContext();
        RelativeLayout recentItem = (RelativeLayout) findViewByName(layoutInflatedParam, "recent_item");
        FrameLayout thumbnailWraperImage = (FrameLayout) findViewByName(layoutInflatedParam, "app_thumbnail");
        // Transparent, to hide the stock frame.
        thumbnailWraperImage.setForeground(new ColorDrawable(Color.TRANSPARENT));
        thumbnailWraperImage.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Landscape keeps a 10 dp top padding, while portrait uses zero padding on every side.
        thumbnailWraperImage.setPadding(0, dpToPx(context, 10), 0, 0);
        RelativeLayout.LayoutParams thumblaparams = (RelativeLayout.LayoutParams) thumbnailWraperImage.getLayoutParams();
        thumblaparams.width = LayoutParams.WRAP_CONTENT;
        thumblaparams.height = LayoutParams.WRAP_CONTENT;
        thumblaparams.topMargin = 0;
        thumblaparams.leftMargin = 0;
        thumblaparams.rightMargin = 0;
        thumblaparams.bottomMargin = 0;
        thumbnailWraperImage.setLayoutParams(thumblaparams);

        View thumbnailImage = findViewByName(layoutInflatedParam, "app_thumbnail_image");
        FrameLayout.LayoutParams thumbnailImage_params = (FrameLayout.LayoutParams) thumbnailImage.getLayoutParams();
        thumbnailImage_params.width = dpToPx(context, 450);
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        // Height follows the screen's height-to-width ratio with integer division: on a 1920x1080
        // landscape screen at density 2.0, a 900 px width gives 900*1080/1920 = 506 px.
        thumbnailImage_params.height = thumbnailImage_params.width * mScreenHeight / mScreenWidth;
        thumbnailImage_params.topMargin = dpToPx(context, 0);
        thumbnailImage_params.bottomMargin = thumbnailImage_params.topMargin;
        thumbnailImage.setLayoutParams(thumbnailImage_params);


        // Row built in code and placed below the thumbnail wrapper by id; the wrapper has an id
        // because it was found by one.
        LinearLayout iconLabelWraper = new LinearLayout(thumbnailImage.getContext());
        RelativeLayout.LayoutParams iconLabelWraper_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        iconLabelWraper_params.addRule(RelativeLayout.BELOW, thumbnailWraperImage.getId());
        iconLabelWraper.setLayoutParams(iconLabelWraper_params);

        View ico = findViewByName(layoutInflatedParam, "app_icon");

        // One params object is shared by icon and label, so a change to it affects both views.
        LinearLayout.LayoutParams ico_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ico_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        ico_params.leftMargin = dpToPx(context, 0);
        ico.setLayoutParams(ico_params);

        View label = findViewByName(layoutInflatedParam, "app_label");
        label.setLayoutParams(ico_params);

        // Each view has to leave recent_item before it joins the new row, because Android refuses
        // to add a view that already has a parent.
        recentItem.removeView(ico);
        recentItem.removeView(label);
        iconLabelWraper.addView(ico);
        iconLabelWraper.addView(label);
        recentItem.addView(iconLabelWraper);

        // The only lookup here that allows the view to be missing.
        View callout_line = findViewByName(layoutInflatedParam, "recents_callout_line");
        if (callout_line != null) {
            callout_line.setVisibility(View.GONE);
        }

    }

    /**
     * Portrait form of the same rework, differing only in sizes: no padding, a 300 dp wide image,
     * 40 dp above it and 2 dp below.
     */
    static void itemPortraitHandle(LayoutInflatedParam layoutInflatedParam) {
        View rootView = layoutInflatedParam.view;
        Context context = rootView.getContext();
        RelativeLayout recentItem = (RelativeLayout) findViewByName(layoutInflatedParam, "recent_item");
        FrameLayout thumbnailWraperImage = (FrameLayout) findViewByName(layoutInflatedParam, "app_thumbnail");
        thumbnailWraperImage.setForeground(new ColorDrawable(Color.TRANSPARENT));
        thumbnailWraperImage.setBackground(new ColorDrawable(Color.TRANSPARENT));
        int thumbnailWraperImage_padding = dpToPx(context, 0);
        thumbnailWraperImage.setPadding(thumbnailWraperImage_padding, 0, thumbnailWraperImage_padding, 0);
        RelativeLayout.LayoutParams thumblaparams = (RelativeLayout.LayoutParams) thumbnailWraperImage.getLayoutParams();
        thumblaparams.width = LayoutParams.WRAP_CONTENT;
        thumblaparams.height = LayoutParams.WRAP_CONTENT;
        thumblaparams.topMargin = 0;
        thumblaparams.leftMargin = 0;
        thumblaparams.rightMargin = 0;
        thumblaparams.bottomMargin = 0;
        thumbnailWraperImage.setLayoutParams(thumblaparams);

        View thumbnailImage = findViewByName(layoutInflatedParam, "app_thumbnail_image");
        FrameLayout.LayoutParams thumbnailImage_params = (FrameLayout.LayoutParams) thumbnailImage.getLayoutParams();
        thumbnailImage_params.width = dpToPx(context, 300);
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        // On a 1080x1920 portrait screen at density 2.0, a 600 px width gives 600*1920/1080 = 1066
        // px, since the division truncates.
        thumbnailImage_params.height = thumbnailImage_params.width * mScreenHeight / mScreenWidth;
        thumbnailImage_params.topMargin = dpToPx(context, 40);
        thumbnailImage_params.bottomMargin = dpToPx(context, 2);
        thumbnailImage.setLayoutParams(thumbnailImage_params);


        LinearLayout iconLabelWraper = new LinearLayout(thumbnailImage.getContext());
        RelativeLayout.LayoutParams iconLabelWraper_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        iconLabelWraper_params.addRule(RelativeLayout.BELOW, thumbnailWraperImage.getId());
        iconLabelWraper.setLayoutParams(iconLabelWraper_params);

        View ico = findViewByName(layoutInflatedParam, "app_icon");

        LinearLayout.LayoutParams ico_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ico_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        ico_params.leftMargin = dpToPx(context, 0);
        ico.setLayoutParams(ico_params);

        View label = findViewByName(layoutInflatedParam, "app_label");
        label.setLayoutParams(ico_params);

        recentItem.removeView(ico);
        recentItem.removeView(label);
        iconLabelWraper.addView(ico);
        iconLabelWraper.addView(label);
        recentItem.addView(iconLabelWraper);

        View callout_line = findViewByName(layoutInflatedParam, "recents_callout_line");
        if (callout_line != null) {
            callout_line.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the recents panel into a horizontal strip: sets the given background (null clears it),
     * centres the protective frame and makes it transparent, makes the linear layout horizontal,
     * then replaces recents_container with a new RecentsHorizontalScrollView that wraps the linear
     * layout. Needs recentsHorizontalScrollViewCls and mResources to be set first.
     */
    static void panelPortraitHandle(View rootView, Resources mResources, Drawable background) {
        rootView.setBackground(background);

        FrameLayout recents_bg_protect = (FrameLayout) findViewByName(rootView, "recents_bg_protect");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recents_bg_protect.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        recents_bg_protect.setLayoutParams(params);
        recents_bg_protect.setBackground(new ColorDrawable(Color.TRANSPARENT));
        recents_bg_protect.setForeground(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout recents_linear_layout = (LinearLayout) findViewByName(rootView, "recents_linear_layout");
        recents_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams) recents_linear_layout.getLayoutParams();
        _params.width = LayoutParams.MATCH_PARENT;
        _params.height = LayoutParams.MATCH_PARENT;
        recents_linear_layout.setLayoutParams(_params);

        ViewGroup recentsContainer = (ViewGroup) findViewByName(rootView, "recents_container");
        // The attributes come from the module's own XML resource, so the new scroll view is built
        // with the module's attribute values and not with system UI's.
        XmlResourceParser xml = mResources.getXml(R.xml.status_bar_recent_panel);
        AttributeSet attr = getxml(xml, "com.android.systemui.recent.RecentsHorizontalScrollView");

        // Built by reflection from the class found in the system UI class loader, passing the
        // attribute set to its constructor.
        HorizontalScrollView scrollView = (HorizontalScrollView) XposedHelpers.newInstance(recentsHorizontalScrollViewCls, recentsContainer.getContext(), attr);
        // Closed only after the constructor has read attr, which depends on this parser.
        xml.close();
        // Takes the old container's id, so later lookups by that id find the scroll view.
        scrollView.setId(recentsContainer.getId());
        recentsContainer.removeView(recents_linear_layout);
        scrollView.addView(recents_linear_layout);

        Context context = rootView.getContext();
        int padding = dpToPx(context, 30);
        scrollView.setPadding(padding, 0, padding, dpToPx(context, 5));

        // Points the scroll view's mLinearLayout field at the moved layout by reflection; if the
        // system UI class has no field of that name, this throws.
        XposedHelpers.setObjectField(scrollView, "mLinearLayout", recents_linear_layout);

        // The old container leaves the frame, and the scroll view, now carrying its id, is added
        // as the frame's last child.
        recents_bg_protect.removeView(recentsContainer);
        recents_bg_protect.addView(scrollView);
    }

    /**
     * Package used for every id lookup, and the only package that both packageMustHook methods
     * accept.
     */
    public static String PACKAGE_NAME = "com.android.systemui";

    /**
     * Found in the system UI class loader at package load; being static, it is read by
     * panelPortraitHandle without a hook instance.
     */
    public static Class recentsHorizontalScrollViewCls;

    @Override
    public void initHook(StartupParam startupParam, Resources mResources, final SharedPreferences mSharedPreferences) {
        // Replaces the android package's thumbnail sizes in every process with 290 dp high by 168
        // dp wide.
        XResources.setSystemWideReplacement("android", "dimen", "thumbnail_height",
                new DimensionReplacement(290.0f, TypedValue.COMPLEX_UNIT_DIP));
        XResources.setSystemWideReplacement("android", "dimen", "thumbnail_width",
                new DimensionReplacement(168.0f, TypedValue.COMPLEX_UNIT_DIP));

        // A null class loader makes XposedHelpers search the boot class path, which is where this
        // zygote-time lookup finds the activity manager class.
        Class<?> ActivityManagerService = XposedHelpers.findClass(
                "com.android.server.am.ActivityManagerService", null);
        // After this hook, needScreenShot returns true for any non-null String argument without
        // running its own body.
        XC_MethodHook needScreenShot = new CardTaskHook$1(this);
        XposedHelpers.findAndHookMethod(ActivityManagerService, "needScreenShot", String.class,
                needScreenShot);
    }

    @Override
    public void initHook(InitPackageResourcesParam resParam, Resources mResources, final SharedPreferences mSharedPreferences) {
        // Forces this system UI boolean to true for the package's resources.
        resParam.res.setReplacement(PACKAGE_NAME, "bool", "config_recents_thumbnail_image_fits_to_xy", true);

        // Each inflation of status_bar_recent_item is passed to CardTaskHook$2 once the stock
        // layout has been built.
        resParam.res.hookLayout(PACKAGE_NAME, "layout", "status_bar_recent_item", new CardTaskHook$2(this));

    }

    @Override
    public void initHook(LoadPackageParam lpparam, Resources mResources, final SharedPreferences mSharedPreferences) {
        this.mSharedPreferences = mSharedPreferences;

        Class<?> RecentsPanelView = XposedHelpers.findClass("com.android.systemui.recent.RecentsPanelView",
                lpparam.classLoader);
        recentsHorizontalScrollViewCls = XposedHelpers.findClass("com.android.systemui.recent.RecentsHorizontalScrollView",
                lpparam.classLoader);
        this.mResources = mResources;

        // Installed only after recentsHorizontalScrollViewCls and mResources are set, because the
        // callback uses both when the panel inflates.
        XC_MethodHook onFinishInflate = new CardTaskHook$3(this);

        XposedHelpers.findAndHookMethod(RecentsPanelView, "onFinishInflate", onFinishInflate);


        Class<?> RecentTasksLoader = XposedHelpers.findClass("com.android.systemui.recent.RecentTasksLoader",
                lpparam.classLoader);
        // Icon loading is short-circuited by CardTaskHook$4 whenever ResolveInfo.loadIcon
        // succeeds.
        XposedHelpers.findAndHookMethod(RecentTasksLoader, "getFullResIcon", ResolveInfo.class, PackageManager.class,
                new CardTaskHook$4(this));

        // Inside PhoneStatusBar, updateRecentPanel with action 1 while the keyguard flag is false
        // becomes a direct toggleRecentApps call.
        XposedHelpers.findAndHookMethod(
                XposedHelpers.findClass("com.android.systemui.statusbar.phone.PhoneStatusBar",
                        lpparam.classLoader), "updateRecentPanel", int.class,
                new CardTaskHook$5(this));

    }

    @Override
    public boolean packageMustHook(InitPackageResourcesParam resparam, SharedPreferences xSharedPreferences) {
        return PACKAGE_NAME.equals(resparam.packageName);
    }

    @Override
    public boolean packageMustHook(LoadPackageParam lpparam, SharedPreferences mSharedPreferences) {
        return PACKAGE_NAME.equals(lpparam.packageName);
    }
}
