/*
 * Checks two recorder rules under Robolectric: how SpaceEstimator turns free blocks, a bitrate and
 * a file cap into seconds left, and how RecordingController follows a recording that ServiceRecord
 * runs. Advancing the main looper moves the time the estimator sees. Each ServiceRecord command is
 * delivered by hand from the next started service intent, so a controller call only takes effect
 * once startCommand runs.
 */
package com.norvino.app.soundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

// Instrumented, the package's System.currentTimeMillis reads the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norvino.app.soundrecorder")
public class RecorderRulesTest {

    @Test
    public void spaceEstimatorCountsDownTheFreeSpaceAndTheFileCap() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        SpaceEstimator estimator = new SpaceEstimator();
        // 12800 bits per second is 1600 bytes per second, the rate that every expected figure
        // below divides by.
        estimator.setBitrate(12800);
        estimator.reset();
        // 32 blocks are held back: 400 blocks of 4096 bytes at 1600 bytes/s.
        ShadowStatFs.registerStats(root, 1000, 432, 432);
        // 400 usable blocks times 4096 bytes is 1638400 bytes, and 1638400 / 1600 = 1024 seconds.
        assertEquals(1024, estimator.estimateRemainingSeconds());
        assertEquals(SpaceEstimator.ESTIMATE_TIME_SPACE, estimator.getStatus());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Free space is unchanged, so the estimate counts down from the last reading by the 10
        // seconds the looper moved: 1024 - 10 = 1014.
        assertEquals(1014, estimator.estimateRemainingSeconds());
        // A change of free space starts the count again.
        ShadowStatFs.registerStats(root, 1000, 332, 332);
        // 300 usable blocks give 1228800 bytes, and 1228800 / 1600 = 768 seconds.
        assertEquals(768, estimator.estimateRemainingSeconds());

        File file = new File(root, "capped.3gpp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1600]);
        out.close();
        // The 1600 bytes already written leave 14400 bytes under the 16000 cap, far less room than
        // the 1228800 free bytes, so the cap decides both the estimate and the status.
        estimator.setTarget(file, 16000);
        assertEquals(8, estimator.estimateRemainingSeconds());
        assertEquals(SpaceEstimator.ESTIMATE_TIME_FILE, estimator.getStatus());

        ShadowStatFs.registerStats(root, 1000, 34, 34);
        // 34 free blocks leave 2 usable, 8192 bytes, which last 5 whole seconds at 1600 bytes per
        // second; that is less than the cap allows, so free space decides again.
        assertTrue(estimator.hasSpace());
        assertEquals(5, estimator.estimateRemainingSeconds());
        assertEquals(SpaceEstimator.ESTIMATE_TIME_SPACE, estimator.getStatus());
        ShadowStatFs.registerStats(root, 1000, 20, 20);
        // 20 free blocks are fewer than the 32 held back, so no space is usable and the estimate
        // falls to 0.
        assertFalse(estimator.hasSpace());
        assertEquals(0, estimator.estimateRemainingSeconds());
    }

    @Test
    public void controllerTakesOverTheServiceRecordingAndKeepsItsSampleAcrossStates() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingController first = new RecordingController(app);
        // The call only sends a start intent; building ServiceRecord from getNextStartedService
        // and running startCommand is what makes the recording run.
        first.startRecording(MediaRecorder.OutputFormat.THREE_GPP, "", ".3gpp", false, -1);
        ServiceController<ServiceRecord> service = Robolectric.buildService(ServiceRecord.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // A new controller (a new screen) takes the running recording over.
        RecordingController second = new RecordingController(app);
        // Nothing is passed from first to second, so second learns of the recording and its file
        // when it is constructed.
        assertEquals(RecordingController.STATE_RECORDING, second.getState());
        assertEquals(first.getSampleFile(), second.getSampleFile());

        // Stopped at once, the length is 1 second at least.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        second.stopRecording();
        // stopRecording likewise only sends an intent; delivering it as command 2 is what stops
        // the service's recorder.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(1, second.getSampleLength());
        // Still marked as recording while the service is not: syncState says so.
        assertFalse(second.syncState());
        // Once the controller's own state is idle it matches the stopped service, and syncState
        // reports true.
        second.setState(RecordingController.STATE_IDLE);
        assertTrue(second.syncState());

        Bundle saved = new Bundle();
        // The bundle carries the sample file and its length, so a fresh controller can restore
        // both.
        second.saveState(saved);
        RecordingController restored = new RecordingController(app);
        restored.restoreState(saved);
        assertEquals(second.getSampleFile(), restored.getSampleFile());
        assertEquals(1, restored.getSampleLength());

        second.deleteRecording();
        RecordingController gone = new RecordingController(app);
        // Restoring the same bundle after the file is deleted yields no sample file, though the
        // bundle still names it.
        gone.restoreState(saved);
        assertNull(gone.getSampleFile());
    }
}
