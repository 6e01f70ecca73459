/*
 * Runs a camera magnifier: a live back-camera preview with a zoom bar driving camera zoom, a
 * vertical bar setting window brightness, a torch toggle, guide lines, a full-screen layout switch
 * and a rotate button. The static camera is opened in onCreate, released in onPause and reopened
 * by onResume; the zoom, capture, rotate and flash handlers check it for null first. A capture
 * goes through pictureCallback, which writes the JPEG to a timestamped DCIM file, reads it back
 * rotated and offers a dialog to save the rotated copy or delete the file. Window brightness
 * follows brightnessProgress while visible and is set from the system setting on pause.
 */
package com.norvino.app.norvino;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.mirror.CameraPreview;
import com.norvino.app.mirror.MirrorConfig;
import com.norvino.app.mirror.VerticalSeekBar;
import com.selnedor.lib.Logger;
import com.selnedor.lib.PrefsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MagnifierActivity extends AdActivity {
	private CameraPreview cameraPreview;
	/**
	 * Shared camera handle, null between onPause and the next reopen; onResume uses that null to
	 * decide whether to open it again.
	 */
	public static Camera camera;
	private FrameLayout previewContainer;
	SeekBar zoomSeekBar;


	 private String logTag ="MagnifierActivity";

	/**
	 * Set to the back camera index in onCreate, or -1 when none is found, in which case openCamera
	 * falls back to the default Camera.open().
	 */
	public static int cameraId = 0;

	/**
	 * Highest zoom index of the open camera; becomes the zoom bar maximum so bar progress maps one
	 * to one onto zoom steps.
	 */
	private int maxZoom = 0;

	private int maxExposure = 0;
	public Context context;

	Button fullScreenButton;
	VerticalSeekBar brightnessSeekBar;
	private int maxBrightness = 100;
	/**
	 * Last accepted brightness bar value out of maxBrightness, reapplied on every resume; the
	 * start value 70 gives a window brightness of 0.7.
	 */
	private int brightnessProgress = 70;

	Button rotateButton;
	Button lightButton;
	FileOutputStream outputStream;
	/**
	 * Set true when the camera permission is already held or is granted through
	 * onRequestPermissionsResult.
	 */
	boolean cameraPermissionGranted;

	private boolean linesVisible = false;
	private boolean flashOn = false;
	private boolean fullScreen = false;
	private boolean frontCamera = false;

	/**
	 * Display orientation picked with the rotate button, cycling 0, 90, 180, 270 and back to 0.
	 */
	int rotation = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_magnifier);

		Log.i(logTag, "onCreate");

		context = this;

		// The permission request returns at once, so the camera is opened below whether or not the
		// grant has arrived yet.
		requestCameraPermission();


		prefs = new PrefsManager(this);

		// A failing preference read leaves the keep-screen-on flag unset.
		try{
			
			if(prefs.getBoolean(PreferenceKeys.screenOnKey, false)){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
			}
			
		}catch(Exception e){}
		

		zoomSeekBar = (SeekBar) findViewById(R.id.seekZoom);
		zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each change reads the parameters, sets the zoom index and writes them back;
				// progress is already within 0..maxZoom because openCamera set the bar maximum.
				try {
					if (camera != null) {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setZoom(progress);
						camera.setParameters(parameters);
						Log.d(logTag, "zoom " + progress);
					} else {
						Log.d(logTag, "zoom failed" + progress);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});




		// The id must be chosen before openCamera; updateCameraOrientation later reads it as well.
		cameraId = backCameraId();

		// Both lookups here only log; each scan also shows an error dialog if the camera query
		// throws.
		Log.d(logTag, "id front cam:" + frontCameraId());
		Log.d(logTag, "id back cam:" + backCameraId());

		previewContainer = (FrameLayout) findViewById(R.id.camPreview);
		// Emptied first so the container holds a single preview view.
		previewContainer.removeAllViews();

		// Order matters: openCamera sets the static camera that updateCameraOrientation reads for
		// its preview size, and updateGuideLines then applies linesVisible, which starts false and
		// hides the lines.
		openCamera(previewContainer, cameraId);
		updateCameraOrientation();
		updateGuideLines();

		Button capture = (Button) findViewById(R.id.capture);
		capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Only the JPEG callback is passed, so the photo arrives in pictureCallback; a
					// throwing capture shows an error dialog with no text.
					if (camera != null) camera.takePicture(null, null, pictureCallback);
				} catch (Exception e) {
					showErrorDialog(null);
				}

			}
		});

		fullScreenButton = (Button) findViewById(R.id.buttonFullScreen);
		fullScreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped first because toggleFullScreen lays the container out for
				// the new state.
				if (fullScreen) {
					fullScreen = false;

				} else {
					fullScreen = true;
				}
				toggleFullScreen();
			}
		});

		Button lineButton = (Button) findViewById(R.id.buttonLine);
		lineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (linesVisible) {
					linesVisible = false;

				} else {
					linesVisible = true;
				}
				updateGuideLines();
			}
		});

		brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.seekBarZoom);
		brightnessSeekBar.setMax(maxBrightness);
		brightnessSeekBar.setProgress(brightnessProgress);
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Values of 30 or less are ignored, so the bar never sets the window below 0.31
				// and brightnessProgress keeps the last accepted value; for example progress 50
				// sets 0.5.
				if (progress > 30) {
					brightnessProgress = progress;
					float brightness = (float) progress / maxBrightness;
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = brightness;
					getWindow().setAttributes(lp);
				}
			}
		});

		rotateButton = (Button) findViewById(R.id.imageViewRotate);

		rotateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trace: 0 to 90, 90 to 180, 180 to 270 because 180 still passes the test, then
				// 270 fails it and resets to 0.
				if (rotation <= 180) {
					rotation = rotation + 90;
				} else {
					rotation = 0;
				}

				try {
					if (camera != null) {
						camera.setDisplayOrientation(rotation);
					}
				} catch (Exception ex) {

				}
			}
		});

		lightButton = (Button) findViewById(R.id.btnlight);
		lightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button shows cam_light_off while the torch is on and cam_light while it is
				// off.
				if (flashOn) {
					lightButton.setBackgroundResource(R.drawable.cam_light);
					flashOn = false;

				} else {
					lightButton.setBackgroundResource(R.drawable.cam_light_off);
					flashOn = true;

				}
				applyFlashMode();
			}
		});

		try {
			// This is read after openCamera, so the torch state is applied only by the delayed
			// task below, by the light button or when onResume reopens the camera.
			flashOn = prefs.getBoolean(PreferenceKeys.magnifierLightOnKey, false);
		} catch (Exception e) {
			flashOn = false;
		}

		Handler handler = new Handler();
		// Runs 2 s after onCreate, after flashOn has been restored from prefs, so the torch and
		// the light button match the stored setting once the camera is open.
		Runnable updateFlashModeTask = new Runnable() {
			public void run() {
				lightButton.setBackgroundResource(flashOn ? R.drawable.cam_light_off : R.drawable.cam_light);
				applyFlashMode();
			}
		};
		handler.postDelayed(updateFlashModeTask, 2000);

		loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}


	@SuppressLint("NewApi")
	private int frontCameraId() {
		int frontCamId = -1;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				int numberOfCameras = Camera.getNumberOfCameras();
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						frontCamId = i;
						break;
					}
				}
			}
		} catch (Exception ex) {
			showErrorDialog("Front Camera not found");
		}

		return frontCamId;
	}

	@SuppressLint("NewApi")
	private int backCameraId() {
		int backCamId = -1;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				int numberOfCameras = Camera.getNumberOfCameras();
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						backCamId = i;
						break;
					}
				}
			}
		} catch (Exception ex) {
			showErrorDialog("Back Camera not found");
		}

		return backCamId;
	}

	@SuppressLint("NewApi")
	private void openCamera(FrameLayout layout, int id) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && id != -1)
				camera = android.hardware.Camera.open(id);
			else
				camera = android.hardware.Camera.open();

			// Camera.open() with no id can return null on a device without a back camera, so a
			// second default open is tried before giving up.
			if (camera == null) {
				camera = Camera.open();
			}

			if (camera != null) {
				maxZoom = camera.getParameters().getMaxZoom();

				// A maximum zoom of 0 or 1 disables the bar instead of giving it a one-step range.
				if (camera.getParameters().isZoomSupported() && maxZoom > 1) {
					try {

						zoomSeekBar.setMax(maxZoom);
					} catch (Exception e) {
						e.printStackTrace();

					}
				} else {
					zoomSeekBar.setEnabled(false);
				}


				maxExposure = camera.getParameters().getMaxExposureCompensation();

				// getParameters returns a copy, so the settings take effect only through setParameters,
				// which fails on a value the camera does not support.
				Camera.Parameters parameters = camera.getParameters();
				if (parameters.getSupportedAntibanding() != null && parameters.getSupportedAntibanding().contains(Camera.Parameters.ANTIBANDING_AUTO))
					parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
				parameters.setJpegQuality(100);
				camera.setParameters(parameters);


				Log.d("zoom suported", "" + camera.getParameters().isZoomSupported());
				Log.d("Max_zoom", "" + maxZoom);
				Log.d("Max_exprosure", "" + maxExposure);
				Log.d("exprosure step", "" + camera.getParameters().getExposureCompensationStep());

				// The preview view wraps the open camera; it is only shown once added to the
				// container.
				cameraPreview = new CameraPreview(this, camera);
				layout.addView(cameraPreview);


			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog("Cannot open camera");
		}

	}

	@SuppressLint("NewApi")
	public void updateCameraOrientation() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);

				// getRotation returns 0..3 for the four screen rotations, so multiplying by 90
				// gives degrees.
				int rotation = getWindowManager().getDefaultDisplay().getRotation();
				int degrees = 90 * rotation;


				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// Front example: sensor 270 with screen rotation 1 gives (270 + 90) % 360 = 0,
					// then (360 - 0) % 360 = 0.
					degrees = (info.orientation + degrees) % 360;
					degrees = (360 - degrees) % 360; // compensate the mirror
				} else { // back-facing
					degrees = (info.orientation - degrees + 360) % 360;
				}
				CameraPreview.camera.setDisplayOrientation(degrees);

				Camera.Size previewSize = camera.getParameters().getPreviewSize();

				// At 90 or 270 the preview is shown turned, so width and height are swapped; a
				// 640x480 preview gets a 480x640 surface.
				if (degrees == 90 || degrees == 270) {
					CameraPreview.holder.setFixedSize(previewSize.height, previewSize.width);
				} else {
					CameraPreview.holder.setFixedSize(previewSize.width, previewSize.height);
				}
			}

		} catch (Exception e) {
			showErrorDialog("Can not open camera");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("Mirror", "onResume");

		try {
			// The camera is reopened only after onPause released it. On the first resume after
			// onCreate it is still open, so no second preview is added. A reopened camera starts
			// with the flash off, so the torch state is applied again.
			if (camera == null && previewContainer != null) {
				previewContainer.removeAllViews();

				openCamera(previewContainer, cameraId);
				updateCameraOrientation();
				applyFlashMode();
			}
			// Reapplies the saved bar value, undoing the system brightness that onPause set; 70
			// gives 0.7.
			float brightness = (float) brightnessProgress / maxBrightness;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = brightness;
			getWindow().setAttributes(lp);

		} catch (Exception e) {
			showErrorDialog("Can not open camera");
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before super.onPause and nulled so the next onResume reopens it.
		if (camera != null) {
			camera.release();
			camera = null;
		}

		super.onPause();
		// If the system setting cannot be read it returns 0, which setScreenBrightness treats as
		// leaving the current window value.
		setScreenBrightness(getSystemBrightness());
	}

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		// Plays a system sound effect when the shutter fires.
		public void onShutter() {
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
		}
	};


	/**
	 * File of the current capture, shared by the save, cancel and back-key handlers of the preview
	 * dialog.
	 */
	File photo;
	/**
	 * Rotated capture shown in the preview dialog and re-encoded on save; null when decoding or
	 * rotating failed.
	 */
	Bitmap captureBmp;
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// A null file skips the whole flow, including the dialog and the camera restart at
				// the end.
				photo = createImageFile();
				if (photo != null) {
					try {
						outputStream = new FileOutputStream(photo);
						try {
							outputStream.write(data);
						} finally {
							outputStream.close();
						}
						Log.d("Mirror", "Shot success!");
					} catch (FileNotFoundException e) {
						Log.d("Mirror", "Shot error: " + e.toString());
					} catch (IOException e) {
						Log.d("Mirror", "Shot error: " + e.toString());
					}

					// The raw JPEG file has been written here. It is read back from disk for
					// rotation, so a failed write leaves an empty or missing file for the decode,
					// and captureBmp then stays null.
					System.gc();

					// Reset so a failed decode leaves null, which decides below whether the dialog
					// is shown at all.
					captureBmp = null;
					int photoRotation = 0;
					try {
						ExifInterface exif = new ExifInterface(photo.getPath());
						// The EXIF orientation is only logged; the rotation applied depends on
						// frontCamera alone.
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

						if (frontCamera) {
							photoRotation = 270;
							Log.d(logTag, "Force rotate 270");
						} else {
							photoRotation = 90;
							Log.d(logTag, "Force rotate 90");
						}
						Matrix m = new Matrix();
						m.postRotate(photoRotation); //270 for front, 90 for back
						FileInputStream photoStream = new FileInputStream(photo);
						Bitmap bmp1;
						try {
							bmp1 = BitmapFactory.decodeStream(photoStream, null, null);
						} finally {
							photoStream.close();
						}
						// Rotates the decoded image by photoRotation with filtering; a 1280x960
						// shot turned 90 degrees becomes 960x1280.
						captureBmp = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), m, true);
					} catch (IOException e) {
						Log.w("TAG", "-- OOM Error in Rotate image " + e.getStackTrace().toString());
					} catch (OutOfMemoryError e) {
						Log.w("TAG", "-- OOM Error in Rotate image " + e.getStackTrace().toString());
					} catch (Exception e) {
						Log.w("TAG", "-- OOM Error in Rotate image " + e.getStackTrace().toString());
					}

					// Full-screen preview dialog offering save or discard of the capture.
					final Dialog dialog = new Dialog(MagnifierActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.photo_previewr);
					dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);

					// set the custom dialog components - image and buttons
					final ImageView previewImage = (ImageView) dialog.findViewById(R.id.imageViewPreview);
					previewImage.setImageBitmap(captureBmp);

					Button btnSavePhoto = (Button) dialog.findViewById(R.id.buttonSave);
					btnSavePhoto.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							captureBmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

							try {

								photo.delete();
								File photo = createImageFile();
								if (photo != null) {
									outputStream = new FileOutputStream(photo);
									try {
										outputStream.write(bytes.toByteArray());
									} finally {
										outputStream.close();
									}
								}

								// Recycled only after its bytes are written, since compress above
								// reads the pixels.
								captureBmp.recycle();
							} catch (IOException e) {
								Log.w("TAG", "-- Error in saving image");
							} catch (OutOfMemoryError ex) {
								Log.w("TAG", "-- OOM Error in saving image");
							}

							previewImage.getDrawable().setCallback(null);
							System.gc();
						}
					});
					// if button is clicked, delete the photo and close the custom dialog
					Button btnCancelPhoto = (Button) dialog.findViewById(R.id.buttonCancel);
					btnCancelPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//delete
							boolean d = photo.delete();
							if (!d) {
								Log.e(logTag, "Delete saved pto fail");
							}
							dialog.dismiss();
							try {
								previewImage.getDrawable().setCallback(null);
								captureBmp.recycle();
								System.gc();
							} catch (Exception e) {
								Log.d(logTag, e.toString());
							}
						}
					});

					dialog.setOnKeyListener(new Dialog.OnKeyListener() {

						@Override

						public boolean onKey(DialogInterface dialogInterface, int keyCode,
											 KeyEvent event) {
							// Only a completed, uncancelled back-key release is consumed; key down
							// and cancelled presses return false and get default handling.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
								dialogInterface.cancel();
								try {
									boolean d = photo.delete();
									if (!d) {
										Log.e(logTag, "Delete saved pto fail");
									}

									if (!captureBmp.isRecycled()) {
										Log.e(logTag, "recycle Bitmap when back press");
										captureBmp.recycle();
									} else
										Log.e(logTag, "Bitmap null , cannot recycle Bitmap when back press");
								} catch (Exception e) {
								}

								return true;
							} else {
								return false;
							}
						}
					});

					// With no photo to show, there is nothing to save: the failed shot is dropped.
					if (captureBmp != null) {
						dialog.show();
					} else {
						photo.delete();
						showErrorDialog("Cannot take photo");
					}
					// The camera is released and reopened after each capture, which builds a new
					// preview; this also resets and reapplies the window brightness.
					onPause();
					onResume();
				}
			} catch (Exception e) {
				// Any other failure in the flow is only logged.
				Logger.logErrorTag(e.toString());
			}
		}
	};

	private static File createImageFile() {

		File image = null;

		try {
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MirrorConfig.TITLE);

			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d("MagicMirror", "failed to create directory");
				} else {
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					image = new File(mediaStorageDir.getPath() + File.separator + "NorviNo_" + timeStamp + ".jpg");
				}
			} else {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				image = new File(mediaStorageDir.getPath() + File.separator + "NorviNo_" + timeStamp + ".jpg");
			}
		} catch (Exception ex) {
		}
		return image;
	}

	PrefsManager prefs;

	public void updateGuideLines() {
		View lineV1 = findViewById(R.id.view1);
		View lineV2 = findViewById(R.id.view2);
		// INVISIBLE rather than GONE keeps the lines' layout space, so toggling them does not move
		// other views.
		if (linesVisible) {
			lineV1.setVisibility(View.VISIBLE);
			lineV2.setVisibility(View.VISIBLE);
		} else {
			lineV1.setVisibility(View.INVISIBLE);
			lineV2.setVisibility(View.INVISIBLE);

		}
	}

	public void toggleFullScreen() {
		// Both modes start from match-parent size with zero margins; windowed mode then adds equal
		// top and bottom margins.
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.setMargins(0, 0, 0, 0);

		if (fullScreen) {
			previewContainer.setLayoutParams(p);
			fullScreenButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.size2));
		} else {
			// Margin is the dimension in pixels divided by density, times 1.5: a 40dp dimension on
			// a density-2 screen gives 80 / 2 * 1.5 = 60 px.
			p.setMargins(0, (int) (getResources().getDimension(R.dimen.margin_bottom_cameralayout) / getResources().getDisplayMetrics().density * 1.5),
					0,
					(int) (getResources().getDimension(R.dimen.margin_bottom_cameralayout) / getResources().getDisplayMetrics().density * 1.5));
			previewContainer.setLayoutParams(p);
			fullScreenButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.size));
		}
	}

	public void applyFlashMode() {
		// Sets torch or off to match flashOn; an exception from setParameters, as on a camera
		// without that flash mode, is swallowed and the flag keeps its value.
		try {
			if (camera != null) {
				Camera.Parameters p = camera.getParameters();
				if (flashOn) {
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(p);
				} else {
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(p);
				}
			}
		} catch (Exception e) {

		}
	}

	public void showErrorDialog(String errorMsg) {

		final Dialog dialog = new Dialog(MagnifierActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_alert_err);

		// set the custom dialog components - text and button
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_confim_back);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView txtMsg = (TextView) dialog.findViewById(R.id.textView_dialog_title);
		txtMsg.setText(errorMsg);


		dialog.show();
	}

	private void setScreenBrightness(float brightness) {
		// Set Brightness
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A value of 0 or less keeps the current window brightness, though the attributes are
		// still written back.
		if (brightness <= 0F) {
			// Brightness Auto
		} else {
			lp.screenBrightness = brightness;
		}
		getWindow().setAttributes(lp);

	}

	float getSystemBrightness() {
		// Returns the system brightness in 0..1, such as 128 / 255 which is about 0.5, or 0 when
		// the setting is missing.
		float _CurBrightValue = 0;
		try {
			// Scales the 0..255 setting to the 0..1 window brightness.
			_CurBrightValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
			Log.d("Brightness: ", "" + _CurBrightValue);
		} catch (Settings.SettingNotFoundException e) {
			_CurBrightValue = 0;
		}
		return _CurBrightValue;
	}

	public void loadAds() {
		// Fills the ad container of the layout and starts an interstitial load through the
		// inherited AdActivity helpers.
		RelativeLayout adsRelativeLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId,AdConfig.interstitialAdUnitId, adsRelativeLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId,AdConfig.appId, true, false);
	}

	/**
	 * Request code linking the camera permission request to its result callback.
	 */
	final int CAM_PERMIT =1006;

	private void requestCameraPermission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			cameraPermissionGranted = true;
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAM_PERMIT);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case CAM_PERMIT: {
				// Only a non-empty result whose first entry is granted sets the flag; a denial
				// leaves it unchanged.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					cameraPermissionGranted = true;
				}
			}
		}
	}
}
