package android.content.res;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Xposed framework's resources class. It records replacements and layout hooks
 * under names such as "com.android.systemui:layout/status_bar_recent_item"; it rewrites no lookup.
 */
public class XResources extends Resources {
    public static final Map<String, Object> systemWideReplacements = new LinkedHashMap<>();
    public final Map<String, Object> replacements = new LinkedHashMap<>();
    public final Map<String, List<XC_LayoutInflated>> layoutHooks = new LinkedHashMap<>();

    public XResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    public static void setSystemWideReplacement(String pkg, String type, String name, Object replacement) {
        systemWideReplacements.put(pkg + ":" + type + "/" + name, replacement);
    }

    public void setReplacement(String pkg, String type, String name, Object replacement) {
        replacements.put(pkg + ":" + type + "/" + name, replacement);
    }

    public void hookLayout(String pkg, String type, String name, XC_LayoutInflated callback) {
        layoutHooks.computeIfAbsent(pkg + ":" + type + "/" + name, n -> new ArrayList<>()).add(callback);
    }

    /** The host's part: runs the hooks of the named layout on a view just inflated from it. */
    public void runLayoutHooks(String resourceName, View view) throws Throwable {
        for (XC_LayoutInflated callback : layoutHooks.getOrDefault(resourceName, new ArrayList<>())) {
            XC_LayoutInflated.LayoutInflatedParam param = new XC_LayoutInflated.LayoutInflatedParam();
            param.view = view;
            param.res = this;
            callback.handleLayoutInflated(param);
        }
    }

    public static class DimensionReplacement {
        private final float mValue;
        private final int mUnit;

        public DimensionReplacement(float value, int unit) {
            mValue = value;
            mUnit = unit;
        }

        public float getDimension(DisplayMetrics metrics) {
            return TypedValue.applyDimension(mUnit, mValue, metrics);
        }
    }
}
