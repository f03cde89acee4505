package com.android.systemui.statusbar.phone;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for SystemUI's status bar: the recents key's two methods, each noting that it ran. */
public class PhoneStatusBar {
    public boolean mIsKeyguardLocked;
    public final List<String> calls = new ArrayList<>();

    protected void updateRecentPanel(int action) {
        calls.add("updateRecentPanel(" + action + ")");
    }

    protected void toggleRecentApps() {
        calls.add("toggleRecentApps()");
    }
}
