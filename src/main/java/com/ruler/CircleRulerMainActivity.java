/*
 * Screen that shows ProtractorView's angle as text and can put the back camera's preview beneath
 * it. The camera switch drives the camera: turning it on opens the camera if CAMERA is granted, or
 * asks for it; turning it off, which onPause also does, releases it. openCamera only opens the
 * camera and reveals the SurfaceView. The preview starts in surfaceCreated, so the camera must be
 * open before the surface becomes visible.
 */
package com.ruler;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.AdActivity;
import com.norvino.app.norvino.AdConfig;
import com.norvino.app.norvino.SettingsActivity;

import app.resource.ids.ResourceIds;

/**
 * A protractor over the screen whose arm follows the finger; the camera switch shows the back
 * camera's preview behind it.
 */
public class CircleRulerMainActivity extends AdActivity implements SurfaceHolder.Callback {
	/**
	 * Request code that onRequestPermissionsResult compares against to recognise this request.
	 */
	static final int CAMERA_PERMISSION = 1217;
	TextView angleText;
	Switch cameraSwitch;
	SurfaceView surfaceView;
	/**
	 * Null whenever the camera is closed; openCamera, closeCamera and surfaceCreated all test it.
	 */
	Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.circle_ruler_activity_main);
		bindHeader();
		angleText = (TextView) findViewById(R.id.textView_angle);
		surfaceView = (SurfaceView) findViewById(ResourceIds.ViewIds.surface);
		// Registered before the surface is ever shown, so surfaceCreated runs each time the
		// SurfaceView turns visible.
		surfaceView.getHolder().addCallback(this);
		cameraSwitch = (Switch) findViewById(ResourceIds.ViewIds.camera_swicth);
		cameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					closeCamera();
				} else if (ActivityCompat.checkSelfPermission(CircleRulerMainActivity.this,
						Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					openCamera();
				} else {
					ActivityCompat.requestPermissions(CircleRulerMainActivity.this,
							new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
				}
			}
		});
		ProtractorView protractor = (ProtractorView) findViewById(R.id.protractor);
		protractor.setOnAngleChangeListener(new ProtractorView.OnAngleChangeListener() {
			@Override
			public void onAngleChanged(double angle) {
				// Math.round gives a long, and % 360 folds a full turn to 0: 359.6 degrees rounds
				// to 360 and reads as 0.
				angleText.setText(getString(R.string.circle_ruler_angle, Math.round(angle) % 360));
			}
		});
		// 0L rather than 0 keeps the argument a Long, the same type Math.round passes above.
		angleText.setText(getString(R.string.circle_ruler_angle, 0L));
		loadAds();
	}

	@Override
	protected void onPause() {
		// Releases the camera for other apps; the switch turns it on again.
		cameraSwitch.setChecked(false);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// onPause turned the switch off while the question showed.
				cameraSwitch.setChecked(true);
				openCamera();
			} else {
				cameraSwitch.setChecked(false);
			}
		}
	}

	/**
	 * Opens the first back-facing camera and shows the surface; the preview starts once the
	 * surface exists. Without a back camera the switch goes off again.
	 */
	private void openCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The loop ends as soon as camera is non-null, so only the first back camera that opens is
		// used. One whose open throws, for example because it is in use, is skipped.
		for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					camera = Camera.open(id);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		if (camera == null) {
			// Turning the switch off also runs closeCamera through the listener, which hides the
			// surface.
			cameraSwitch.setChecked(false);
			return;
		}
		// getRotation returns 0 to 3 quarter turns. A sensor at 90 degrees on a display turned
		// once gives (90 - 90 + 360) % 360 = 0; on an upright display it gives 90.
		int rotation = getWindowManager().getDefaultDisplay().getRotation() * 90;
		camera.setDisplayOrientation((info.orientation - rotation + 360) % 360);
		// Showing the surface creates it, which calls surfaceCreated to attach and start the
		// preview.
		surfaceView.setVisibility(View.VISIBLE);
	}

	private void closeCamera() {
		if (camera != null) {
			// The preview is stopped before release, and the field is cleared so that a later
			// openCamera searches again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// GONE destroys the surface, so the next VISIBLE creates it afresh and surfaceCreated runs
		// again.
		surfaceView.setVisibility(View.GONE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Wires the header: the title text, a back button that acts like the system back, and a
	 * settings button that opens SettingsActivity.
	 */
	private void bindHeader() {
		TextView logoText = (TextView) findViewById(R.id.logo_textView);
		Button backButton = (Button) findViewById(R.id.buttonBack);
		Button configButton = (Button) findViewById(R.id.buttonConfig);
		logoText.setText(R.string.tv_app_ruler_2);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CircleRulerMainActivity.this, SettingsActivity.class));
			}
		});
	}

	public void loadAds() {
		RelativeLayout bannerAdLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId,
				bannerAdLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId,
				true, true);
	}
}
