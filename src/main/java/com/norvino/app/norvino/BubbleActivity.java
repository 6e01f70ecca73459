/*
 * Shows a bubble level that follows the orientation sensor and plays a notification sound when the
 * device lies flat. onSensorChanged stores pitch and roll in tiltY and tiltX. A timer started in
 * onResume asks BubbleLevelView to redraw every 40 ms, but only when those tilts differ from the
 * ones onDraw last recorded. onDraw turns the tilts into bubble positions on a round dial and two
 * bars, sized from the view width in onSizeChanged. onCreate must run first, because it builds the
 * sensor manager, handler, view and preference store the other methods use; onStop stops both the
 * sensor and the timer.
 */
package com.norvino.app.norvino;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.selnedor.lib.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A bubble level driven by the orientation sensor.
 */
public class BubbleActivity extends AdActivity implements SensorEventListener {

        // Sensor manager and info.
	private SensorManager sensorManager;

        // Handler for posting work to the UI thread.
        private Handler handler;
        /**
         * Stays null until a resume finds an orientation sensor; onResume replaces it on each such
         * resume.
         */
        Timer timer;

        // View on which we draw the bubble level.
	private BubbleLevelView levelView;

        // Screen metrics.
	private int screenDpi = 160;
	DisplayMetrics displayMetrics = null;
        
        // Current tilt in X and Y.
        private float tiltY = 10.0f;
        /**
         * Starting tilts in degrees; the level shows them until the first sensor event arrives.
         */
        private float tiltX = 15.0f;

        // "Caches" of the last things we draw, so we only update the level if we have rotated.
        private float lastDrawnTiltY = -1000.0f;
        /**
         * These start far from the initial tilts of 10 and 15, so the first timer tick always
         * invalidates the view.
         */
        private float lastDrawnTiltX = -1000.0f;

        Context context;
        PreferenceStore settings;

        /**
         * Runs on the timer's thread, so it uses postInvalidate rather than invalidate. Skipping
         * unchanged tilts avoids redrawing 25 times a second while the device is still. This one
         * instance is never scheduled itself; each resume wraps it in a new task.
         */
        TimerTask redrawTask = new TimerTask() {
 
@Override
 public void run()
 {
if ((lastDrawnTiltY != tiltY) || (lastDrawnTiltX != tiltX))
{
levelView.postInvalidate();
}
}
};
	
	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
            synchronized (this) {
if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    
                    // For the orientation sensor, values[1] is pitch and values[2] is roll, both
                    // in degrees; they feed the vertical and horizontal bubbles respectively.
                    tiltY = event.values[1];
                    tiltX = event.values[2];
                    
                    try
                    {
                    // The handler was created on the main thread in onCreate, so the level check
                    // and sound run there. The runnable reads tiltY and tiltX when it runs, not
                    // when it was posted.
                    handler.post(new Runnable() {
    					@Override
    					public void run() {
    						// Play the notification sound when the device is level and sound is enabled.
    	   		            if ((Math.abs(tiltY) < 0.15) && (Math.abs(tiltX) < 0.15)) {
    		            		// The preference is read on every check, so toggling sound in
    		            		// settings takes effect without restarting the activity.
    		            		boolean shouldMakeSound = settings.getBoolean(PreferenceKeys.bubbleSoundKey, false);
    		            		if (shouldMakeSound) {
    		            			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    		            			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
    		            			r.play();
    		            		}
    		            	}
    					}
                    });
                    }
                    catch (Exception ex)
                    {
                    	// Any exception from posting is logged and the tilt values already stored
                    	// are kept.
                    	Logger.logErrorTag(ex.toString());
                    }
		    
            }
            }
    }
	

	@Override
    protected void onResume() {
        super.onResume();
        
        try
        {
        // Register this class as a listener for the orientation sensor
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without an orientation sensor, neither the listener nor the timer is set up; the view
        // then shows the initial tilts.
        if (sensor != null) {
		sensorManager.registerListener(this,
		sensor,
		SensorManager.SENSOR_DELAY_NORMAL,
		null);
		// Redraw ticks are scheduled only when an orientation sensor exists. The first tick is
		// immediate, then one every 40 ms, about 25 frames per second. onStop cancels the timer,
		// and a cancelled Timer or an already scheduled TimerTask cannot be scheduled again, so
		// each resume takes a new timer (a daemon, so its thread does not keep the process alive)
		// and a new task that runs redrawTask.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				redrawTask.run();
			}
		}, 0, 40);
        }
        }
        catch (Exception exc)
        {
        	SmartToolLog.writeLog(Log.DEBUG, "NorviNo|Bubble", exc.toString());
        }
    }
	
	@Override
    protected void onStop() {
		super.onStop();
        
	        try
	        {
	        // Unregistering first stops tilt updates before the redraw ticks stop. Any exception
	        // from either call is logged rather than thrown.
	        sensorManager.unregisterListener(this);
	        timer.cancel();
	        }
	        catch (Exception ee)
	        {
	        	SmartToolLog.writeLog(Log.DEBUG, "NorviNo|Bubble", ee.toString());
	        }
    }
        
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble_level);
        // The preference store must exist before the keep-screen-on setting below is read and
        // before any sensor callback checks the sound setting.
        settings = new PreferenceStore(getApplicationContext());
        
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rootView);
        
        context = this;
        
        try
        {
        // Read once per creation, so changing this setting applies only when the activity is
        // created again.
        boolean keepScreenAwake = settings.getBoolean(PreferenceKeys.screenOnKey, false);
	        if (keepScreenAwake)
	        {
	        	Window w = getWindow();
	        	w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        }
        }
        catch (Exception ee)
        {}
        

		// The sensor manager and handler must exist before onResume, which runs after
		// onCreate.
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		displayMetrics = new android.util.DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenDpi = displayMetrics.densityDpi;

                // Added to the root layout in code; its drawing sizes stay zero until the first
                // onSizeChanged call.
                levelView = new BubbleLevelView(this);
		rl.addView(levelView);
		handler = new Handler();
      
        	TextView tv = (TextView) findViewById(R.id.logo_textView);
    		
    		Button btnBack = (Button)findViewById(R.id.buttonBack);
    		Button btnConfig = (Button)findViewById(R.id.buttonConfig);
    		
    		
    		tv.setText(R.string.tv_app_bubble);
    		
    		btnBack.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onBackPressed();
    			}
    		});
    		
    		btnConfig.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				 // Opening settings can stop this activity; returning runs onResume again,
    				 // which registers the sensor and starts a new timer.
    				 Intent intent = new Intent(BubbleActivity.this, SettingsActivity.class);
    		    	    startActivity(intent);
    			}
    		});
        
        loadAds();
    }
    
    public void loadAds()
    {
    	// Must run after setContentView, because the banner container comes from the inflated
    	// layout.
    	RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
    	showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId,bannerLayout,2);
        loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId, true, true);
    }
    
    /**
     * Draws the level on a canvas as the device tilts.
     */
    public class BubbleLevelView extends View 
    {
    	private int viewWidth;
        private int viewHeight;
        float dialRadius;
        float centerRadius;
        float bubbleRadius;
        float margin;
        float barLength;
        
        /**
         * These fractions of the width add up to the full width: three margins (3 × 0.0833 =
         * 0.25), the dial diameter (0.60) and the bar width (0.15).
         */
        final float dialRatio = 0.60f;
        final float centerRatio = 0.15f;
        final float bubbleRatio = 0.10f;
        final float barRatio = 0.15f;
        final float marginRatio = 0.08333332f;
        
        
        private Paint paint = new Paint();

        public BubbleLevelView(Context context) {
        	super(context);
        }
        
        /**
         * Draws a translucent white disc with a black outline around the given point in the
         * current canvas frame. It leaves the paint black and stroked, so callers set the colour
         * and style again before the next fill.
         */
        protected void drawBubble(Canvas canvas, float bubbleX, float bubbleY)
        {
        	paint.setARGB(200, 255, 255, 255);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(new RectF(-bubbleRadius + bubbleX, -bubbleRadius + bubbleY, bubbleRadius + bubbleX, bubbleRadius + bubbleY), 0, 360, false, paint);
			
			paint.setColor(Color.BLACK);
	        paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(new RectF(-bubbleRadius + bubbleX, -bubbleRadius + bubbleY, bubbleRadius + bubbleX, bubbleRadius + bubbleY), 0, 360, false, paint);
        }
        
        /**
         * Draws the round dial and the vertical and horizontal bars, each with its bubble.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            float bubbleX = 0;
            float bubbleY = 0;
            float difference = 0;
            float barDifference = 0;

            paint.setARGB(255, 220, 235, 100);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);

			// Moves the origin to the dial centre, so every later coordinate is relative to it.
			canvas.translate(margin + dialRadius, margin + dialRadius);
			canvas.drawArc(new RectF(-dialRadius, -dialRadius, dialRadius, dialRadius), 0, 360, false, paint);
			
			paint.setColor(Color.BLACK);
	        paint.setStyle(Paint.Style.STROKE);
	        canvas.drawArc(new RectF(-dialRadius, -dialRadius, dialRadius, dialRadius), 0, 360, false, paint);
	        canvas.drawLine(-dialRadius, 0, dialRadius, 0, paint);
	            
            canvas.drawLine(0, -dialRadius, 0, dialRadius, paint);

            canvas.drawArc(new RectF(-centerRadius, -centerRadius, centerRadius, centerRadius), 0, 360, false, paint);
            
            // Tilts are clamped to ±45 degrees and then scaled so that 45 degrees puts the bubble
            // edge on the dial edge. For a width of 1000: dialRadius 300, bubbleRadius 50, scale
            // 250 / 45 ≈ 5.56 px per degree, so a tilt of 15 moves the bubble about 83 px.
            bubbleX = tiltX;
            if (bubbleX > 45.0f) {
                bubbleX = 45.0f;
                } else if (bubbleX < -45.0f) {
                bubbleX = -45.0f;
            }
            difference = (dialRadius - bubbleRadius) / 45.0f;
            
            bubbleX *= difference;
            
            bubbleY = tiltY;
            if (bubbleY > 45.0f) {
                bubbleY = 45.0f;
                } else if (bubbleY < -45.0f) {
                bubbleY = -45.0f;
            }
            
            barDifference = (dialRadius - bubbleRadius) / 45.0f; 
            bubbleY *= barDifference;
            
            drawBubble(canvas, bubbleX, bubbleY);
            
            // Moves right by margin + dialRadius + half a bar (83.3 + 300 + 75 = 458.3 at width
            // 1000), to the centre of the vertical bar. That bar's right edge plus one margin then
            // reaches exactly 1000.
            canvas.translate(margin + dialRadius + (barLength / 2), 0);
            
            paint.setARGB(255, 220, 235, 100);
			paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(-barLength / 2, -dialRadius, barLength / 2, dialRadius), barLength / 5, barLength / 5, paint);
            
            paint.setColor(Color.BLACK);
	        paint.setStyle(Paint.Style.STROKE);
	        
            canvas.drawRoundRect(new RectF(-barLength / 2, -dialRadius, barLength / 2, dialRadius), barLength / 5, barLength / 5, paint);
            
            // Marks at ±centerRadius bound the level zone on the bar, matching the dial's centre
            // circle.
            canvas.drawLine(-barLength / 2, -centerRadius, barLength / 2, -centerRadius, paint);
            canvas.drawLine(-barLength / 2, centerRadius, barLength / 2, centerRadius, paint);
            
            drawBubble(canvas, 0, bubbleY);
            
            // Undoes the horizontal move and moves down by the same distance, putting the
            // horizontal bar's centre below the dial centre.
            canvas.translate(-(margin + dialRadius + (barLength / 2)), margin + dialRadius + (barLength / 2));
            
            paint.setARGB(255, 220, 235, 100);
			paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(-dialRadius, -barLength / 2, dialRadius, barLength / 2), barLength / 5, barLength / 5, paint);
            
            paint.setColor(Color.BLACK);
	        paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(-dialRadius, -barLength / 2, dialRadius, barLength / 2), barLength / 5, barLength / 5, paint);
            
            canvas.drawLine(-centerRadius, -barLength / 2, -centerRadius, barLength / 2, paint);
            canvas.drawLine(centerRadius, -barLength / 2, centerRadius, barLength / 2, paint);
            
            drawBubble(canvas, bubbleX, 0);
            
            
            // Recording the drawn tilts lets the timer task skip redraws until a sensor event
            // changes them.
            lastDrawnTiltY = tiltY;
            lastDrawnTiltX = tiltX;
        }

        @Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			Log.d("NorviNo|Bubble", "onSizeChanged");
			super.onSizeChanged(w, h, oldw, oldh);
	        viewWidth = w;
	        viewHeight = h;
	        // All sizes come from the width alone. The height is stored but not used, so the
	        // drawing always spans about 0.92 of the width vertically (83.3 + 600 + 83.3 + 150 =
	        // 916.7 at width 1000).
	        dialRadius = (float)viewWidth * dialRatio / 2.0f;
	        centerRadius = (float)viewWidth * centerRatio / 2.0f;
	        bubbleRadius = (float)viewWidth * bubbleRatio / 2.0f;
	        margin = (float)viewWidth * marginRatio;
	        barLength = (float)viewWidth * barRatio;
		}
    }
}
