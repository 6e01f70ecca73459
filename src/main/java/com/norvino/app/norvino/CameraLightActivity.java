/*
 * Turns the device into a light, either by switching the back camera's flash to torch mode or by
 * painting the whole screen white. onCreate decides from the system features and the device model
 * whether a flash is usable, and if so opens the camera and attaches a preview view. Every tap on
 * the main button flips lightOn and passes it to setTorch, which picks flash or screen from
 * hasFlash and useTorch. The camera lives in a static field, so onPause turns the light off and
 * releases it, and onResume reopens it. An ad banner and an interstitial are loaded at the end of
 * creation.
 */
package com.norvino.app.norvino;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abox.swiss.knife.R;
import com.norvino.app.mirror.CameraPreview;

public class CameraLightActivity extends AdActivity {
    public Context currentContext;

    public static String logTag = "CameraLight";
    /**
     * Static, so it is shared across instances of the activity; null means no camera is held, and
     * several methods reopen it when it is null.
     */
    public static Camera camera = null;
    /**
     * Index found by findBackCameraId, or -1 when no back camera was found.
     */
    public static int cameraId = 0;

    MediaPlayer soundPlayer;
    Vibrator vibrator;
    ImageView screenLightButton;
    ImageView flashlightButton;
    private RelativeLayout screenLayout;
    private FrameLayout previewContainer;
    Button lightButton;

    PreferenceStore prefs;
    private CameraPreview cameraPreview = null;
    /**
     * Requested light state, which setTorch applies; onPause resets it to false.
     */
    boolean lightOn = false;
    private Handler handler = new Handler();
    boolean hasFlash = true;
    /**
     * True means setTorch drives the camera flash, false means it paints the screen; it is forced
     * to false when there is no usable flash.
     */
    boolean useTorch = true;
    String deviceModel = Build.MODEL;
    /**
     * Must match the case in onRequestPermissionsResult so the callback recognises this request.
     */
    final int permissionRequestCode = 1006;
    boolean hasCameraPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentContext = this;
        prefs = new PreferenceStore(currentContext);

        // The request is asynchronous, so the code below runs before the user answers.
        requestCameraPermission();

        soundPlayer =
                MediaPlayer.create(getBaseContext(),
                        R.raw.sound_lighter);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        setContentView(R.layout.activity_camera_light);

        screenLayout = (RelativeLayout) findViewById(R.id.layout_cameralight);
        screenLightButton = (ImageView) findViewById(R.id.imageButtonScreenLight);
        flashlightButton = (ImageView) findViewById(R.id.imageButtonFlashlight);

        // Both mode buttons are hidden first, then exactly one is shown by the hasFlash branch
        // below.
        flashlightButton.setVisibility(View.GONE);
        screenLightButton.setVisibility(View.GONE);
        // A flash is only trusted when both the flash and camera features are reported and the
        // model string does not contain the one excluded model name.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && !deviceModel.contains("Nexus 7")) {
            hasFlash = true;
            screenLightButton.setVisibility(View.VISIBLE);
        } else {
            hasFlash = false;
            useTorch = false;
        }

        if (!hasFlash) {
            flashlightButton.setVisibility(View.GONE);
            screenLightButton.setVisibility(View.VISIBLE);
        } else {
            flashlightButton.setVisibility(View.VISIBLE);
            screenLightButton.setVisibility(View.GONE);
        }

        screenLightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to flash mode: the current light is turned off in the old mode, then
                // useTorch is set and the light is turned on again, so the screen and the flash
                // are never both lit. lightButton is assigned later in onCreate, before any click
                // can run.
                if (CameraLightActivity.this.hasFlash) {
                    screenLightButton.setVisibility(View.GONE);
                    flashlightButton.setVisibility(View.VISIBLE);
                    lightOn = false;
                    setTorch(lightOn);
                    useTorch = true;
                    lightOn = true;
                    setTorch(lightOn);
                    lightButton.setBackgroundResource(R.drawable.w_screen_on);
                }
            }
        });

        flashlightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraLightActivity.this.hasFlash) {
                    flashlightButton.setVisibility(View.GONE);
                    screenLightButton.setVisibility(View.VISIBLE);
                    lightOn = false;
                    setTorch(lightOn);
                    // The mirror of the other listener, switching from the flash to the white
                    // screen.
                    useTorch = false;
                    lightOn = true;
                    setTorch(lightOn);
                    lightButton.setBackgroundResource(R.drawable.w_screen_on);
                }
            }
        });

        // Exceptions are swallowed, so a failing preference read only leaves the screen timeout
        // unchanged.
        try {
            if (prefs.getBoolean(PreferenceKeys.screenOnKey, false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
        }

        // The stored default is applied by the delayed call below, not here.
        lightOn = prefs.getBoolean(PreferenceKeys.flashDefaultKey, false);

        ((Button) findViewById(R.id.buttonMenu)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cameraId = findBackCameraId();
        previewContainer = (FrameLayout) findViewById(R.id.camPreview);
        previewContainer.removeAllViews();
        // only use when flash is on and device does not use screen light mode
        if (hasFlash && useTorch && camera == null) {
            SmartToolLog.writeLog(Log.DEBUG, "pinViet", "init cam");
            if (previewContainer != null) {
                previewContainer.removeAllViews();
            }
            startCamera(previewContainer, cameraId);
            adjustPreviewOrientation();
        }

        lightButton = (Button) findViewById(R.id.buttonTurnLight);
        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the camera on tap if it was released, for example when an earlier open
                // failed.
                if (hasFlash && camera == null) {
                    previewContainer.removeAllViews();
                    startCamera(previewContainer, cameraId);
                    adjustPreviewOrientation();
                }
                if (!lightOn) {
                    lightOn = true;
                    lightButton.setBackgroundResource(R.drawable.w_screen_on);
                } else {
                    lightOn = false;
                    lightButton.setBackgroundResource(R.drawable.w_screen_off);
                }
                setTorch(lightOn);
            }
        });

        // Applies the stored default state one second after creation, after the camera was started
        // above.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setTorch(lightOn);
            }
        }, 1000);

        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @SuppressLint("NewApi")
    private int findBackCameraId() {
        int cameraId = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                int numberOfCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cameraId;
    }

    @SuppressLint("NewApi")
    private void startCamera(FrameLayout previewContainer, int cameraId) {
        try {
            if (hasFlash) {
                SmartToolLog.writeLog(Log.ERROR, "Camera", "start camera");
                if (cameraId != -1) {
                    camera = Camera.open(cameraId);
                } else {
                    camera = Camera.open();
                }
                if (camera != null) {
                    // The preview view is added to the container while the camera is open.
                    cameraPreview = new CameraPreview(this, camera);
                    previewContainer.addView(cameraPreview);
                } else {
                    SmartToolLog.writeLog(Log.ERROR, logTag, "start camera view failed");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lights or darkens in flash mode or in screen mode. Afterwards it plays the sound if that
     * preference is on (default off) and vibrates for 300 ms if vibration is on (default on), so
     * turning the light off also gives that feedback. Any exception, such as a failed
     * setParameters, is printed and also skips the feedback.
     */
    public void setTorch(boolean status) {
        try {
            if (hasFlash && useTorch) {
                if (camera != null) {
                    Parameters p = camera.getParameters();
                    if (status) {
                        SmartToolLog.writeLog(Log.DEBUG, "pinViet", "turn light on");
                        p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(p);
                    } else {
                        SmartToolLog.writeLog(Log.DEBUG, "pinViet", "turn light off");
                        p.setFlashMode(Parameters.FLASH_MODE_OFF);
                        camera.setParameters(p);
                    }
                } else {
                    // In flash mode with no open camera nothing lights, but the sound and
                    // vibration below still run.
                    SmartToolLog.writeLog(Log.ERROR, "turnlight ", "Turn failed:mCam " + " null");
                }
            } else {
                if (status) {
                    Log.d(logTag, "turn screen white");
                    screenLayout.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    Log.d(logTag, "turn screen transparent");
                    // When off, the screen is made transparent while useTorch is set, otherwise it
                    // gets the black overlay colour.
                    if (useTorch) {
                        screenLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else {
                        screenLayout.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                    }
                }
            }
            if (prefs.getBoolean(PreferenceKeys.flashSoundKey, false))
                soundPlayer.start();
            if (prefs.getBoolean(PreferenceKeys.vibrateKey, true))
                vibrator.vibrate(300);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @SuppressLint("NewApi")
    public void adjustPreviewOrientation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                int angle;
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                // getRotation returns 0 to 3, so multiplying by 90 gives degrees.
                int rotation = CameraLightActivity.this.getWindowManager().getDefaultDisplay().getRotation()
                        * 90; // 0, 90, 180, 270
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    angle = (info.orientation + rotation) % 360;
                    angle = (360 - angle) % 360; // compensate the mirror
                } else { // back-facing
                    angle = (info.orientation - rotation + 360) % 360;
                }
                // The orientation is set through the preview's static camera, while the preview
                // size is read from this activity's camera.
                CameraPreview.camera.setDisplayOrientation(angle);

                Camera.Parameters parameters = camera.getParameters();
                Size size = parameters.getPreviewSize();

                // At 90 or 270 the width and height are swapped, so a 640x480 preview gets a
                // 480x640 surface.
                if (angle == 90 || angle == 270) {
                    CameraPreview.holder.setFixedSize(size.height, size.width);
                } else {
                    CameraPreview.holder.setFixedSize(size.width, size.height);
                }
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @Override
    protected void onResume() {
        // The camera was released in onPause. startCamera does nothing when there is no flash.
        if (camera == null) {
            if (previewContainer != null) {
                previewContainer.removeAllViews();
            }
            startCamera(previewContainer, cameraId);
            adjustPreviewOrientation();
        }

        // After onPause lightOn is false, so this normally shows the off image.
        if (lightOn) {
            if (lightButton != null)
                lightButton.setBackgroundResource(R.drawable.w_screen_on);
        } else {
            if (lightButton != null)
                lightButton.setBackgroundResource(R.drawable.w_screen_off);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The light is turned off while the camera is still open; releasing first would leave
        // setTorch with a null camera.
        lightOn = false;
        setTorch(lightOn);

        if (camera != null) {
            camera.release();
            // Cleared so that onResume and the tap handler know to reopen it.
            camera = null;
        }
        SmartToolLog.writeLog(Log.DEBUG, logTag, "onPause + turn off light");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null if MediaPlayer.create could not create the player.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        super.onDestroy();
    }

    //region ads
    public void loadAds() {
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
        // The final argument 2 is passed through unchanged to the base class.
        super.showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId, bannerContainer, 2);
        super.loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId, true, false);

    }

    //endregion

    //region permission
    private void requestCameraPermission() {
        // Check if we have camera permission
        int permissionCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Only records an existing grant. A grant given later is recorded in
        // onRequestPermissionsResult.
        if (permissionCamera == PackageManager.PERMISSION_GRANTED) {
            hasCameraPermission = true;
        } else {
            //ask for permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // An empty result array, as when the request is interrupted, leaves the flag
                // unchanged. A grant here does not open the camera itself.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasCameraPermission = true;
                }
                break;
        }
    }

    //endregion
}
