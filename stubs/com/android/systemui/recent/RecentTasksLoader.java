package com.android.systemui.recent;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Stand-in for SystemUI's recent tasks loader: its icon is a plain grey one. */
public class RecentTasksLoader {
    public Drawable getFullResIcon(ResolveInfo info, PackageManager packageManager) {
        return new ColorDrawable(Color.GRAY);
    }
}
