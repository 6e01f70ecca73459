/*
 * Runs the sound recorder screen together with its recording service under Robolectric, with audio
 * and storage allowed, a fixed amount of free space and every played file lasting 4 s. Robolectric
 * only queues started services, so after each click runServices hands the queued intents to
 * ServiceRecord. Time passes by idling the main looper, whose clock the instrumented recorder
 * classes read. The state, sample file and length are read back through the activity's controller.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.soundrecorder.RecordingController;
import com.norvino.app.soundrecorder.ServiceRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

// The recorder's classes time themselves with System.currentTimeMillis: instrumented, they read
// the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norvino.app.soundrecorder")
public class SoundRecorderTest {
    private Application app;
    /**
     * The one live service instance, as the system keeps one; null once it has stopped itself.
     */
    private ServiceController<ServiceRecord> service;
    private ActivityController<SoundRecorder> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 432 free blocks of 4096 bytes, less the 32 held back: 1,638,400 bytes, 1024 s of AMR.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 432, 432);
        // Every source plays for 4000 ms, and the progress and elapsed times of the playback test
        // follow from this length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        screen = Robolectric.buildActivity(SoundRecorder.class).setup();
    }

    @After
    public void tearDown() {
        // isRecording is static on ServiceRecord, so a recording left running would reach the next
        // test; stopping it and running the service ends it.
        if (ServiceRecord.isRecording()) {
            ServiceRecord.stopRecording(app);
            runServices();
        }
    }

    /** Hands the intents sent to ServiceRecord to one service instance, as the system does. */
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The first intent creates the service; later intents reach the same instance through
            // onStartCommand, as on a device.
            if (service == null)
                service = Robolectric.buildService(ServiceRecord.class, intent).create();
            service.withIntent(intent).startCommand(0, 1);
            // A service that stopped itself is destroyed and forgotten, so the next intent creates
            // a fresh one.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    private void recordSeconds(int seconds) {
        click(R.id.recorderRecord);
        runServices();
        // The recorder reads the looper's clock, so idling for the given seconds makes exactly
        // that much recording time pass.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private void click(int id) {
        screen.get().findViewById(id).performClick();
        runServices();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void recordsIntoTheFolderWithElapsedTimeAndTimeLeftThenStops() {
        recordSeconds(3);
        File file = screen.get().controller.getSampleFile();
        assertTrue(ServiceRecord.isRecording());
        assertEquals(file.getAbsolutePath(), ServiceRecord.getFilePath());
        assertEquals(screen.get().controller.getRecordingDirPath(), file.getParent());
        assertEquals("00:03", text(R.id.recorderElapsed));
        // 1024 s of room less the 3 s recorded leaves 1021 s, shown as 17:01.
        assertEquals("17:01", text(R.id.recorderTimeLeft));
        assertFalse(screen.get().findViewById(R.id.recorderRecord).isEnabled());

        click(R.id.recorderStop);
        assertFalse(ServiceRecord.isRecording());
        assertEquals(RecordingController.STATE_IDLE, screen.get().controller.getState());
        // The length is in whole seconds: the 3 s of looper time that passed.
        assertEquals(3, screen.get().controller.getSampleLength());
        assertEquals(file.getName(), text(R.id.recorderFileName));
        assertTrue(screen.get().findViewById(R.id.recorderPlay).isEnabled());
    }

    @Test
    public void playsPausesAndStopsTheLastRecordingWithProgress() {
        recordSeconds(4);
        click(R.id.recorderStop);
        ProgressBar progress = screen.get().findViewById(R.id.recorderProgress);

        click(R.id.recorderPlay);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RecordingController.STATE_PLAYING, screen.get().controller.getState());
        // Progress runs to 1000 over the 4000 ms sound, so 1 s of playing is 250.
        assertEquals(250, progress.getProgress());
        assertEquals("00:01", text(R.id.recorderElapsed));

        click(R.id.recorderPause);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RecordingController.STATE_PLAY_PAUSED, screen.get().controller.getState());
        // While paused, a second passes with no progress.
        assertEquals(250, progress.getProgress());

        click(R.id.recorderPlay);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After resuming, one more second adds 250.
        assertEquals(500, progress.getProgress());

        click(R.id.recorderStop);
        assertEquals(RecordingController.STATE_IDLE, screen.get().controller.getState());
        assertEquals(0, progress.getProgress());
        // After stop the elapsed field shows the whole length, 00:04, again and the progress goes
        // back to 0.
        assertEquals("00:04", text(R.id.recorderElapsed));
    }

    @Test
    public void renamesAndDeletesTheRecording() {
        recordSeconds(1);
        click(R.id.recorderStop);
        File recorded = screen.get().controller.getSampleFile();

        click(R.id.recorderRename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("memo");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before the files are checked.
        ShadowLooper.idleMainLooper();
        // The new name keeps the .3gpp extension and the same folder.
        File renamed = new File(recorded.getParent(), "memo.3gpp");
        assertTrue(renamed.exists());
        assertFalse(recorded.exists());
        assertEquals("memo.3gpp", text(R.id.recorderFileName));

        click(R.id.recorderDelete);
        assertFalse(renamed.exists());
        assertEquals("", text(R.id.recorderFileName));
        assertFalse(screen.get().findViewById(R.id.recorderPlay).isEnabled());
    }

    @Test
    public void theRecordingGoesOnThroughRotationAndAfterTheScreenIsLeft() {
        recordSeconds(2);
        File file = screen.get().controller.getSampleFile();

        // recreate builds a new activity as a rotation does; it must pick up the running recording
        // and the same file.
        screen.recreate();
        runServices();
        assertEquals(RecordingController.STATE_RECORDING, screen.get().controller.getState());
        assertEquals(file, screen.get().controller.getSampleFile());

        // With the screen destroyed, the service keeps recording through 3 more seconds of looper
        // time.
        screen.pause().stop().destroy();
        runServices();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(ServiceRecord.isRecording());

        screen = Robolectric.buildActivity(SoundRecorder.class).setup();
        // A fresh screen shows the service's recording: 2 s before leaving plus 3 s after makes
        // 00:05.
        assertEquals("00:05", text(R.id.recorderElapsed));
        assertEquals(file.getName(), text(R.id.recorderFileName));
        click(R.id.recorderStop);
        assertFalse(ServiceRecord.isRecording());
        assertEquals(5, screen.get().controller.getSampleLength());
    }
}
