/*
 * The static helpers wrap each command in an Intent for startService, and onStartCommand carries
 * it out on the service instance, which owns the one MediaRecorder. startRecorder always releases
 * any earlier recorder first. The static fields change only in startRecorder and stopRecorder, so
 * isRecording turns true only after start() succeeded. A stop command tears the recorder down,
 * then stopSelf leads to onDestroy, which calls stopRecorder again; by then the recorder is null,
 * so that call only clears recording.
 */
package com.norvino.app.soundrecorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.selnedor.lib.Logger;

import java.io.IOException;

/**
 * Records from the microphone with MediaRecorder, so a recording goes on after its screen is
 * left. The static calls send the service an "action_type": 1 starts a recording, 3 stops it and
 * removes the service. The state is static, so any screen can read it.
 */
public class ServiceRecord extends Service {
    public final static int ACTION_START_RECORDING = 1;
    public final static int ACTION_STOP_RECORDING = 3;

    /**
     * Written only by the service instance, read by any screen through the static getters;
     * filePath and startTime keep their last values after a stop.
     */
    private static boolean recording = false;
    private static long startTime = 0;
    private static String filePath = null;

    private MediaRecorder recorder = null;

    public static boolean isRecording() {
        return recording;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static int getRecordingSeconds() {
        // Whole seconds since start, truncated: a recording started at 10000 ms and read at 12500
        // ms gives 2. Always 0 while not recording.
        return recording ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    /**
     * recordType is the MediaRecorder output format; a maxFileSize of 0 or less sets no cap.
     * forMMS is not used.
     */
    public static void startRecording(Context context, int recordType, String path, boolean forMMS, long maxFileSize) {
        Intent intent = new Intent(context, ServiceRecord.class);
        intent.putExtra("action_type", ACTION_START_RECORDING);
        intent.putExtra("record_type", recordType);
        intent.putExtra("path", path);
        intent.putExtra("max_file_size", maxFileSize);
        // Starts the service if it is not running; either way the Intent reaches onStartCommand on
        // the main thread.
        context.startService(intent);
    }

    public static void stopRecording(Context context) {
        Intent intent = new Intent(context, ServiceRecord.class);
        intent.putExtra("action_type", ACTION_STOP_RECORDING);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or unknown action_type gives 0, and the service then does
        // nothing.
        int action = intent != null ? intent.getIntExtra("action_type", 0) : 0;
        if (action == ACTION_START_RECORDING) {
            // Missing extras fall back to THREE_GPP and a size of -1, which sets no cap.
            startRecorder(intent.getIntExtra("record_type", MediaRecorder.OutputFormat.THREE_GPP),
                    intent.getStringExtra("path"), intent.getLongExtra("max_file_size", -1));
        } else if (action == ACTION_STOP_RECORDING) {
            stopRecorder();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopRecorder();
        super.onDestroy();
    }

    private void startRecorder(int recordType, String path, long maxFileSize) {
        // A second start command replaces the running recording instead of leaving two recorders
        // on the microphone.
        stopRecorder();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare before start; calls out of order throw IllegalStateException, which the
            // catch below handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(recordType);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            if (maxFileSize > 0)
                recorder.setMaxFileSize(maxFileSize);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.logError("ServiceRecord", e.toString());
            recorder.release();
            recorder = null;
            stopSelf();
            return;
        }
        // Set only after start() returned, so the getters never report a recording that failed to
        // begin.
        filePath = path;
        startTime = System.currentTimeMillis();
        recording = true;
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                // stop() throws a RuntimeException when no valid audio was captured, for example
                // when it runs right after start; release still follows.
                recorder.stop();
            } catch (RuntimeException e) {
                Logger.logError("ServiceRecord", e.toString());
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
    }
}
