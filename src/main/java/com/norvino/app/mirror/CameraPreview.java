/*
 * Shows a live camera preview on a SurfaceView. The constructor stores the camera and this view's
 * holder in static fields and registers the view for surface callbacks. When the surface appears,
 * the preview is attached and started. On each size or format change it is stopped and restarted
 * on the stored holder.
 */
package com.norvino.app.mirror;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	public static SurfaceHolder holder;
	public static Camera camera;

	boolean started = false;

	public CameraPreview(Context context, Camera camera_) {
		super(context);
		camera = camera_;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Reads the static holder, which belongs to whichever instance was built last.
		if (CameraPreview.holder.getSurface() != null) {

			// Try stopping the current preview in case you are trying to restart it
			// and stop the app from crashing
			try {
				camera.stopPreview();
			} catch (Exception e) {

			}

			// Start a new preview
			try {
				camera.setPreviewDisplay(CameraPreview.holder);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
