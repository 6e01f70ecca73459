/*
 * Drives the SoundMeter screen with a shadowed MediaRecorder whose level the test sets, and reads
 * the VU meter back as a string of lit and dark bars. setUp resets the static level and busy flag,
 * because static fields keep their values from one test to the next, then builds the activity
 * fully resumed. The tests check the bar count for steady levels, the held peak, that leaving the
 * screen ends a running ServiceRecord recording, and that a microphone held elsewhere leaves the
 * meter dark until the screen resumes.
 */
package com.norvino.app.soundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaRecorder;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.DeviceShadows.ShadowLevelRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLevelRecorder.class)
public class SoundMeterTest {
    private Application app;
    private ActivityController<SoundMeter> meter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before setup so the meter is allowed to record as soon as the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowLevelRecorder.level = 0;
        BusyMicrophone.busy = false;
        meter = Robolectric.buildActivity(SoundMeter.class).setup();
    }

    /** The bars after the meter has followed a steady level for the given time, 1 = lit. */
    private String barsAt(int level, long millis) {
        ShadowLevelRecorder.level = level;
        // Idling the main looper runs the meter's updates for that span of time at the level just
        // set.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        LinearLayout bars = meter.get().findViewById(R.id.vumeter_layout);
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < bars.getChildCount(); i++)
            lit.append(((ImageView) bars.getChildAt(i)).getDrawable() != null ? '1' : '0');
        return lit.toString();
    }

    @Test
    public void barsFollowTheLevelHoldThePeakAndWorkAgainAfterTheScreenIsLeft() {
        // 32767, the largest level, lights all 11 bars.
        assertEquals("11111111111", barsAt(32767, 2000));
        // One tick later the level has fallen to 4 bars; the peak is held one bar under the top.
        assertEquals("11111000010", barsAt(0, 100));

        ServiceController<ServiceRecord> service = Robolectric.buildService(ServiceRecord.class).create();
        // The recording goes to the cache directory; the start intent takes effect only when
        // startCommand delivers it as command 1.
        ServiceRecord.startRecording(app, MediaRecorder.OutputFormat.THREE_GPP, app.getCacheDir() + "/a.3gpp", false, -1);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertTrue(ServiceRecord.isRecording());

        // Leaving the screen sends ServiceRecord another intent; delivering it ends the recording,
        // and the service stops itself.
        meter.pause().stop();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(ServiceRecord.isRecording());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        meter.restart().resume();
        // Back on screen, the meter reads levels again and a full level lights every bar.
        assertEquals("11111111111", barsAt(32767, 2000));
        meter.pause().stop().destroy();
    }

    @Test
    public void theBarCountFollowsTheLevel() {
        // Even level 0 keeps the first bar lit.
        assertEquals("10000000000", barsAt(0, 2000));
        assertEquals("11000000000", barsAt(3000, 2000));
        assertEquals("11111100000", barsAt(16384, 2000));
        assertEquals("11111111111", barsAt(32767, 2000));
        // Falling from 32767 to 16384 settles on the same six bars within two seconds, so no held
        // peak outlasts that span.
        assertEquals("11111100000", barsAt(16384, 2000));
        meter.pause().stop().destroy();
    }

    /** While another app holds the microphone, prepare fails; as on a device, start needs prepare. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowLevelRecorder {
        /**
         * Static so a test can switch it between pause and resume; setUp clears it for the other
         * tests.
         */
        static boolean busy;

        @Implementation
        protected void prepare() {
            // fail lets the checked IOException leave prepare, which declares none; the explicit
            // RuntimeException type argument is what makes the call compile.
            if (busy) BusyMicrophone.<RuntimeException>fail(new IOException("microphone busy"));
            super.prepare();
        }

        @Implementation
        protected void start() {
            // Without a successful prepare the recorder is not prepared, so start throws as well
            // and the failed prepare cannot be skipped.
            if (getState() != STATE_PREPARED) throw new IllegalStateException();
            super.start();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void fail(Throwable e) throws T {
            throw (T) e;
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneLeavesTheMeterDarkUntilTheScreenComesBack() {
        // Paused first, so the resume below opens the microphone again while busy is set.
        meter.pause();
        BusyMicrophone.busy = true;
        meter.resume();
        // prepare failed, so not a single bar, not even the first, is lit at full level.
        assertEquals("00000000000", barsAt(32767, 2000));

        meter.pause();
        BusyMicrophone.busy = false;
        // With the microphone free, resuming opens it again and the meter works without the
        // activity being rebuilt.
        meter.resume();
        assertEquals("11111111111", barsAt(32767, 2000));
        meter.pause().stop().destroy();
    }
}
