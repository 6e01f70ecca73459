/*
 * Keeps the state of one recording sample and its playback. Recording runs in ServiceRecord, which
 * this class starts, stops and polls. Playback runs in a MediaPlayer that this class owns. Every
 * method shares the current sample file, its length in seconds and the state code, and stopAll
 * runs before each new recording and each fresh playback. State changes reach the registered
 * Listener through setState or notifyStateChanged, failures reach it through notifyError, and
 * saveState and restoreState carry the sample path and length across a Bundle.
 */
package com.norvino.app.soundrecorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;

public class RecordingController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * setState notifies the listener when this changes, while syncState and resetAll assign it
     * directly.
     */
    private int state = STATE_IDLE;

    private Context context;
    private Listener listener = null;
    /**
     * Wall-clock milliseconds at the start of a recording or playback, used to measure elapsed
     * recording time.
     */
    private long startTime = 0;
    /**
     * Whole seconds, set by stopRecording (never below 1) or by restoreState; 0 means no finished
     * sample is known.
     */
    private int sampleLength = 0;
    private File sampleFile = null;
    private File recordingDir = null;
    private MediaPlayer player = null;

    public RecordingController(Context context) {
        this.context = context;

        // A fixed folder under the external storage root, created if absent; resetAll rebuilds the
        // same path.
        File recDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/norvino_recorder");
        if (!recDir.exists())
            recDir.mkdirs();

        recordingDir = recDir;

        syncState();
    }

    /**
     * Returns false in two cases: the state is STATE_RECORDING while the service has stopped, or a
     * sample file exists that has no measured length. While the service is recording, state, start
     * time and file are copied from it instead.
     */
    public boolean syncState() {
        if (ServiceRecord.isRecording()) {
            state = STATE_RECORDING;
            startTime = ServiceRecord.getStartTime();
            sampleFile = new File(ServiceRecord.getFilePath());
        } else if (state == STATE_RECORDING) {
            return false;
        } else if (sampleFile != null && sampleLength == 0) {
            return false;
        }

        return true;
    }

    /**
     * Writes the keys that restoreState reads back; sampleFile must be non-null when this runs.
     */
    public void saveState(Bundle recorderState) {
        recorderState.putString("sample_path", sampleFile.getAbsolutePath());
        recorderState.putInt("sample_length", sampleLength);
    }

    public final static int STATE_IDLE = 0;
    public final static int STATE_RECORDING = 1;
    public final static int STATE_PLAYING = 2;
    public final static int STATE_PLAY_PAUSED = 3;

    public final static int ERROR_FILE_NOT_FOUND = 1;
    public final static int MEDIA_ERROR = 2;

    public interface Listener {
        void onStateChanged(int state);
        void onRecordError(int code);
    }

    public String getRecordingDirPath() {
        return this.recordingDir.getAbsolutePath();
    }

    /**
     * Comes from the service and only while the state is STATE_RECORDING, otherwise 0.
     */
    public int getRecordingSeconds() {
        if (state == STATE_RECORDING)
            return ServiceRecord.getRecordingSeconds();
        else
            return 0;
    }

    /**
     * A saved sample is adopted only if the path key is present, the length key is present (-1
     * marks it missing) and the file still exists. If the path equals the current sample, nothing
     * changes, not even sampleLength.
     */
    public void restoreState(Bundle recorderState) {
        String samplePath = recorderState.getString("sample_path");
        if (samplePath == null)
            return;
        int sampleLength = recorderState.getInt("sample_length", -1);
        if (sampleLength == -1)
            return;
        File file = new File(samplePath);
        if (!file.exists())
            return;

        // compareTo returning non-zero is used here as a string inequality test on the two
        // absolute paths.
        if (sampleFile == null || sampleFile.getAbsolutePath().compareTo(file.getAbsolutePath()) != 0) {
            // deleteRecording stops any activity, deletes the old file and clears its length
            // before the restored file replaces it.
            deleteRecording();
            sampleFile = file;
            this.sampleLength = sampleLength;
            // signal that the state has changed
            notifyStateChanged(STATE_IDLE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * While recording, gives the elapsed seconds rounded down, so 125,400 ms gives 125. During
     * playback or pause it gives the player position in whole seconds.
     */
    public int getPlaybackSeconds() {
        if (state == STATE_RECORDING) {
            return (int)((System.currentTimeMillis() - startTime) / DateUtils.SECOND_IN_MILLIS);
        } else if (state == STATE_PLAYING || state == STATE_PLAY_PAUSED) {
            if (player != null)
                return player.getCurrentPosition() / 1000;
        }
        return 0;
    }
    
    /**
     * Gives the fraction of the duration played, so 30,000 of 120,000 ms gives 0.25, and 0 when
     * there is no player.
     */
    public float getPlaybackProgress() {
        if (player != null)
            return (float)player.getCurrentPosition() / (float)player.getDuration();
        else
            return 0f;
    }

    // Recorded sample length in seconds. Only set after recording has run. 0 if not recorded.
    public int getSampleLength() {
        return sampleLength;
    }

    public File getSampleFile() {
        return sampleFile;
    }

    /**
     * Keeps the folder and extension, so /x/recording123.3gpp with newName "talk" becomes
     * /x/talk.3gpp. Nothing happens while recording or playing, with no sample or with an empty
     * name, and a failed rename leaves sampleFile unchanged.
     */
    public void renameRecording(String newName) {
        if (sampleFile == null || state == STATE_RECORDING || state == STATE_PLAYING || TextUtils.isEmpty(newName))
            return;

        // The extension is cut at the last dot of the full path, and the dot is kept.
        String oldExt = sampleFile.getAbsolutePath().substring(sampleFile.getAbsolutePath().lastIndexOf('.'));

        String newFileName = sampleFile.getParent() + "/" + newName + oldExt;
        File newFile = new File(newFileName);

        if (TextUtils.equals(sampleFile.getAbsolutePath(), newFile.getAbsolutePath()))
            return;

        if (sampleFile.renameTo(newFile))
            sampleFile = newFile;
    }

    /**
     * The listener always hears STATE_IDLE here, even if the state was already idle, because
     * notifyStateChanged skips setState's equality check.
     */
    public void deleteRecording() {
        stopAll();

        if (sampleFile != null)
            sampleFile.delete();
        sampleFile = null;
        sampleLength = 0;
        notifyStateChanged(STATE_IDLE);
    }

    /**
     * Unlike deleteRecording, this keeps the file and sampleFile, so the next startRecording
     * reuses that path.
     */
    public void resetRecording() {
        stopAll();

        sampleLength = 0;
        notifyStateChanged(STATE_IDLE);
    }

    /**
     * Forgets the sample without deleting its file and forces the state to idle without going
     * through setState.
     */
    public void resetAll() {
        stopAll();

        sampleLength = 0;
        sampleFile = null;
        state = STATE_IDLE;

        File recDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/norvino_recorder");
        if (!recDir.exists())
            recDir.mkdirs();

        recordingDir = recDir;

        notifyStateChanged(STATE_IDLE);
    }

    /**
     * Looks for that exact name in the recording folder; a null or empty name gives false.
     */
    public boolean hasRecording(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            File f = new File(this.recordingDir.getAbsolutePath() + "/" + filename);
            return f.exists();
        }

        return false;
    }

    /**
     * Reuses sampleFile's path when one is set. Otherwise it creates a temp file named
     * "recording", random digits and fileExt in the recording folder, then renames it to filename.
     * If creation fails, the listener gets ERROR_FILE_NOT_FOUND and the service is not started.
     */
    public void startRecording(int recordType, String filename, String fileExt, boolean forMMS, long maxFileSizeLimit) {
        stopAll();

        if (sampleFile == null) {
            // We don't have a recording file, so create one...
            try {
                sampleFile = File.createTempFile("recording", fileExt, recordingDir);
                renameRecording(filename);
            } catch (IOException e) {
                notifyError(ERROR_FILE_NOT_FOUND);
                return;
            }
        }

        ServiceRecord.startRecording(context, recordType, sampleFile.getAbsolutePath(), forMMS, maxFileSizeLimit);

        // Taken after the service call; the state field is not set here, since syncState reads
        // STATE_RECORDING from the service.
        startTime = System.currentTimeMillis();
    }

    /**
     * Acts only if the service reports recording, and does not change the state field. Very short
     * takes round up to 1 second, so a 400 ms take counts as 1 and 0 keeps meaning no sample.
     */
    public void stopRecording() {
        if (ServiceRecord.isRecording()) {
            ServiceRecord.stopRecording(context);
            sampleLength = (int)((System.currentTimeMillis() - startTime) / DateUtils.SECOND_IN_MILLIS);
            if (sampleLength == 0)
                sampleLength = 1;
        }
    }

    /**
     * prog is the fraction of the duration to start at, so 0.5 on a 60,000 ms file seeks to
     * 30,000. From PLAY_PAUSED the existing player resumes at that point; otherwise a new player
     * is built for sampleFile.
     */
    public void startPlayback(float prog) {
        if (getState() == STATE_PLAY_PAUSED) {
            // Uses the position before the seek below, so startTime is based on where the pause
            // left off.
            startTime = System.currentTimeMillis() - player.getCurrentPosition();
            player.seekTo((int)((float)player.getDuration() * prog));
            player.start();
            setState(STATE_PLAYING);
        }
        else {
            stopAll();

            player = new MediaPlayer();
            try {
                player.setDataSource(sampleFile.getAbsolutePath());
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                // prepare is synchronous, so getDuration is valid for the seek on the next line.
                player.prepare();
                player.seekTo((int)((float)player.getDuration() * prog));
                player.start();
            } catch (IllegalArgumentException e) {
                notifyError(MEDIA_ERROR);
                player.release();
                player = null;
                return;
            } catch (IOException e) {
                notifyError(ERROR_FILE_NOT_FOUND);
                player.release();
                player = null;
                return;
            }

            startTime = System.currentTimeMillis();
            setState(STATE_PLAYING);
        }
    }

    /**
     * The player is kept, so startPlayback can resume it from PLAY_PAUSED.
     */
    public void pausePlayback() {
        if (player != null) {
            player.pause();
            setState(STATE_PLAY_PAUSED);
        }
    }
    /**
     * Releases and drops the player, so the next startPlayback builds a new one.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            setState(STATE_IDLE);
        }
    }

    /**
     * Each step does nothing when its activity is not running.
     */
    public void stopAll() {
        stopRecording();
        stopPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopAll();
        notifyError(ERROR_FILE_NOT_FOUND);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopAll();
    }

    public void setState(int state) {
        // Equal values are ignored, so the listener hears only real changes.
        if (state == this.state)
            return;

        this.state = state;
        notifyStateChanged(this.state);
    }

    private void notifyStateChanged(int state) {
        if (listener != null)
            listener.onStateChanged(state);
    }

    public void notifyError(int error) {
        if (listener != null)
            listener.onRecordError(error);
    }
}
