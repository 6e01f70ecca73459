/*
 * Runs the ads library's promo icon against StubServer and prints the chosen app, the intent its
 * tap started and the path of the saved screenshot; the only check is that an icon shows within 10
 * s. The exchange page id is stored in AppPreferences before InAppIconAds.init, so the library
 * reads it. The icon's drawable is polled between calls to StartApp.pass(100).
 */
package com.norvino.app.norvino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbetix.appads.InAppIconAds;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.model.PromoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.StubServer;

/**
 * An example of the ads library's promo icon as a caller uses it, run like the start (StartApp):
 * a plain screen holds an ImageView, InAppIconAds fills it with one app of the icon exchange page
 * (-DiconPage, "icon-tools" by default; an empty id takes this app's icon-ads file), and a tap on
 * the icon opens that app's store page. The screen is written to target/screen.png.
 *   mvn test -Dtest=PromoIconExample -DiconPage=icon-tools
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromoIconExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.initNativeGraphics();
        StubServer.start();
        String page = System.getProperty("iconPage", "icon-tools");
        System.out.println("Icon exchange page: \"" + page + "\"");
        AppPreferences.getInstance(app).setExchangeAppIconId(page);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView icon = new ImageView(screen);
        // 96 dp at xhdpi's density of 2 makes a 192-pixel square.
        int size = Math.round(96 * screen.getResources().getDisplayMetrics().density);
        screen.setContentView(icon, new ViewGroup.LayoutParams(size, size));
        InAppIconAds ads = new InAppIconAds();
        ads.init(app, new Handler(), icon);
        // Polls every 100 ms: after 100 polls with no drawable, waited reaches 10000 and the run
        // fails.
        for (int waited = 0; icon.getDrawable() == null; waited += 100) {
            if (waited >= 10000) throw new AssertionError("No icon showed in 10 s");
            StartApp.pass(100);
        }
        // The library keeps the app it chose to itself; the example reads it to say which app shows.
        Field chosen = InAppIconAds.class.getDeclaredField("currentAd");
        // The private field is read by name, so renaming it in the library makes getDeclaredField
        // throw and the run fail.
        chosen.setAccessible(true);
        PromoItem ad = (PromoItem) chosen.get(ads);
        System.out.println("Icon shows " + (ad != null ? ad.getPlayPackage() + ", picture " + ad.getImageUrl() : "no app"));

        StartApp.tap(icon);
        // getNextStartedActivity returns null when the tap started nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) StartApp.printStarted(started);
        else System.out.println("The tap started nothing");
        File png = StartApp.save(StartApp.draw(screen.getWindow().getDecorView()));
        System.out.println("Screen: picture " + png.getAbsolutePath());
    }
}
