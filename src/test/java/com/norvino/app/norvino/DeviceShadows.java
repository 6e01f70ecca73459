/*
 * Collects Robolectric shadows that make the host act more like a phone: tab activities run
 * through the framework's own code, a recorder reports a level and the length of each recording,
 * and a camera hands over a real JPEG. A shadow applies only where a test or start-up configures
 * it, while addCameras and jpeg are plain static helpers that are called directly. The recorder's
 * level and lengths are static, so every recorder shares them and they keep their values until
 * changed.
 */
package com.norvino.app.norvino;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** What the host lacks of a phone, shared by the tests and the start. */
public final class DeviceShadows {
    /** The host's TabHost and TabActivity shadows keep tabs in a list; these let the framework's own code run. */
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {}

    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends org.robolectric.shadows.ShadowActivity {}

    /** Starts each tab's activity the way the host starts any activity, and hands its window to the TabHost. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // The intent must name an explicit component: a null component throws here, and a
            // class that is not an Activity makes asSubclass throw ClassCastException.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The tab's activity goes through create, start and resume before its window is
            // returned, so its views exist when the TabHost adds them.
            return Robolectric.buildActivity(type, intent).create().start().resume().get().getWindow();
        }
    }

    /**
     * The host's MediaRecorder shadow, with the level it lacks: like the device, getMaxAmplitude
     * gives the peak since the last call, so a second call at the same moment gives 0. It keeps
     * the length of each recording by its file.
     */
    @Implements(MediaRecorder.class)
    public static class ShadowLevelRecorder extends ShadowMediaRecorder {
        public static int level;
        public static final Map<DataSource, Integer> lengths = new HashMap<>();
        /**
         * Starts at -1, which uptime never equals, so the first call always returns the level.
         */
        private long lastRead = -1;
        private long started;

        @Implementation
        protected int getMaxAmplitude() {
            // If the test clock stays at, say, 1000 ms, two calls return level and then 0; once
            // the clock moves, the next call returns level again.
            int peak = SystemClock.uptimeMillis() == lastRead ? 0 : level;
            lastRead = SystemClock.uptimeMillis();
            return peak;
        }

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            // The length is stored in milliseconds, for example 4500 - 1000 = 3500 for a recording
            // started at 1000 ms and stopped at 4500 ms; a recorder with no output path stores
            // nothing.
            if (getOutputPath() != null) lengths.put(DataSource.toDataSource(getOutputPath()), (int) (SystemClock.uptimeMillis() - started));
        }
    }

    /** The host's camera hands over an empty picture; this one hands over a small real JPEG. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter callback runs before the JPEG one, and the raw callback is never called.
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(jpeg(), camera);
        }
    }

    /** The device's cameras: a back one that zooms in 30 steps and a front one. */
    public static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera camera = Camera.open(0);
        // Camera 0 is opened only to write the zoom keys that Camera.Parameters reads for zoom
        // support and maximum zoom, then released so the code under test can open it.
        camera.getParameters().set("zoom-supported", "true");
        camera.getParameters().set("max-zoom", "30");
        camera.release();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** A JPEG as the camera hands it over, 40 x 20. */
    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff4a7fb5);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private DeviceShadows() {}
}
