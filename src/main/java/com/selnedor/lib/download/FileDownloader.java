/*
 * Copies the text at a URL into a caller-supplied file stream and optionally notifies a listener
 * with the job name after a successful copy. download first rejects an empty job, an empty URL or
 * a null stream, then opens a URLConnection and streams characters through 1024-char buffers into
 * a UTF-8 writer. Both streams are closed before the listener runs. IOExceptions are reported to
 * Logger and rethrown wrapped in DownloadException, so callers only ever see true or an exception.
 */
package com.selnedor.lib.download;

import com.selnedor.lib.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    /**
     * Tag used for the timing log line. The start message logs under a separate tag.
     */
    private static String logTag = "BITLOCKER";
    public static String versionFileName = "BitLockerVersion_v2.json";
    public static String adsFileName = "BitAds_v2.json";
    public static String appExchangeFileName = "BitAppExchange_v2.json";
    public static String mainProductFileName = "BitMainProduct_v2.json";
    public FileDownloader() {
    }

    /**
     * Null unless setListener is called, and in that case download simply skips the notification.
     */
    DownloadListener listener;

    public interface DownloadListener{
        public void onDownloaded(String job);
    }

    public void setListener(DownloadListener listener){
        this.listener = listener;
    }

    /**
     * Returns true on every path that completes, and failures always surface as DownloadException.
     * Closing the writer also closes the caller's FileOutputStream, so the stream cannot be reused
     * afterwards. If validation fails, the stream is left open.
     */
    public boolean download (String job, String urlFile, FileOutputStream outputFile) throws DownloadException {
        try {
            if (job == null || job.length() == 0)
                throw new DownloadException("Job invalid");

            if (urlFile == null || urlFile.length() == 0)
                throw new DownloadException("URL invalid");

            if (outputFile == null)
                throw new DownloadException("File output invalid");
            Logger.logDebug("ServiceDownloader", "Download Start for job "+job+urlFile);
            //get data
            URL url = new URL(urlFile);
            long startTime = System.currentTimeMillis();
            URLConnection uc = url.openConnection();

            // Sets a request header only. The response is decoded by an InputStreamReader that
            // uses the platform default charset, while the output is always encoded as UTF-8.
            uc.addRequestProperty("Content-Type", "text/xml; charset=utf-8");
            InputStreamReader isr = new InputStreamReader(uc.getInputStream());
            OutputStreamWriter osr = new OutputStreamWriter(outputFile, "utf-8");

            try {
                int cbsize = 1024;
                char[] buffer = new char[cbsize];
                int count = 0;

                // Reads until the reader returns -1 at the end of the stream. Each chunk is
                // written using its actual length, so a short final read does not write stale
                // buffer contents.
                while ((count = isr.read(buffer))>0) {
                    osr.write(buffer, 0, count);
                }
                osr.flush();
                long elapsed = System.currentTimeMillis() - startTime;

                Logger.logDebug(logTag, job+" download ready in " + elapsed + " milisec");

            } finally {
                isr.close();
                osr.close();
            }

            // Reached only after both streams have been closed, so the listener can safely open
            // the finished file.
            if(listener!=null)
                listener.onDownloaded(job);


        } catch (IOException e) {
            Logger.reportException(e);
            throw new DownloadException("IOException", e);
        }

        return true;
    }

    /**
     * A non-static inner class, so constructing one outside FileDownloader requires an outer
     * instance.
     */
    public class DownloadException extends Exception {
        public DownloadException(String message) {
            super(message);
        }

        public DownloadException(String message, Throwable throwable) {
            super(message,throwable);
        }
    }
}
