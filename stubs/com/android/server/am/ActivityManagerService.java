package com.android.server.am;

/** Stand-in for system_server's activity manager: it takes no thumbnail on its own. */
public class ActivityManagerService {
    public boolean needScreenShot(String packageName) {
        return false;
    }
}
