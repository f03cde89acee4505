package de.robv.android.xposed;

/** Stand-in for the Xposed API: a module called once in the zygote, with the module's path. */
public interface IXposedHookZygoteInit {
    void initZygote(StartupParam startupParam) throws Throwable;

    class StartupParam {
        public String modulePath;
    }
}
