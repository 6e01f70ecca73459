/*
 * Estimates the seconds of recording left at a byte rate. With a target file, it takes the smaller
 * of the bound set by free external storage and the bound set by the per-file size limit;
 * getStatus tells which bound won. Each bound is frozen while its measured size stays the same and
 * counted down by wall-clock seconds since it last changed. setBitrate must set a non-zero rate
 * and reset must run before the first estimate.
 */
package com.norvino.app.soundrecorder;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SpaceEstimator {
    private File target;
    private int status = ESTIMATE_UNLIMITED;
    private long limitBytes;
    private long lastFreeTime;
    private int bitrate;
    private long lastFreeBlocks;
    private long lastFileTime;
    private long lastFileSize;

    public final static int ESTIMATE_UNLIMITED = 0;
    public final static int ESTIMATE_TIME_FILE = 1;
    public final static int ESTIMATE_TIME_SPACE = 2;

    public void setTarget(File file, long maxBytes) {
        target = file;
        limitBytes = maxBytes;
    }

    public void reset() {
        status = ESTIMATE_UNLIMITED;
        lastFileTime = lastFreeTime = -1;
    }

    public long estimateRemainingSeconds() {
        long now = System.currentTimeMillis();
        StatFs sdStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Holds back 32 blocks, the same margin hasSpace uses.
        long freeBlocks = sdStat.getAvailableBlocks() - 32;
        long blockSize = sdStat.getBlockSize();
        if (freeBlocks < 0) freeBlocks = 0;
        if (lastFreeTime == -1 || freeBlocks != lastFreeBlocks) {
            lastFreeTime = now;
            lastFreeBlocks = freeBlocks;
        }
        // With 10,000 free blocks of 4096 bytes at 16,000 bytes/s, this gives 2560 s, minus the
        // seconds since the free count last changed.
        long timeLeft = (freeBlocks * blockSize / bitrate) - ((now - lastFreeTime) / 1000);

        if (null == target) {
            status = ESTIMATE_TIME_SPACE;
        } else {
            // A new File object is made so that length reads the current size.
            target = new File(target.getAbsolutePath());

            long currFileSize = target.length();
            if (lastFileTime == -1 || currFileSize != lastFileSize) {
                lastFileTime = now;
                lastFileSize = currFileSize;
            }

            // Subtracts one more second as a margin on the file-limit bound.
            long timeLeft2 = ((limitBytes - currFileSize) / bitrate - ((now - lastFileTime) / 1000) - 1);
            status = timeLeft < timeLeft2 ? ESTIMATE_TIME_SPACE : ESTIMATE_TIME_FILE;
            timeLeft = Math.min(timeLeft,  timeLeft2);
        }

        return timeLeft;
    }


    public int getStatus() {
        return status;
    }

    public boolean hasSpace() {
        return (new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBlocks() > 32);
    }

    public void setBitrate(int bitrate) {
        // Converts bits per second to bytes, so 128,000 becomes 16,000.
        this.bitrate = bitrate / 8;
    }
}
