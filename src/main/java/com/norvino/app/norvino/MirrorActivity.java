/*
 * Turns the front camera into an on-screen mirror, with buttons that toggle guide lines, a
 * full-screen layout and a "light" layout, a vertical bar that sets window brightness, and a
 * button that steps the preview rotation. The static field camera holds the open camera.
 * setupCameraPreview opens it and adds the preview view, and setCameraDisplayOrientation must run
 * after it. onPause releases the camera and restores system brightness, and onResume reopens it
 * only when it is null. Tapping capture hands the JPEG to pictureCallback, which writes it under
 * DCIM, rotates it into photoBitmap and offers to save or discard it.
 */
package com.norvino.app.norvino;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.mirror.MirrorConfig;
import com.norvino.app.mirror.VerticalSeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MirrorActivity extends AdActivity {
	private static final String TAG = "Mirror";
	public Context appContext;
	/**
	 * Index of the first front camera, or -1 when none was found, in which case the default camera
	 * is opened instead.
	 */
	public static int cameraId = 0;
	private String logTag = "Mirror";
	/**
	 * Null means no camera is open: onPause sets it to null after release, and onResume reopens
	 * only in that case.
	 */
	public static Camera camera = null;
	private com.norvino.app.mirror.CameraPreview cameraPreview = null;
	private FrameLayout cameraLayout = null;
	VerticalSeekBar brightnessSeekBar;
	/**
	 * The seek bar runs from 0 to maxBrightness, and window brightness is brightnessLevel /
	 * maxBrightness, so the starting 70 gives 0.7.
	 */
	private int maxBrightness = 100;
	private int brightnessLevel = 70;
	
	private boolean showLines = false;
	private boolean lightOn = false;
	private boolean fullScreen = false;
	/**
	 * Picks the fixed rotation for captured photos, 270 when true and 90 when false; nothing here
	 * changes it, so photos are turned 270 degrees.
	 */
	private boolean forceRotate270 = true;
	Button rotateButton ;
	/**
	 * The rotate button's own counter, starting at 0 whatever orientation
	 * setCameraDisplayOrientation applied.
	 */
	int displayRotation = 0;
	
	Button fullScreenButton , lightButton;
	File pictureFile;
	FileOutputStream outputStream;
	Bitmap photoBitmap;
	
	PreferenceStore preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirror);
		preferences = new PreferenceStore(getApplicationContext());
		
		try {
			// The screen is kept on only when that setting is true; if the preference can't be
			// read, the default window behaviour stays.
			if (preferences.getBoolean(PreferenceKeys.screenOnKey, false)) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
		}
		
		Log.i(TAG, "onCreate");
		appContext = this;

		// Get front camera id
		cameraId = getFrontCameraId();

		// Setup camera preview
		cameraLayout = (FrameLayout) findViewById(R.id.camPreview);
		// The container is emptied before a preview is added, so no older preview view stays
		// underneath.
		cameraLayout.removeAllViews();
		setupCameraPreview(cameraLayout, cameraId);

		// Display camera preview to screen
		setCameraDisplayOrientation();
		// Applies the initial showLines value, false, so the guide lines start hidden.
		updateLineVisibility();
		// Capture button
		final Button captureButton = (Button) findViewById(R.id.capture);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (camera != null) {
						// With null shutter and raw callbacks, only the JPEG bytes reach
						// pictureCallback.
						camera.takePicture(null, null, pictureCallback);
					}
				} catch (Exception e) {
					// Passes null, so the dialog shows no message text.
					showErrorDialog(null);
				}
			}
		});

		// Full screen
		fullScreenButton = (Button) findViewById(R.id.buttonFullScreen);
		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fullScreen == true) {
					fullScreen = false;
				} else {
					fullScreen = true;
				}
				updateFullScreenLayout();
			}
		});

		// Show lines button
		final Button showLinesButton = (Button) findViewById(R.id.buttonLine);
		showLinesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (showLines == true) {
					showLines = false;
				} else {
					showLines = true;
				}
				updateLineVisibility();
			}
		});

		// Light on/off button
		lightButton = (Button) findViewById(R.id.buttonLight);
		lightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lightOn == true) {
					lightOn = false;
				} else {
					lightOn = true;
				}
				updateLightLayout();
			}
		});

		 brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.seekBarZoom);
		 brightnessSeekBar.setMax(maxBrightness);
		 brightnessSeekBar.setProgress(brightnessLevel);
		 brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Values of 30 or below are ignored, so through this bar the window goes no dimmer
				// than 31 / 100 = 0.31, and brightnessLevel keeps its last accepted value.
				if (progress > 30) {
					brightnessLevel = progress;
					float newBrightness = (float) progress / maxBrightness;
					LayoutParams layoutParams = getWindow().getAttributes();
					layoutParams.screenBrightness = newBrightness;
					getWindow().setAttributes(layoutParams);
				}
			}
		});
		 
		 rotateButton = (Button)findViewById(R.id.imageViewRotate);
		 rotateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Cycles 0 → 90 → 180 → 270; at 270 the test fails and the value goes back to
					// 0.
					if (displayRotation <= 180) {
						displayRotation  += 90;
				} else {
					displayRotation = 0;
				}
				if (camera != null) {
					camera.setDisplayOrientation(displayRotation);
					System.out.println("rotate:"+displayRotation);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		 try {
			 // Restores the saved light state, falling back to off if the preference read fails.
			 lightOn = preferences.getBoolean(PreferenceKeys.mirrorLightOnKey, false);
		} catch (Exception e) {
			lightOn = false;
		}
		 Handler handler = new Handler();
		 // A zero delay still defers updateLightLayout to a later pass of the main thread's queue,
		 // after onCreate has returned.
		 handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateLightLayout();
			}
		},0);
		 
		 TextView title = (TextView) findViewById(R.id.logo_textView);
		 Button bBack = (Button) findViewById(R.id.buttonBack);
		 Button bSetting = (Button) findViewById(R.id.buttonConfig);
		 
		 title.setText(R.string.tv_app_mirror);
			bBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			bSetting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MirrorActivity.this, SettingsActivity.class);
					startActivity(intent);
				}
			});
			loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@SuppressLint("NewApi")
	private int getFrontCameraId() {
		// -1 stands for no front camera; setupCameraPreview then calls Camera.open() with no id.
		int camID = -1;
		try {
			// Camera enumeration needs API level 9, so on older systems -1 is returned and the
			// default camera is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				int numberOfCameras = Camera.getNumberOfCameras();
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						camID = i;
						break;
					}
				}
				return camID;
			} else {
				return camID;
			}
		} catch (Exception ex) {
			showErrorDialog("Front Camera not found");
			return camID;
		}
	}

	@SuppressLint("NewApi")
	private void setupCameraPreview(FrameLayout cameraLayout, int camID) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// A found id opens the front camera; otherwise Camera.open() opens the first
				// back-facing camera.
				if (camID != -1) {
					camera = Camera.open(camID);
				} else {
					camera = Camera.open();
				}
			} else {
				camera = Camera.open();
			}
			if (camera != null) {
				// getParameters returns a copy, so the settings take effect only through
				// setParameters, which fails on a value the camera does not support.
				Camera.Parameters parameters = camera.getParameters();
				if (parameters.getSupportedAntibanding() != null && parameters.getSupportedAntibanding().contains(Camera.Parameters.ANTIBANDING_AUTO))
					parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
				parameters.setJpegQuality(100);
				camera.setParameters(parameters);
				// The preview view is built around the newly opened camera and shown by adding it
				// to the container.
				cameraPreview = new com.norvino.app.mirror.CameraPreview(this, camera);
				cameraLayout.addView(cameraPreview);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog("Cannot open camera");
		}
	}

	@SuppressLint("NewApi")
	public void setCameraDisplayOrientation() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				// With no front camera, Camera.open() took the first back camera, id 0.
				Camera.getCameraInfo(cameraId != -1 ? cameraId : 0, info);
				WindowManager windowManager = getWindowManager();
				// getRotation gives 0..3 for the four Surface rotations, so multiplying by 90
				// gives degrees.
				int rotation = windowManager.getDefaultDisplay().getRotation() * 90;
				int result;
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// Front camera example: sensor orientation 270 at display rotation 0 gives
					// (270 + 0) % 360 = 270, and the next line turns it into (360 − 270) % 360 =
					// 90.
					result = (info.orientation + rotation) % 360;
					result = (360 - result) % 360; // compensate the mirror
				} else { // back-facing
					// Back camera example: orientation 90 at rotation 90 gives (90 − 90 + 360) %
					// 360 = 0; the added 360 keeps the result from going negative.
					result = (info.orientation - rotation + 360) % 360;
				}
				// Set correct orientation for preview display
				com.norvino.app.mirror.CameraPreview.camera.setDisplayOrientation(result);

				Camera.Parameters parameters = camera.getParameters();
				Camera.Size size = parameters.getPreviewSize();
				// At 90 or 270 degrees the preview stands upright, so the surface size swaps width
				// and height, e.g. 640x480 becomes 480x640.
				if (result == 90 || result == 270) {
					com.norvino.app.mirror.CameraPreview.holder.setFixedSize(size.height, size.width);
				} else {
					com.norvino.app.mirror.CameraPreview.holder.setFixedSize(size.width, size.height);
				}
			}
		} catch (Exception ex) {
			showErrorDialog("Can not open camera");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		try {
			// After onCreate opened the camera, the first onResume does not set it up again; later
			// resumes reopen it after onPause released it, and a failed open in onCreate is
			// retried here.
			if (camera == null && cameraLayout != null) {
				cameraLayout.removeAllViews();
				setupCameraPreview(cameraLayout, cameraId);
				setCameraDisplayOrientation();
			}

			// Reapplies the brightness chosen with the bar, which onPause replaced with the system
			// value.
			float newBrightness = (float) brightnessLevel / maxBrightness;
			LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness = newBrightness;
			getWindow().setAttributes(layoutParams);
		} catch (Exception e) {
			showErrorDialog("Can not open camera");
		}
	}

	@Override
	protected void onPause() {
		// Releasing frees the camera for other apps, and setting the field to null tells onResume
		// to reopen it.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		// The system brightness comes back scaled to 0..1; if it reads as 0, setScreenBrightness
		// leaves the window value unchanged.
		setScreenBrightness(getSystemBrightness());
		super.onPause();
	}

	public void updateLineVisibility() {
		View line1 = findViewById(R.id.view1);
		View line2 = findViewById(R.id.view2);

		if (showLines) {
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the lines but keeps their space in the layout.
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
		}
	}

	public void updateFullScreenLayout() {
		// Both modes start from zero margins and fill the parent; windowed mode then adds top and
		// bottom margins.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cameraLayout.getLayoutParams();
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.setMargins(0, 0, 0, 0);
		if (fullScreen == true) {
			cameraLayout.setLayoutParams(layoutParams);
			fullScreenButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.size2));
		} else {
			int leftMargin = 0;
			int rightMargin = 0;
			// getDimension returns pixels, which are divided by density and scaled by 1.5; e.g.
			// 40px at density 2.0 gives 40 / 2.0 * 1.5 = 30.
			int topMargin = (int) (getResources().getDimension(R.dimen.margin_bottom_cameralayout) / getResources().getDisplayMetrics().density * 1.5);
			int bottomMargin = (int) (getResources().getDimension(R.dimen.margin_bottom_cameralayout) / getResources().getDisplayMetrics().density * 1.5);
			layoutParams.setMargins(leftMargin, topMargin,rightMargin, bottomMargin);
			cameraLayout.setLayoutParams(layoutParams);
			fullScreenButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.size));
		}
	}

	public void updateLightLayout() {
		// Edits the same layout params as updateFullScreenLayout, so whichever ran last sets the
		// margins: with the light on the preview fills the parent, and with it off it gets margins
		// on all four sides.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cameraLayout.getLayoutParams();
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.setMargins(0, 0, 0, 0);
		if (lightOn == true) {
			cameraLayout.setLayoutParams(layoutParams);
			lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cam_light_off));
		} else {
			
			int leftMargin = (int) (getResources().getDimension(R.dimen.margin_left_cameralayout) / getResources().getDisplayMetrics().density * 1.5);
			int rightMargin = (int) (getResources().getDimension(R.dimen.margin_left_cameralayout) / getResources().getDisplayMetrics().density * 1.5);
			int topMargin = (int) (getResources().getDimension(R.dimen.margin_bottom_cameralayout) / getResources().getDisplayMetrics().density * 1.5);
			int bottomMargin = (int) (getResources().getDimension(R.dimen.margin_bottom_cameralayout) / getResources().getDisplayMetrics().density * 1.5);
			layoutParams.setMargins(leftMargin, topMargin,rightMargin, bottomMargin);
			cameraLayout.setLayoutParams(layoutParams);
			lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cam_light));
		}
	}

	/**
	 * errMsg may be null, as the capture handler passes; the dialog then shows no message.
	 */
	public void showErrorDialog(String errMsg) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert_err);

		Button btnConfim = (Button) dialog.findViewById(R.id.dialog_confim_back);
		btnConfim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		TextView txtMsg = (TextView) dialog.findViewById(R.id.textView_dialog_title);
		txtMsg.setText(errMsg);
		dialog.show();
	}

	/**
	 * Runs once per shot with the JPEG bytes: it writes them to a new file, builds a rotated
	 * bitmap from that file, then shows a preview dialog whose buttons decide what stays on disk.
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				Log.d(TAG, "pictureCallback");
				// Every shot gets a fresh timestamped name; null means the DCIM subfolder could
				// not be created, and the shot is dropped.
				pictureFile = createOutputFile();
				if (pictureFile == null) {
					Log.d(TAG, "pictureCallback:pictureFile == null");
					return;
				} else {
					try {
						outputStream = new FileOutputStream(pictureFile);
						try {
							// The unrotated JPEG goes to disk first; saving later replaces it with
							// the rotated copy, and cancel or back deletes it.
							outputStream.write(data);
						} finally {
							outputStream.close();
						}
						Log.d(TAG, "Shot success!");
					} catch (FileNotFoundException e) {
						Log.d(TAG, "Shot error: " + e.toString());
					} catch (IOException e) {
						Log.d(TAG, "Shot error: " + e.toString());
					}
					System.gc();
					// Reset so that a failed decode leaves null, which sends the flow to the error
					// branch below instead of showing a previous shot.
					photoBitmap = null;
					try {
						ExifInterface exif = new ExifInterface(pictureFile.getPath());
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							Log.d(logTag, "rotate 90");
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							Log.d(logTag, "rotate 180");
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							Log.d(logTag, "rotate 270");
						} else {
							Log.d(logTag, "No rotate ");
						}
						// The rotation applied is fixed and does not depend on the EXIF orientation
						int rotation = 0;
						if (forceRotate270) {
							rotation = 270;
							Log.d(logTag, "Force rotate 270");
						} else {
							rotation = 90;
							Log.d(logTag, "Force rotate 90");
						}
						Matrix matrix = new Matrix();
						matrix.postRotate(rotation);
						// Decodes the JPEG just written, so this only works if that write
						// succeeded. If the decode or rotation fails, photoBitmap stays null.
						FileInputStream pictureStream = new FileInputStream(pictureFile);
						Bitmap img;
						try {
							img = BitmapFactory.decodeStream(pictureStream, null, null);
						} finally {
							pictureStream.close();
						}
						// If decodeStream returned null, this throws, the catch below handles it
						// and photoBitmap stays null; filter true smooths the rotated copy.
						photoBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
					} catch (IOException e) {
						Log.w("TAG", "-- OOM Error in Rotate image " + e.getStackTrace().toString());
					} catch (OutOfMemoryError e) {
						Log.w("TAG", "-- OOM Error in Rotate image " + e.getStackTrace().toString());
					} catch (Exception e) {
						Log.w("TAG", "-- OOM Error in Rotate image " + e.getStackTrace().toString());
					}

					// Set bitmap of image view
					final Dialog dialog = new Dialog(MirrorActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.photo_previewr);
					// The preview dialog fills the whole window.
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					final ImageView previewView = (ImageView) dialog.findViewById(R.id.imageViewPreview);
					previewView.setImageBitmap(photoBitmap);

					Button save = (Button) dialog.findViewById(R.id.buttonSave);
					save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							// The rotated bitmap is encoded at JPEG quality 100 in memory before
							// the unrotated file is deleted.
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

							try {
								pictureFile.delete();
								// Write the rotated image to a new file
								File pictureFile = createOutputFile();
								if (pictureFile != null) {
									outputStream = new FileOutputStream(pictureFile);
									try {
										outputStream.write(stream.toByteArray());
									} finally {
										outputStream.close();
									}
								}
								// Recycled only after its bytes have been written, since the
								// compressed copy no longer needs it.
								photoBitmap.recycle();
							} catch (IOException e) {
								Log.w("TAG", "-- Error in saving image");
							} catch (OutOfMemoryError e) {
								Log.w("TAG", "-- OOM Error in saving image");
							}
							previewView.getDrawable().setCallback(null);
							System.gc();
						}
					});
					Button cancel = (Button) dialog.findViewById(R.id.buttonCancel);
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// delete saved image
							if (!pictureFile.delete()) {
								Log.e(logTag, "Delete saved pto fail");
							}
							dialog.dismiss();

							// Release memory
							try {
								previewView.getDrawable().setCallback(null);
								photoBitmap.recycle();
								System.gc();
							} catch (Exception e) {
								Log.d(logTag, e.toString());
							}
						}
					});

					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
							boolean result = false;
							// Only a finished back-key release that was not cancelled is handled
							// here; other key events return false and pass through.
							if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
								arg0.cancel();
								try {
									if (!pictureFile.delete()) {
										Log.e(logTag, "Delete saved pto fail");
									}
									// Skips recycling when save or cancel has already recycled the
									// bitmap.
									if (photoBitmap.isRecycled() == false) {
										Log.e(logTag, "recycle Bitmap when back press");
										photoBitmap.recycle();
									} else {
										Log.e(logTag, "Bitmap null , cannot recycle Bitmap when back press");
									}
								} catch (Exception e) {
								}
								result = true;
							}
							return result;
						}
					});
					// With no photo to show, there is nothing to save: the failed shot is dropped.
					if (photoBitmap != null) {
						dialog.show();
					} else {
						pictureFile.delete();
						showErrorDialog("Cannot take photo");
					}
					// Calling the lifecycle methods releases and reopens the camera, which
					// restarts the preview that takePicture stops, and reapplies the window
					// brightness.
					onPause();
					onResume();
				}
			} catch (Exception e) {

				// Any other failure in the callback is only logged, with no dialog.
				com.selnedor.lib.Logger.logErrorTag(e.toString());
			}
		}
	};

	/**
	 * Builds a name of the form DCIM/MirrorConfig.TITLE/MIRROR_yyyyMMdd_HHmmss.jpg without
	 * creating the file; two calls within the same second return the same name.
	 */
	private static File createOutputFile() {
		File pictureFile = null;
		try {
			File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MirrorConfig.TITLE);
			// Null is returned when the folder is missing and can't be created, and also when any
			// exception occurs.
			if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
				Log.d("MagicMirror", "failed to create directory");
				return pictureFile;
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			pictureFile = new File(pictureFileDir.getPath() + File.separator + "MIRROR_" + currentDateandTime + ".jpg");
		} catch (Exception e) {
		}
		return pictureFile;
	}

	/**
	 * Set the brightness of the window, if the value is positive.
	 */
	private void setScreenBrightness(float screenBrightness) {
		LayoutParams layoutParams = getWindow().getAttributes();
		// A value of 0 or below leaves the current window brightness in place, but the attributes
		// are set again either way.
		if (screenBrightness <= 0) {
		} else {
			layoutParams.screenBrightness = screenBrightness;
		}
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Return system brightness divided by 255
	 */
	float getSystemBrightness() {
		float curBrightnessValue = 0;
		try {

			curBrightnessValue = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
			// Scales the 0..255 setting to 0..1. It returns 0 when the setting is missing.
			curBrightnessValue /= 255;
			Log.d("Brightness: ", "" + curBrightnessValue);
		} catch (Settings.SettingNotFoundException e) {
		}
		return curBrightnessValue;
	}
	public void loadAds(){
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		// Show banner
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId, mainLayout, 2);
		// Load interstitial
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId, true, true);
				
	}
}
