/*
 * Runs the whole app as a scripted session: run prepares the device through phone, opens the
 * launcher activity, and for each step calls perform and then settle, which moves the clocks and
 * follows whatever the app started. The activities deque mirrors the back stack with the top
 * screen at its head, and services holds one controller per service class. answered and playing
 * make sure each permission request is answered once and each started sound is reported once. top
 * and dialog pick the window a step acts on, and the search, tap and drag helpers walk that
 * window's view tree.
 */
package com.norvino.app.norvino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norvino.app.norvino.DeviceShadows.ShadowLevelRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StubServer;

/**
 * Starts the app the way a user runs it here: Robolectric is the device, the stand-in server
 * (stubs/server) answers for the app's servers (the pom's surefire settings point the hosts at it),
 * the launcher activity of the manifest opens, and the steps of -Dsteps run in order, separated by
 * ';' (the README lists them). The device has a back and a front camera with a flash, an
 * accelerometer, a magnetic field and an orientation sensor, GPS and network location, and plays
 * every sound; the user allows each permission that the app asks for. Each started activity and
 * service and each dialog that shows is followed, and each intent for another app is printed. At
 * the end the screen (or the dialog) is written to target/screen.png and its texts are printed.
 *   mvn test -Dtest=StartApp -Dsteps="Calculator;1;2;+;3;0;="
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceShadows.RealTabHost.class,
        DeviceShadows.RealTabSpec.class, DeviceShadows.RealTabActivity.class, DeviceShadows.TabActivities.class,
        DeviceShadows.ShadowLevelRecorder.class, DeviceShadows.PictureCamera.class})
public class StartApp {
    // The head is the top screen; open pushes a controller, and it leaves when its activity
    // finishes or on relaunch.
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    // Keyed by class name, so repeated starts of one service reach the same instance.
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    // Compared by identity, because getLastRequestedPermission keeps returning the same request
    // object until a new request is made; without this set it would be answered again in every
    // round.
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    // Players already reported, compared by identity, so each one prints once.
    private final Set<ShadowMediaPlayer> playing = Collections.newSetFromMap(new IdentityHashMap<>());
    // The list from Ringtones.watch that settle scans for started players.
    private List<ShadowMediaPlayer> players;
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Frames come when settle moves the clock, as on a device; by default each frame asked
        // for moves the clock itself, and a screen that keeps asking never lets the looper idle.
        ShadowChoreographer.setPaused(true);
        // Must run before anything decodes an image; see initNativeGraphics.
        initNativeGraphics();
        // Started before the launcher opens, so the app's first requests find it.
        StubServer.start();
        phone();
        launch();
        // Steps run strictly in order, each followed by 500 ms of settling; the empty pieces left
        // by doubled or trailing ';' are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            perform(step);
            settle(500);
        }
        // A dialog that still shows is what the user sees, so it is drawn instead of the activity.
        View screen = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap bitmap = draw(screen);
        if (dialog() == null) {
            // The windows that the app adds over other apps lie on top of the screen.
            Canvas canvas = new Canvas(bitmap);
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
            for (View window : windows.getViews()) {
                // Only windows of a type at or above FIRST_SYSTEM_WINDOW, such as overlays, are
                // drawn; the activity's own window is already in the bitmap.
                if (((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                    window.draw(canvas);
                }
            }
        }
        File png = save(bitmap);
        System.out.println("Screen: " + top().getClass().getName() + (dialog() != null ? " (dialog)" : "")
                + ", picture " + png.getAbsolutePath());
        printTexts(screen);
        printFiles(Environment.getExternalStorageDirectory());
        printFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    /** Draws the view into a picture of its size. */
    static Bitmap draw(View screen) {
        // The bitmap takes the view's laid-out size, so the view must have been laid out with a
        // width and height above zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the picture to target/screen.png. */
    static File save(Bitmap bitmap) throws IOException {
        // Relative to the working directory, which under Maven is the project folder.
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }

    /**
     * The host's native graphics runtime looks up its JNI classes (FileDescriptor, the NIO buffers)
     * once, on first use, and not safely for threads that come at the same time: the lookup can go
     * on with another thread's JNIEnv, fail ("JniConstants: Class not found: java/nio/FloatBuffer")
     * and abort the JVM. The app's image loader decodes pictures on several threads at once (More
     * apps, the house banner); a first use here, before the app starts, leaves nothing to race for.
     */
    static void initNativeGraphics() throws IOException {
        // Decoding an empty file yields no bitmap, but the call is the first use the lookup needs,
        // and it happens on this one thread; the file is deleted either way.
        File empty = File.createTempFile("native-graphics", ".png");
        try (FileInputStream in = new FileInputStream(empty)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        } finally {
            empty.delete();
        }
    }

    /** What the phone has: cameras with a flash, sensors, and sounds that play. */
    private void phone() {
        // The cameras come from DeviceShadows, and the package manager must report the matching
        // features as well.
        DeviceShadows.addCameras();
        for (String feature : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT,
                PackageManager.FEATURE_CAMERA_FLASH}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // Ringtones.watch supplies the media players that settle later scans for sounds that
        // started.
        players = Ringtones.watch(app);
        // Every sound plays for three seconds, a recording for as long as it was recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                ShadowLevelRecorder.lengths.getOrDefault(source, 3000), 0));
    }

    private void launch() {
        // The launcher intent names its component, which open needs in order to load the class.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private void perform(String step) {
        // A step acts on the dialog when one shows, else on the top screen.
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        // The value is what follows the first '='; with no '=' indexOf gives -1 and value is the
        // whole step. location=21.03,105.85,3 gives the values 21.03, 105.85 and 3.
        String value = step.substring(step.indexOf('=') + 1);
        String[] values = value.split(",");
        if (step.equals("back")) {
            if (dialog() != null) dialog().onBackPressed();
            else top().onBackPressed();
        } else if (step.equals("relaunch")) {
            relaunch();
        } else if (step.startsWith("wait=")) {
            settle(Long.parseLong(value));
        } else if (step.startsWith("type=")) {
            // Types into the focused field, or into the first text field in the tree when nothing
            // has focus.
            View focused = root.findFocus();
            EditText field = focused instanceof EditText ? (EditText) focused : find(root, EditText.class);
            field.setText(value);
        } else if (step.startsWith("menu=")) {
            menu(value);
        } else if (step.startsWith("location=")) {
            // location=lat,lon[,speed]: with no third value the speed is -1 and the fix carries
            // none.
            location(Double.parseDouble(values[0]), Double.parseDouble(values[1]), values.length > 2 ? Float.parseFloat(values[2]) : -1);
        } else if (step.startsWith("sensor=")) {
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            // sensor=type,v1,v2,...: the first value is the sensor type number and the rest the
            // reading, sent as from the default sensor of that type.
            float[] reading = new float[values.length - 1];
            for (int i = 1; i < values.length; i++) reading[i - 1] = Float.parseFloat(values[i]);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Integer.parseInt(values[0]))).setValues(reading).build());
        } else if (step.startsWith("battery=")) {
            // battery=level,celsius: battery=50,30 sends level 50 of 100 at 300 tenths of a
            // degree.
            battery(Integer.parseInt(values[0]), Float.parseFloat(values[1]));
        } else if (step.startsWith("sound=")) {
            // Sets the level that the shadowed recorder reports.
            ShadowLevelRecorder.level = Integer.parseInt(value);
        } else if (step.startsWith("drag=")) {
            // drag=@name,x1,y1,x2,y2, with pixels counted from the view's top left corner.
            View view = view(root, values[0]);
            drag(view, Float.parseFloat(values[1]), Float.parseFloat(values[2]), Float.parseFloat(values[3]), Float.parseFloat(values[4]));
        } else if (step.startsWith("@")) {
            // @name taps that view; @name=value slides a seek bar or picks an adapter entry by its
            // text. A view that is not shown or not enabled is left alone, and a tap that finds no
            // visible part falls back to performClick.
            View view = view(root, step.split("=")[0]);
            if (!view.isShown() || !view.isEnabled()) System.out.println("Not shown or not enabled: a tap does nothing");
            else if (step.contains("=") && view instanceof AbsSeekBar) slide((AbsSeekBar) view, Integer.parseInt(value));
            else if (step.contains("=")) choose((AdapterView<?>) view, value);
            else if (!tap(view)) view.performClick();
        } else {
            // A finger on the text taps whatever lies there; rows out of sight are tapped through the adapter.
            View shown = showing(root, step);
            // tap returns false when the text view has no visible part; the search then also goes
            // through adapters and clicks the nearest clickable ancestor of the text.
            if (shown == null || !tap(shown)) {
                View view = clickableShowing(root, step);
                if (view == null) throw new IllegalArgumentException("No clickable view shows \"" + step + "\"");
                view.performClick();
            }
        }
    }

    /** "@name" is the first view with that id on the screen, "@name#N" the Nth. */
    private View view(View root, String name) {
        // @seek#2 gives the name seek and N = 2, and without '#' N is 1. The id is looked up in
        // the top activity's package; an unknown name gives 0, which matches no view here, so the
        // step fails.
        String[] parts = name.substring(1).split("#");
        List<View> found = new ArrayList<>();
        withId(root, top().getResources().getIdentifier(parts[0], "id", top().getPackageName()), found);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        if (found.size() < n) throw new IllegalArgumentException("No view " + name);
        // N counts from 1, in the depth-first order withId collects.
        return found.get(n - 1);
    }

    private static void withId(View view, int id, List<View> found) {
        // Parent before children, so found ends up in tree order.
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) withId(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Runs the main looper and real background work for that long, then follows what the app started. */
    private void settle(long millis) {
        // Time moves first, then what is due now runs, then started activities, services and
        // permission requests are followed in rounds of 50 ms. The non-short-circuit | runs all
        // three every round even when an earlier one did work, and ten rounds cap a screen that
        // keeps starting things.
        pass(millis);
        shadowOf(Looper.getMainLooper()).idle();
        for (int round = 0; round < 10 && (followActivities() | followServices() | answerPermissions()); round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (ShadowMediaPlayer player : players) {
            // add is false for a player already reported, so each player prints only on the first
            // settle that finds it started.
            if (player.getState() == ShadowMediaPlayer.State.STARTED && playing.add(player)) {
                System.out.println("Sound playing: " + (player.getSourceUri() != null ? player.getSourceUri() : "a file")
                        + ", " + player.getMediaInfo().duration + " ms");
            }
        }
    }

    /** Lets that much time pass for the main looper and for real background work. */
    static void pass(long millis) {
        // 500 ms makes ten 50 ms steps, and 120 ms makes three, 150 ms in all. Each step moves the
        // main looper's clock and then sleeps as long in real time, so background threads get that
        // long to work; an interrupt ends early.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean followActivities() {
        boolean any = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) continue; // answerPermissions answers it
            // Screens of this app open on top, with the one below paused first and stopped after,
            // the order the system uses; anything else belongs to another app and goes to leave.
            ComponentName target = next.resolveActivity(app.getPackageManager());
            if (target != null && target.getPackageName().equals(app.getPackageName())) {
                ActivityController<? extends Activity> below = activities.peek().pause();
                open(next.setComponent(target));
                below.stop();
            } else {
                leave(next);
            }
        }
        // Finished screens on top are destroyed and the one below restarted and resumed, but the
        // last screen stays even while finishing, so top always has a controller.
        while (activities.size() > 1 && top().isFinishing()) {
            activities.pop().pause().stop().destroy();
            activities.peek().restart().resume();
            any = true;
        }
        return any;
    }

    private void open(Intent intent) {
        try {
            // The intent must name a component; setup takes the new screen through create, start
            // and resume.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.push(Robolectric.buildActivity(type, intent).setup());
            System.out.println("Opened " + type.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another app opens and the user comes back; in the overlay settings the user allows drawing over apps. */
    private void leave(Intent intent) {
        printStarted(intent);
        // Opening the overlay settings counts as the user allowing overlays, so drawing over apps
        // works from then on.
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            ShadowSettings.setCanDrawOverlays(true);
            System.out.println("  allowed: draw over other apps");
        }
        // A screen that finished itself while starting the other app is not brought back;
        // followActivities pops it next.
        if (!top().isFinishing()) {
            activities.peek().pause().stop().restart().resume();
        }
    }

    /** Prints an intent for another app: its action, data and shared text. */
    static void printStarted(Intent intent) {
        // A chooser wraps the real intent in EXTRA_INTENT, so after the outer action the inner
        // one's action, data, subject and text are printed.
        Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        System.out.println("Started for another app: " + intent.getAction() + (shown != intent ? " of " + shown.getAction() : "")
                + (shown.getData() != null ? ", data " + shown.getData() : "")
                + (shown.hasExtra(Intent.EXTRA_SUBJECT) ? ", subject \"" + shown.getStringExtra(Intent.EXTRA_SUBJECT) + "\"" : "")
                + (shown.hasExtra(Intent.EXTRA_TEXT) ? ", text \"" + shown.getStringExtra(Intent.EXTRA_TEXT) + "\"" : ""));
    }

    /** Starts each service that the app starts, hands it each intent, and ends it when it stops. */
    private boolean followServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            // A started service must name its component; its class name is the key into services.
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                    System.out.println("Started service " + name);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Every delivery uses flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
            // A service that stopped itself is destroyed and removed, so the next start creates a
            // new one.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                System.out.println("Stopped service " + name);
            }
        }
        // stopService calls are drained too; a stop for a service not in the map is ignored.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            any = true;
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
        }
        return any;
    }

    /** The user taps Allow on each permission request: the activity pauses for the question and gets the answer. */
    private boolean answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // Only a request not yet answered counts; null means the top screen never asked.
        if (request == null || !answered.add(request)) return false;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        System.out.println("Allowed " + String.join(", ", request.requestedPermissions));
        // Pausing before the answer and resuming after matches the system's question covering the
        // screen.
        activities.peek().pause();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission is
        // reported allowed.
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        activities.peek().resume();
        return true;
    }

    /** The app is left and started again from the launcher; what it stored and started stays. */
    private void relaunch() {
        // Showing dialogs are dismissed so dialog() finds none left from the old screens.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        // The top screen is taken down fully; the screens below are already stopped, so they are
        // only destroyed. Services and stored files are left as they are.
        activities.pop().pause().stop().destroy();
        while (!activities.isEmpty()) activities.pop().destroy();
        launch();
    }

    private void menu(String title) {
        // A RoboMenu collects the items the activity adds, with no menu view on screen.
        Menu menu = new RoboMenu(top());
        top().onCreateOptionsMenu(menu);
        top().onPrepareOptionsMenu(menu);
        MenuItem chosen = null;
        StringBuilder items = new StringBuilder("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            items.append(" [").append(menu.getItem(i).getTitle()).append(']');
            // Titles match regardless of case; when several match, the last one wins.
            if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(title)) chosen = menu.getItem(i);
        }
        System.out.println(items);
        if (chosen == null) throw new IllegalArgumentException("No menu item \"" + title + "\"");
        // Calls the activity's handler directly with the chosen item.
        top().onOptionsItemSelected(chosen);
    }

    /** A fix from the GPS and the network providers; speed in m/s, left out when negative. */
    private void location(double latitude, double longitude, float speed) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the same fix, so a listener on either one sees it.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(5);
            if (speed >= 0) fix.setSpeed(speed);
            // Wall time from ShadowSystem and elapsed time from SystemClock both follow the
            // looper's clock, so later fixes carry later times.
            fix.setTime(ShadowSystem.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** The sticky battery broadcast: level in %, temperature in °C. */
    private void battery(int level, float celsius) {
        // Temperature goes in tenths of a degree, so 36.6 °C becomes 366, and the voltage follows
        // the level, 3850 at level 50. The status is full only at 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Math.round(celsius * 10))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3500 + 7 * level)
                .putExtra(BatteryManager.EXTRA_STATUS, level == 100 ? BatteryManager.BATTERY_STATUS_FULL
                        : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    /** A finger goes down at (x1, y1) of the view, moves to (x2, y2) and lifts. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        // The view's place in its window turns view coordinates into the window coordinates the
        // root view dispatches.
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Eleven events: DOWN at step 0, UP at step 10 and nine MOVEs on the straight line
        // between, so going from x 0 to 100 moves 10 px a step. All share one down time, and 10 ms
        // of looper time passes after each, 110 ms in all.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + x1 + (x2 - x1) * i / 10, at[1] + y1 + (y2 - y1) * i / 10, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A finger taps the middle of the part of the view that is in sight; false when none is. */
    static boolean tap(View view) {
        Rect seen = new Rect();
        // The visible rectangle is in screen coordinates; false when none of the view is in sight,
        // so the caller can fall back to performClick.
        if (!view.getGlobalVisibleRect(seen)) return false;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Subtracting the window location gives the centre in view coordinates, which drag adds
        // back; start and end are the same point, so the finger does not move.
        drag(view, seen.exactCenterX() - at[0], seen.exactCenterY() - at[1], seen.exactCenterX() - at[0], seen.exactCenterY() - at[1]);
        return true;
    }

    /** Drags the thumb from where it is to the given value. */
    private static void slide(AbsSeekBar bar, int value) {
        // The thumb travels between the paddings. With left padding 10, track width 200, min 0 and
        // max 100, progress 20 sits at x 50 and the value 70 at x 150. The bar's own touch
        // handling sets the progress, so the printed value can differ from the one asked for by
        // rounding.
        float left = bar.getPaddingLeft();
        float width = bar.getWidth() - left - bar.getPaddingRight();
        float range = bar.getMax() - bar.getMin();
        float y = bar.getHeight() / 2f;
        drag(bar, left + width * (bar.getProgress() - bar.getMin()) / range, y, left + width * (value - bar.getMin()) / range, y);
        System.out.println("Set to " + bar.getProgress());
    }

    /** Chooses the spinner's entry that shows the text. */
    private static void choose(AdapterView<?> list, String text) {
        // Each entry's view is built from the adapter, so entries out of sight count too; the
        // first one whose text matches is selected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (showing(list.getAdapter().getView(i, null, list), text) != null) {
                list.setSelection(i);
                return;
            }
        }
        throw new IllegalArgumentException("No entry \"" + text + "\"");
    }

    private Activity top() {
        // The activity of the controller at the head of the deque; during a run the deque is never
        // empty.
        return activities.peek().get();
    }

    /** The newest dialog of the top screen that still shows, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from newest to oldest. Each dialog's context is unwrapped down to an activity,
        // and a dialog with no owning activity counts for any screen.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) return shown.get(i);
        }
        return null;
    }

    private static View clickableShowing(View view, String text) {
        // A view that is hidden or gone is skipped with everything under it.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            // Rows scrolled out of sight have no view yet: ask the adapter for each row.
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View found = clickableShowing(list.getAdapter().getView(i, null, list), text);
                if (found != null) return found;
            }
        }
        // From the matching text the walk goes up its parents to the first one that is clickable
        // or has a listener; a match with no such ancestor is passed over and the search goes on.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() || v.hasOnClickListeners()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickableShowing(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown text view with that text, or null. */
    private static View showing(View view, String text) {
        // The text is trimmed and compared regardless of case, depth first, so the first match in
        // tree order wins; only views laid out on screen are searched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = showing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first, returning the view itself when it already has the type; null when nothing
        // in the tree does.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The files that the app keeps in the shared storage: photos, recordings. */
    private static void printFiles(File folder) {
        // listFiles gives null for a missing folder, which counts as empty; subfolders are walked
        // in turn.
        File[] files = folder.listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.isDirectory()) printFiles(file);
            else System.out.println("File " + file.getPath() + ", " + file.length() + " bytes");
        }
    }

    private static void printTexts(View view) {
        // Only texts of visible views are printed, in tree order; a hidden group hides all its
        // children, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
