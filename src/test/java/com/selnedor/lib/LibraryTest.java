/*
 * The library's tests extend this base. Its @Before step first drains work left on the main
 * looper, then starts StubServer. It then clears, by reflection, the static fields that hold
 * singletons and caches, and empties InstalledAppFilter's installed-app state. The helpers build a
 * resumed activity, install packages into Robolectric's package manager, and drive the main looper
 * until a condition holds or 10 s pass. Server replies arrive on that looper, so tests wait
 * through waitFor rather than by sleeping.
 */
package com.selnedor.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selnedor.lib.banner.InstalledAppFilter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Base of the library's tests: the stand-in server, and a fresh start of the library's process-wide
 * state (its singletons outlive Robolectric's application between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTest {
    /**
     * Base URL of the server started for the current test.
     */
    protected String server;
    protected Context context;

    @Before
    public void freshLibrary() throws Exception {
        // Answers that the previous test asked for may still be on their way: they land first,
        // on the state they were asked for.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        set("com.selnedor.lib.PrefsManager", "instance", null);
        set("com.selnedor.lib.SecurePreferences", "instance", null);
        set("com.selnedor.lib.config.AppPreferences", "instance", null);
        set("com.selnedor.lib.banner.config.ConfigDownloader", "instance", null);
        set("com.selnedor.lib.ads.ExitAppDialog", "cachedItems", null);
        set("com.renbetix.appads.AppUpdater", "context", null);
        set("com.renbetix.appads.AppUpdater", "prefs", null);
        // These are static as well, so they are reset like the singletons. install() waits for
        // loaded to turn true again.
        InstalledAppFilter.installedAppMap.clear();
        InstalledAppFilter.loading = false;
        InstalledAppFilter.loaded = false;
    }

    /**
     * Writes a static field by class and field name, private fields included. The null target
     * works only because the field is static.
     */
    protected static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected Activity activity() {
        // Builds an Activity and runs it through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Installs the packages and lets InstalledAppFilter load the installed list. */
    protected void install(String... packages) throws Exception {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            // Registers the package with Robolectric's package manager, so later lookups see it as
            // installed.
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Loading starts only after every package is added, and install() returns once loaded is
        // true, so tests see the full list.
        InstalledAppFilter.loadInstalledApps(context);
        waitFor(() -> InstalledAppFilter.loaded);
    }

    /** Runs the main looper, 0.1 s a step, until the condition holds (answers of the stand-in come on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s with an AssertionError, so a callback that never comes fails the
        // test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short real sleep lets other threads deliver their work. Then 100 ms of looper
            // time runs whatever they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static void idleFor(int seconds) {
        // Moves the main looper's clock ahead, running the delayed messages that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
