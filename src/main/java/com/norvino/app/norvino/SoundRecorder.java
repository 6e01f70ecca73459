/*
 * Drives a single recording and its playback through RecordingController. Button taps call the
 * controller and then updateUi, and the controller's listener calls updateUi too. updateUi sets
 * each button's enabled state from the controller's state and sample file. It then restarts the
 * timer text, which reposts itself every 500 ms while recording or playing. The screen itself
 * moves the controller into STATE_RECORDING after a successful start and into STATE_IDLE after a
 * stop or a failed sync. The controller's state is saved in the instance bundle only when a sample
 * file exists.
 */
package com.norvino.app.norvino;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abox.swiss.knife.R;
import com.norvino.app.soundrecorder.RecordingController;
import com.norvino.app.soundrecorder.SpaceEstimator;

import java.io.File;

/**
 * Records through RecordingController (which hands the recording to ServiceRecord), shows the
 * elapsed time and the time SpaceEstimator gives, and plays, renames and deletes the last
 * recording. The controller does not enter STATE_RECORDING or STATE_IDLE by itself: this screen
 * sets them.
 */
public class SoundRecorder extends AdActivity implements RecordingController.Listener {
	// AMR narrow band, in bits per second.
	static final int BITRATE_AMR = 12800;
	/**
	 * Both are needed before a recording starts, and both are asked for together.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	RecordingController controller;
	SpaceEstimator estimator = new SpaceEstimator();
	TextView fileNameText, elapsedText, timeLeftText;
	ProgressBar progressBar;
	Button recordButton, stopButton, playButton, pauseButton, renameButton, deleteButton;
	private final Handler handler = new Handler();

	private final Runnable updateTimer = new Runnable() {
		@Override
		public void run() {
			updateTimerView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_recorder);
		bindViews();
		// The constructor takes over a recording that ServiceRecord is still making.
		controller = new RecordingController(this);
		controller.setListener(this);
		// Present only when onSaveInstanceState found a sample file.
		if (savedInstanceState != null && savedInstanceState.getBundle("recorder_state") != null)
			controller.restoreState(savedInstanceState.getBundle("recorder_state"));
		estimator.setBitrate(BITRATE_AMR);
		loadAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When syncState returns false, the screen falls back to idle itself.
		if (!controller.syncState())
			controller.setState(RecordingController.STATE_IDLE);
		updateUi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without a file there is nothing to restore, and the "recorder_state" key stays absent.
		if (controller.getSampleFile() != null) {
			Bundle recorderState = new Bundle();
			controller.saveState(recorderState);
			outState.putBundle("recorder_state", recorderState);
		}
	}

	@Override
	protected void onStop() {
		// Playback belongs to this screen; a recording goes on in ServiceRecord.
		controller.stopPlayback();
		// Cancels the timer chain; updateUi starts it again on the next onResume.
		handler.removeCallbacks(updateTimer);
		super.onStop();
	}

	public void bindViews() {
		fileNameText = (TextView) findViewById(R.id.recorderFileName);
		elapsedText = (TextView) findViewById(R.id.recorderElapsed);
		timeLeftText = (TextView) findViewById(R.id.recorderTimeLeft);
		progressBar = (ProgressBar) findViewById(R.id.recorderProgress);
		recordButton = (Button) findViewById(R.id.recorderRecord);
		stopButton = (Button) findViewById(R.id.recorderStop);
		playButton = (Button) findViewById(R.id.recorderPlay);
		pauseButton = (Button) findViewById(R.id.recorderPause);
		renameButton = (Button) findViewById(R.id.recorderRename);
		deleteButton = (Button) findViewById(R.id.recorderDelete);

		TextView logoText = (TextView) findViewById(R.id.logo_textView);
		Button backButton = (Button) findViewById(R.id.buttonBack);
		Button configButton = (Button) findViewById(R.id.buttonConfig);
		logoText.setText(R.string.recorder_title);

		OnClickListener back = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		backButton.setOnClickListener(back);
		configButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SoundRecorder.this, SettingsActivity.class));
			}
		});

		recordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				record();
			}
		});
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.getState() == RecordingController.STATE_RECORDING) {
					controller.stopRecording();
					// stopRecording alone does not leave STATE_RECORDING, so the state is set
					// here.
					controller.setState(RecordingController.STATE_IDLE);
				} else {
					// In any other state the stop button ends playback, or does nothing when there
					// is none.
					controller.stopPlayback();
				}
				updateUi();
			}
		});
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A paused playback goes on where it stopped; otherwise it starts at 0.
				controller.startPlayback(controller.getState() == RecordingController.STATE_PLAY_PAUSED
						? controller.getPlaybackProgress() : 0f);
			}
		});
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.pausePlayback();
			}
		});
		renameButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog();
			}
		});
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.deleteRecording();
			}
		});
	}

	private void record() {
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				// After asking, record returns. Nothing here starts the recording after the
				// answer, so it starts on a later tap.
				ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
				return;
			}
		}
		// Each recording goes to a new file; the last one stays in the folder.
		controller.resetAll();
		estimator.reset();
		// The sample file is non-null only when the start worked, and only then is the state
		// changed.
		controller.startRecording(MediaRecorder.OutputFormat.THREE_GPP, "", ".3gpp", false, -1);
		if (controller.getSampleFile() != null)
			controller.setState(RecordingController.STATE_RECORDING);
		updateUi();
	}

	private void showRenameDialog() {
		final EditText nameEdit = new EditText(this);
		// The rename button is enabled only with a sample file and in STATE_IDLE, so getSampleFile
		// is non-null here.
		String name = controller.getSampleFile().getName();
		// The extension is dropped for editing: "rec01.3gpp" shows as "rec01".
		nameEdit.setText(name.substring(0, name.lastIndexOf('.')));
		new AlertDialog.Builder(this)
				.setTitle(R.string.recorder_rename)
				.setView(nameEdit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						controller.renameRecording(nameEdit.getText().toString());
						updateUi();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void onStateChanged(int state) {
		updateUi();
	}

	@Override
	public void onRecordError(int code) {
		Toast.makeText(this, R.string.recorder_error, Toast.LENGTH_SHORT).show();
	}

	private void updateUi() {
		int state = controller.getState();
		File file = controller.getSampleFile();
		boolean recording = state == RecordingController.STATE_RECORDING;
		fileNameText.setText(file != null ? file.getName() : "");
		recordButton.setEnabled(!recording);
		stopButton.setEnabled(state != RecordingController.STATE_IDLE);
		// Play stays enabled while paused, so a tap resumes from the saved progress.
		playButton.setEnabled(file != null && !recording && state != RecordingController.STATE_PLAYING);
		pauseButton.setEnabled(state == RecordingController.STATE_PLAYING);
		renameButton.setEnabled(file != null && state == RecordingController.STATE_IDLE);
		deleteButton.setEnabled(file != null && !recording);
		timeLeftText.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
		// Removing the pending update first keeps a single repost chain; without it, each call
		// would add another 500 ms loop.
		handler.removeCallbacks(updateTimer);
		updateTimerView();
	}

	private void updateTimerView() {
		int state = controller.getState();
		if (state == RecordingController.STATE_RECORDING) {
			elapsedText.setText(formatTime(controller.getRecordingSeconds()));
			timeLeftText.setText(formatTime(estimator.estimateRemainingSeconds()));
		} else if (state == RecordingController.STATE_IDLE) {
			// When idle, the elapsed field shows the length of the last recording.
			elapsedText.setText(formatTime(controller.getSampleLength()));
		} else {
			elapsedText.setText(formatTime(controller.getPlaybackSeconds()));
		}
		// The progress fraction is scaled by 1000: 0.25 becomes 250.
		progressBar.setProgress((int) (controller.getPlaybackProgress() * 1000));
		if (state == RecordingController.STATE_RECORDING || state == RecordingController.STATE_PLAYING)
			handler.postDelayed(updateTimer, 500);
	}

	static String formatTime(long seconds) {
		// Example: 125 seconds gives "02:05"; from 100 minutes the minute field grows past two
		// digits, so 6000 gives "100:00".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public void loadAds() {
		RelativeLayout bannerAdLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId,
				bannerAdLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId,
				true, true);
	}
}
