/*
 * Runs a camera scan screen whose result becomes an "xmid" preference before it moves on to
 * RegistActivity. onCreate sets the layout, initialises CameraManager and starts a scan line that
 * sweeps up and down. onResume opens the camera at once if the preview surface still exists;
 * otherwise it waits for surfaceCreated. initCamera maps the on-screen crop frame into camera
 * preview pixels, stores that rectangle for the getters, marks the camera ready and creates the
 * CaptureActivityHandler. handleDecodeResult beeps, vibrates, stores the decoded string and opens
 * the next screen. onPause quits the handler and closes the camera driver, so each resume opens
 * them again.
 */
package com.belsabex.youlaib.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belsabex.youlaib.R;
import com.belsabex.youlaib.camera.CameraManager;
import com.belsabex.youlaib.decode.CaptureActivityHandler;
import com.belsabex.youlaib.decode.InactivityTimer;

import java.io.IOException;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Used for both the left and right channels, on MediaPlayer's 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.50f;
	private static final long VIBRATE_DURATION_MS = 200L;
	private CaptureActivityHandler handler;
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private SharedPreferences preferences;

	/**
	 * cropLeft, cropTop, cropWidth and cropHeight hold the crop rectangle in camera preview
	 * pixels. They stay 0 until initCamera succeeds and are exposed through the public getters.
	 */
	private int cropLeft = 0;
	private int cropTop = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;
	private RelativeLayout containerLayout = null;
	private RelativeLayout cropLayout = null;

	/**
	 * Set to true by initCamera only after the crop rectangle has been stored.
	 */
	private boolean cameraReady = false;

	public boolean isCameraReady() {
		return cameraReady;
	}

	public void setCameraReady(boolean ready) {
		cameraReady = ready;
	}

	public int getCropLeft() {
		return cropLeft;
	}

	public void setCropLeft(int cropLeft) {
		this.cropLeft = cropLeft;
	}

	public int getCropTop() {
		return cropTop;
	}

	public void setCropTop(int cropTop) {
		this.cropTop = cropTop;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr_scan);
		preferences = getSharedPreferences("config", MODE_PRIVATE);

		// Must run before the CameraManager.get() calls in onResume, onPause and toggleTorch.
		CameraManager.init(getApplication());

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		containerLayout = (RelativeLayout) this
				.findViewById(R.id.capture_containter);
		cropLayout = (RelativeLayout) this
				.findViewById(R.id.capture_crop_layout);

		ImageView line = (ImageView) this.findViewById(R.id.capture_scan_line);

		// X stays at 0 while Y moves from the top of the parent to 90% of its height. Each pass
		// takes 1500 ms and reverses forever, so the line sweeps down and back up.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(1500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new LinearInterpolator());
		line.setAnimation(animation);
	}

	/**
	 * Starts true, so the first toggleTorch call closes the light and the second opens it.
	 */
	boolean torchOn = true;

	protected void toggleTorch() {
		if (torchOn) {
			torchOn = false;
			CameraManager.get().closeLight();

		} else {
			torchOn = true;
			CameraManager.get().openLight();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// hasSurface is true when the surface survived the pause; otherwise the camera opens only
		// after surfaceCreated fires.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are the surface type camera preview needs on older Android releases;
			// newer releases ignore the call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent or vibrate mode turns it off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Must come after playBeep is decided; it does nothing when the beep is off or a player
		// already exists.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting handler to null here makes initCamera build a fresh handler on the next resume.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		// Releases the camera while the screen is in the background.
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	public void handleDecodeResult(String result) {

		inactivityTimer.restart();

		playBeepAndVibrate();

		// commit writes synchronously, so "xmid" is saved before RegistActivity starts.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("xmid", result);
		editor.commit();

		Intent intent = new Intent(getApplicationContext(),
				RegistActivity.class);
		startActivity(intent);
		finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);

			// the preview is rotated, so the camera's x and y are swapped
			Point point = CameraManager.get().getCameraResolution();
			int width = point.y;
			int height = point.x;

			// Multiplying before dividing keeps precision in integer math. Example: with a
			// 1280x720 resolution, width is 720. A crop 180 px from the left of a 1080 px
			// container gives x = 180*720/1080 = 120.
			int x = cropLayout.getLeft() * width / containerLayout.getWidth();
			int y = cropLayout.getTop() * height / containerLayout.getHeight();

			int cropWidth = cropLayout.getWidth() * width
					/ containerLayout.getWidth();
			int cropHeight = cropLayout.getHeight() * height
					/ containerLayout.getHeight();

			setCropLeft(x);
			setCropTop(y);
			setCropWidth(cropWidth);
			setCropHeight(cropHeight);

			setCameraReady(true);

		} catch (IOException ioe) {
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// An existing handler is kept rather than replaced.
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if surfaceCreated repeats while hasSurface is
		// already true.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated instead of calling
		// initCamera with a dead surface.
		hasSurface = false;
	}

	/**
	 * Returns null before the camera has opened and after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				// The player is fed the raw resource's descriptor range; the descriptor may be
				// closed once setDataSource returns.
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, so playBeepAndVibrate skips the sound and the
				// next onResume tries again.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// A 200 ms vibration; the app needs the VIBRATE permission for this call.
			vibrator.vibrate(VIBRATE_DURATION_MS);
		}
	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// Rewinds after each play so the next start() plays the beep from the beginning.
			mp.seekTo(0);
		}
	};

}
