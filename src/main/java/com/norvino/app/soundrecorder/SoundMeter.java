/*
 * Shows a live microphone level meter. On resume it starts a MediaRecorder whose output is
 * discarded, and while that recorder exists it reads the peak amplitude about every 100 ms,
 * smooths it and redraws eleven bars in the vumeter layout. The recorder exists only between
 * onResume and onPause, and pausing also asks ServiceRecord to stop a recording in progress.
 */
package com.norvino.app.soundrecorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.abox.swiss.knife.R;
import com.selnedor.lib.Logger;

import java.io.IOException;

public class SoundMeter extends Activity{
	/* Meter */
    private int level = 0;
    /**
     * Static, so the smoothed value is shared by all instances and outlives a recreated activity.
     */
    private static double emaValue = 0.0;

    private MediaRecorder recorder = null;
    private LinearLayout vumeterLayout;
    /**
     * Set by onPause and cleared by onResume; a pending tick skips drawing while it is true.
     */
    private boolean paused;
    private final Handler handler;

    {
        handler = new Handler();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.sound_recorder);

        this.setupVuMeter();
        // The microphone is started in onResume, which also runs after the permission prompt.
        if (!hasMicPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    private boolean hasMicPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * The layout is reloaded on a configuration change and the meter is drawn into the new views
     * at once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.sound_recorder);
        this.setupVuMeter();
        this.refreshMeter(false);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The meter draws only while this container is visible.
     */
    private void setupVuMeter() {
    	vumeterLayout = (LinearLayout)findViewById(R.id.vumeter_layout);
    	vumeterLayout.setVisibility(View.VISIBLE);
    }
    
    private void startRecording() {
        /* Use the MediaRecorder class to record */
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Writes go to /dev/null, so nothing is kept; the recorder is used only for
        // getMaxAmplitude.
        recorder.setOutputFile("/dev/null");
        // A recorder that cannot be prepared or started, e.g. while the microphone is busy, is
        // dropped: the meter shows silence and onResume tries again.
        try {
            recorder.prepare();
            recorder.start();
        }
        catch (IOException e) {
        	Logger.logError("SoundMeter", e.toString());
        	recorder.release();
        	recorder = null;
        }
        catch (RuntimeException e) {
        	Logger.logError("SoundMeter", e.toString());
        	recorder.release();
        	recorder = null;
        }
    }
    
    /**
     * stop can throw a RuntimeException when nothing was captured, so the catch also releases the
     * recorder.
     */
    private void stopRecording() {
        try {
        	if(recorder != null){
	            recorder.stop();
	            recorder.release();
	            recorder = null;
        	}
        }
        catch (Exception e) {
        	Logger.logDebug("SoundMeter", e.toString());
        	recorder.release();
        	recorder = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the recorder, so it is made again each time the screen comes back.
        paused = false;
        if (recorder == null && hasMicPermission())
            this.startRecording();
        this.refreshMeter(true);
    }

    @Override
    protected void onPause() {
	    // The microphone is released before the paused flag is set.
	    this.stopRecording();
	    paused = true;
	    
	    // remove main service
	    if(ServiceRecord.isRecording()){
			// The stop is requested through an intent extra, and ServiceRecord carries it out.
			Intent intent = new Intent(SoundMeter.this, ServiceRecord.class);
			intent.putExtra("action_type", ServiceRecord.ACTION_STOP_RECORDING);
			this.startService(intent);
	    }
	    
	    super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
    /**
     * getMaxAmplitude gives the peak since the previous call, from 0 to 32767; without a recorder
     * this returns 0.
     */
    public double getAmplitude() { 
        if (recorder != null)
            return  (recorder.getMaxAmplitude());
        else
            return 0; 
    }

    public double getSmoothedAmplitude()
    {           
        double amp = getAmplitude();
        // Weights the new reading at 0.6, so a previous value of 1000 and a reading of 2000 give
        // 1600.
        emaValue = amp * 0.6 + 0.4 * emaValue;
        return emaValue;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    /** 	INTERNAL		**/
    
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // No tick is rescheduled while paused, so the loop ends until onResume calls
            // refreshMeter.
            if (!paused) {
                updateMeter();
            }
        }
    };
    
    /** 	VUMETER		**/
    private void updateMeter(){
    	final int meterSize = 11;
    	boolean[] bars = new boolean[meterSize];
    	
        // getMaxAmplitude is read once a tick: a second read returns the peak since the first.
        double amplitude = this.getSmoothedAmplitude();
        Log.d("SoundMeter", "mEMA:" + amplitude);
        
        // the recorder is released while paused
        if(this.recorder != null && vumeterLayout.getVisibility() == View.VISIBLE){
            // The cast applies to amplitude alone, then integer division follows, so 16000 gives
            // 176000 / 32768 = 5. The clamp keeps the index at 10 or below.
            int ratio = (int) amplitude * meterSize / 32768;
            ratio = ratio >= meterSize ? meterSize-1 : ratio;
            
            // Peak hold: level jumps up to a higher reading and otherwise drops one bar per tick.
            if (ratio >= level) {
                level = ratio;
            }
            else if (level > 0) {
                level--;
            }
            

            // Lights bars 0 through ratio plus the single held bar at level.
            for (int i = 0; i < meterSize; ++i) {
                if (i <= ratio) {
                	bars[i] = true;
                }
                else if(i == level){
                	bars[i] = true;
                }
                else{
                	bars[i] = false;
                }
            }

            // Only this branch reschedules, so polling stops once the recorder is gone.
            handler.postDelayed(updateRunnable, 100);
        }
        else if(vumeterLayout.getVisibility() == View.VISIBLE){
        	// With no recorder, all bars go dark and the held peak resets.
        	level = 0;
            for (int i = 0; i < meterSize; ++i) {
            	bars[i] = false;
            }
        }
        
        if(vumeterLayout.getVisibility() == View.VISIBLE){
        	// The bar views are rebuilt from scratch on every tick.
        	this.vumeterLayout.removeAllViews();
            int i = 0;
            for (boolean isLight : bars) {
            	++i;
                ImageView rect = new ImageView(SoundMeter.this);
                rect.setBackgroundResource(R.drawable.background_meter);
                if(isLight){
	                // i counts from 1, so bars 1 to 2, 3 to 4 and 5 to 6 each share an image and
	                // bars 7 to 11 use the fourth; unlit bars show only the background.
	                if (i <= 2){
	                	rect.setImageResource(R.drawable.icon_vumeter_1);
	                }
	                else if (i <= 4){
	                	rect.setImageResource(R.drawable.icon_vumeter_2);
	                }
	                else if (i <= 6){
	                	rect.setImageResource(R.drawable.icon_vumeter_3);
	                }
	                else{
	                	rect.setImageResource(R.drawable.icon_vumeter_4);
	                }
                }
                rect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vumeterLayout.addView(rect);
            }
        }
    }
    
    /**
     * Draws once now, and updateMeter schedules the later ticks itself while a recorder runs.
     */
    private void refreshMeter(boolean bUpdate) {
        this.updateMeter();
    }
}
