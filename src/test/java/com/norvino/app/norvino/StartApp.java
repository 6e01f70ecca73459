package com.norvino.app.norvino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import stubs.server.StubServer;

/**
 * Starts the app the way a user runs it here: Robolectric is the device, the stand-in server
 * (stubs/server) answers for the app's servers (the pom's surefire settings point the hosts at it),
 * the launcher activity of the manifest opens, and the steps of -Dsteps run in order, separated by
 * ';':  "@idName" taps the view with that id, "text" taps the nearest clickable view showing that
 * text, "type=text" types into the focused (or first) field, "back" presses back, "wait=ms" lets
 * that much time pass. Each started activity and each dialog that shows is followed. At the end
 * the screen (or the dialog) is written to target/screen.png and its texts are printed.
 *   mvn test -Dtest=StartApp -Dsteps="Calculator;1;2;+;3;0;="
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final Deque<Activity> activities = new ArrayDeque<Activity>();

    @Test
    public void run() throws Exception {
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            perform(step);
            settle(500);
        }
        View screen = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + top().getClass().getName() + (dialog() != null ? " (dialog)" : "")
                + ", picture " + png.getAbsolutePath());
        printTexts(screen);
    }

    private void perform(String step) {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        if (step.equals("back")) {
            if (dialog() != null) dialog().onBackPressed();
            else top().onBackPressed();
        } else if (step.startsWith("wait=")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("type=")) {
            View focused = root.findFocus();
            EditText field = focused instanceof EditText ? (EditText) focused : find(root, EditText.class);
            field.setText(step.substring(5));
        } else if (step.startsWith("@")) {
            int id = top().getResources().getIdentifier(step.substring(1), "id", top().getPackageName());
            View view = root.findViewById(id);
            if (view == null) throw new IllegalArgumentException("No view with id " + step);
            view.performClick();
        } else {
            View view = clickableShowing(root, step);
            if (view == null) throw new IllegalArgumentException("No clickable view shows \"" + step + "\"");
            view.performClick();
        }
    }

    /** Runs the main looper and real background work for that long, then follows started activities. */
    private void settle(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        }
        while (activities.size() > 1 && top().isFinishing()) {
            activities.pop();
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.push(Robolectric.buildActivity(type, intent).setup().get());
            System.out.println("Opened " + type.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return activities.peek();
    }

    /** The newest dialog that still shows, or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private static View clickableShowing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            // Rows scrolled out of sight have no view yet: ask the adapter for each row.
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View found = clickableShowing(list.getAdapter().getView(i, null, list), text);
                if (found != null) return found;
            }
        }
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

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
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
