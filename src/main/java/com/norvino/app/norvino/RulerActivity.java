/*
 * Shows a full-screen on-screen ruler whose tick spacing comes from the display's pixels per inch,
 * or from values saved earlier. onCreate reads those into xDpi and yDpi, then adds the inner
 * RulerView, which on every redraw draws centimetre ticks down the left and along the top and inch
 * ticks up the right from those two fields. The lock buttons gate the minus and plus buttons that
 * nudge both values by one. Returning to the locked state opens a dialog whose confirm button
 * stores the current values; unconfirmed adjustments live only in the fields.
 */
package com.norvino.app.norvino;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abox.swiss.knife.R;
import com.selnedor.lib.ads.ExitAppDialog;

public class RulerActivity extends AdActivity {

    /**
     * Fallback values used only until onCreate overwrites them from the default display; the
     * drawing code reads xDpi and yDpi instead.
     */
    private int densityDpi = 160;
    int screenWidth = 240;
    int screenHeight = 300;

	DisplayMetrics metrics = null;
	
	/**
	 * Pixels per inch along each axis; RulerView derives every tick position from these, so
	 * changing either and calling refresh rescales the ruler.
	 */
	float xDpi;
	float yDpi;
	
	RulerView rulerView;
	Button minusButton;
	Button plusButton;
	Button lockButton;
	Button unlockButton;
	
	/**
	 * Starts true, so minus and plus refuse changes until lockButton is tapped; lockButton's
	 * handler clears it and unlockButton's handler sets it again.
	 */
	boolean locked = true;
	PreferenceStore prefs;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		prefs = new PreferenceStore(this);
		
		//screen on.
		try{
          // Keep-screen-on is opt-in (false when the key is absent); the catch ignores any failure
          // reading the preference so the ruler still opens.
          if(prefs.getBoolean(PreferenceKeys.screenOnKey, false)){
          	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
        }catch(Exception ex){
    
        }
		
	    // ORs the fullscreen flag into the window's existing attributes rather than replacing
	    // them.
	    WindowManager.LayoutParams params = this.getWindow().getAttributes(); 
	    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
	    this.getWindow().setAttributes(params);
	    
	    metrics = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
	    Log.d("RulerActivity", "densityDpi: " + densityDpi + " " + screenWidth + "x" + screenHeight + " xdpi: " + metrics.xdpi + " ydpi: " + metrics.ydpi);
	    
	    xDpi = metrics.xdpi;
	    yDpi = metrics.ydpi;
	    
	
	    // Saved values take precedence, and the metrics values are only the fallback for a missing
	    // key: metrics xdpi 320 with 318 saved gives 318.
	    xDpi= prefs.getFloat(PreferenceKeys.xDpiKey, xDpi);
	    yDpi= prefs.getFloat(PreferenceKeys.yDpiKey, yDpi);

		setContentView(R.layout.activity_ruller);

		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.rootView);
		// Create a new view
		rulerView = new RulerView(this);

		// Add it to the root layout
		rootLayout.addView(rulerView);
		
		//set minus button
		minusButton = (Button) findViewById(R.id.buttonMinus);
		minusButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Adds one pixel per inch on both axes, widening every tick gap: at 320 dpi a
				// millimetre goes from 320/25.4 ≈ 12.60 px to 321/25.4 ≈ 12.64 px.
				if(!locked){
                    xDpi+=1;
                    yDpi+=1;				
                    rulerView.refresh();
				}else{
					Toast.makeText(RulerActivity.this, "Please Unlock", Toast.LENGTH_SHORT).show();
				}
			}		
		});
		
		//set plus button
		plusButton = (Button) findViewById(R.id.buttonPlus);
		plusButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Removes one pixel per inch on both axes, narrowing the gaps: at 320 dpi a
				// centimetre (ten ticks) shrinks from about 126.0 px to 125.6 px.
				if(!locked){
                    xDpi-=1;
                    yDpi-=1;				
                    rulerView.refresh();
				}
				else{
					Toast.makeText(RulerActivity.this, "Please Unlock", Toast.LENGTH_SHORT).show();
				}
			}	
			
		});
		
		//lock button
		lockButton = (Button) findViewById(R.id.buttonLock);
		lockButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Enters editing: this button hides, unlockButton shows, and minus and plus start
				// changing the values.
				lockButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.VISIBLE);
				locked = false;
			}		
		});
		
		//unlock button
		unlockButton = (Button) findViewById(R.id.buttonUnLock);
		unlockButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Leaves editing and asks whether to keep the adjustment; the adjusted values stay
				// on screen even if the dialog is dismissed, but they are not stored.
				lockButton.setVisibility(View.VISIBLE);
				unlockButton.setVisibility(View.GONE);
				locked = true;
				showSaveDialog();
			}		
		});
		
		// Initial visibility mirrors locked, which is true at creation, so lockButton shows first.
		if(locked){
			lockButton.setVisibility(View.VISIBLE);
			unlockButton.setVisibility(View.GONE);
		}else{
			lockButton.setVisibility(View.GONE);
			unlockButton.setVisibility(View.VISIBLE);
		}

		 //set title
	      TextView tv=(TextView)findViewById(R.id.logo_textView);
	      Button backButton = (Button)findViewById(R.id.buttonBack);
	      Button settingsButton = (Button)findViewById(R.id.buttonConfig);
	      tv.setText(R.string.tv_app_ruler);
		  
		  
		  // set button backClick.
		  backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  onBackPressed();
				}
			});
		  
		//setting button click
		settingsButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent settingIntent = new Intent(RulerActivity.this, SettingsActivity.class);
				startActivity(settingIntent);
			}			
		});
		
		setupAds();
	}
	
	//show save dialog
	public void showSaveDialog(){
		// Builds a title-less dialog from dialog_save_ruler; back only closes it, while OK closes
		// it and writes xDpi and yDpi under the keys onCreate reads, so the next launch starts
		// from them.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_save_ruler);
		
		Button buttonConfirmBack = (Button) dialog.findViewById(R.id.dialog_confim_back);
		buttonConfirmBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		Button buttonConfirmOK = (Button) dialog.findViewById(R.id.dialog_confim_oke);
		buttonConfirmOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//save ruler dpi
				prefs.putFloat(PreferenceKeys.xDpiKey, xDpi);
				prefs.putFloat(PreferenceKeys.yDpiKey, yDpi);
			}
		});
		
		dialog.show();
	}	
	
	@Override
	public void onBackPressed(){
        // The exit dialog appears only when askQuitKey is stored as true (false when absent); the
        // interstitial is requested after either branch.
        if(prefs.getBoolean(PreferenceKeys.askQuitKey, false)){
            ExitAppDialog.show(this,"","");
        }
        else{
            super.onBackPressed();
        }
        showInterstitialAd();
	}
	
	/**
	 * Paints the three scales from the outer activity's xDpi and yDpi each time it is invalidated;
	 * it keeps no scale state of its own.
	 */
	public class RulerView extends View {
		private Bitmap  bitmap;
	    private Path         path;
	    private float lastX;
	    private float lastY;
	    public RulerView(Context context) {
	        super(context);
	        bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);    
	        path = new Path();   
	    }

	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(w, h, oldw, oldh);
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        canvas.drawColor(0xFFAAAAAA);
	        Log.d("RulerActivity", "h: " + canvas.getWidth() + " w:" + canvas.getHeight());
	        canvas.drawARGB(255, 200, 200, 200);
	        
	        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        textPaint.setTextSize(14);
	        Rect bounds = new Rect();
	        
	        int i=0;
	        // The cm scale stops 5 px above the bottom edge, the same line the inch scale starts
	        // from.
	        int yStop = canvas.getHeight() - 5;
	        // left side: cm, from the top down
	        while (true) {
	        	// One tick per millimetre, at pixels per inch / 25.4 mm per inch × i. With yDpi
	        	// 254, i=10 lands at y=100 as a 60 px tick labelled "1 cm", i=5 gives a 40 px
	        	// half-centimetre tick, and the rest are 30 px.
	        	float y = yDpi / 25.4f * i;
	        	if (y < 0 || y > yStop)
	        		break;
	        	int lineWidth = 30;
	        	if (i % 10 == 0) {
	        		lineWidth = 60;
	        		canvas.drawLine(0, y, lineWidth, y, textPaint);
	        		String s = i/10 + " cm";
	            	textPaint.getTextBounds(s, 0, s.length(), bounds);
	        		// The label starts 10 px past the long tick, with its baseline on the tick
	        		// line.
	        		canvas.drawText(s, 0, s.length(), lineWidth + 10, y, textPaint);
	        	} else if (i % 5 == 0) {
	        		lineWidth = 40;
	        		canvas.drawLine(0, y, lineWidth, y, textPaint);
	        	} else {
	        		canvas.drawLine(0, y, lineWidth, y, textPaint);
	        	}
	        	i++;
	        }
	        
	        i=0;
	        int yStart = canvas.getHeight() - 5;
	        int xEnd = canvas.getWidth() - 1;
	        String sLabel = "10 in";
        	textPaint.getTextBounds(sLabel, 0, sLabel.length(), bounds);
	        // Right-aligns inch labels against the width of "10 in", leaving a 10 px gap and 60 px
	        // for the long tick: a 720 px canvas and bounds ending at 40 give x = 720 - 40 - 10 -
	        // 60 = 610.
	        int textXPosition = canvas.getWidth() - bounds.right - 10 - 60;
	        // right side: inches, from the bottom up
	        int textYOffset = -bounds.top;
	        while (true) {
	        	// Tenth-inch steps counted upward from yStart: with yDpi 300 and yStart 1275, i=10
	        	// gives 1275 - 300 = 975, labelled "1 in".
	        	float y = yStart - yDpi / 10.0f * i;
	        	if (y < 0 || y > yStart)
	        		break;
	        	int lineWidth = 30;
	        	if (i % 10 == 0) {
	        		lineWidth = 60;
	        		canvas.drawLine(xEnd - lineWidth, y, xEnd, y, textPaint);
	        		String s = i/10 + " in";
	        		canvas.drawText(s, 0, s.length(), textXPosition, y + textYOffset, textPaint);
	        	} else if (i % 5 == 0) {
	        		lineWidth = 40;
	        		canvas.drawLine(xEnd - lineWidth, y, xEnd, y, textPaint);
	        	} else {
	        		canvas.drawLine(xEnd - lineWidth, y, xEnd, y, textPaint);
	        	}
	        	i++;
	        }
	        
	        // top cm
	        i=0;
	        int xStart = 0;
	        int xStop = canvas.getWidth();
	        while (true) {
	        	// Same millimetre spacing as the left scale, but horizontal from xDpi: with xDpi
	        	// 254, i=10 sits at x=100; the loop ends once x passes the canvas width.
	        	float x = xStart + i * (xDpi / 25.4f);
	        	if (x < xStart)
	        		break;
	        	if (x > xStop)
	        		break;
	        	int lineWidth = 30;
	        	if (i % 10 == 0) {
	        		lineWidth = 60;
	        		canvas.drawLine(x, 0, x, lineWidth, textPaint);
	        		String s = i/10 + " cm";
	            	textPaint.getTextBounds(s, 0, s.length(), bounds);
	        		canvas.drawText(s, 0, s.length(), x, lineWidth + 10, textPaint);
	        	} else if (i % 5 == 0) {
	        		lineWidth = 40;
	        		canvas.drawLine(x, 0, x, lineWidth, textPaint);
	        	} else {
	        		canvas.drawLine(x, 0, x, lineWidth, textPaint);
	        	}
	        	i++;
	        }
	        
	        
	          Paint textAreaPaint = new Paint();
	          textAreaPaint.setStyle(Paint.Style.STROKE);
	          textAreaPaint.setColor(Color.GREEN);

	    }
	    
	    private void touchStart(float x, float y) {
	    	SmartToolLog.writeLog(Log.DEBUG, "RulerActivity", "touch start");
	        path.moveTo(x, y);
	        lastX = x;
	        lastY = y;
	    }
	    
	    private void touchMove(float x, float y) {
	    	SmartToolLog.writeLog(Log.DEBUG, "RulerActivity", "touch move");
	        
	        float dx = Math.abs(x - lastX);
	        float dy = Math.abs(y - lastY);

	        lastX = x;
	        lastY = y;
	    }
	    
	    private void touchUp() {
	    	SmartToolLog.writeLog(Log.DEBUG, "RulerActivity", "touch up");
	        path.lineTo(lastX, lastY);
	    }
	    
	    /**
	     * Returns true for every event so the view keeps receiving the move and up events of a
	     * gesture; each handled action also requests a redraw.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	
	    	float x = event.getX();
	    	float y = event.getY();
	    	SmartToolLog.writeLog(Log.DEBUG, "RulerActivity", "touch: x " + x + " y " + y);
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	touchStart(x, y);
	                invalidate();
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	touchMove(x, y);
	                invalidate();
	                break;
	            case MotionEvent.ACTION_UP:
	            	touchUp();
	                invalidate();
	                break;
	            default:
	            	SmartToolLog.writeLog(Log.DEBUG, "RulerActivity", "touch do nothing");
	        }
	        return true;
	    }

		/**
		 * Called by the adjust buttons after changing xDpi and yDpi; invalidate schedules onDraw,
		 * which reads the new values.
		 */
		public void refresh() {
			invalidate();
		}
	  }
	
	public void setupAds(){
		// adsRelativeLayout is looked up in activity_ruller, so this must run after
		// setContentView, as onCreate does.
		RelativeLayout adsRelativeLayout = (RelativeLayout)findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId, adsRelativeLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId, true, false);
	}

}
