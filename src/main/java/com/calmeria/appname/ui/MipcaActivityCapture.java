/*
 * Scans QR codes from the camera on a background decode thread. onResume opens the camera and
 * starts the thread, which takes preview frames, decodes each with ZXing, and waits RETRY_DELAY
 * after each miss. The first text found is posted to the main thread, where handleDecode stops
 * scanning and returns it. onPause stops the thread and releases the camera, so each resume starts
 * with a fresh camera and thread.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import device.camera.PictureCamera;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：从相机预览中识别二维码，识别到的文字以"result"返回(RESULT_OK)
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {

	/** 一帧没有识别出来时，隔多久再取下一帧 */
	private static final long RETRY_DELAY = 500;

	private RelativeLayout rl_back;
	private TextView tv_scan_tip;

	private PictureCamera camera;
	private MultiFormatReader reader;
	private Thread decodeThread;
	/**
	 * Written on the main thread and read by the decode loop; volatile makes a stop visible to
	 * that thread without locking.
	 */
	private volatile boolean scanning;
	/**
	 * Results come back through this handler so that setResult and finish run on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_scan_tip = (TextView) findViewById(R.id.tv_scan_tip);
		tv_scan_tip.setText(R.string.scan_text);
		rl_back.setOnClickListener(this);

		reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If opening fails, the screen ends with RESULT_CANCELED and scanning never starts.
			camera = PictureCamera.open();
		} catch (IOException e) {
			Logger.i("打开相机失败：" + e.getMessage());
			ToastUtil.show("相机打开出错，请检查相机权限");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		startScan();
	}

	@Override
	protected void onPause() {
		stopScan();
		super.onPause();
	}

	private void startScan() {
		scanning = true;
		decodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (scanning) {
					String text = decodeFrame();
					if (text != null) {
						final String result = text;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								handleDecode(result);
							}
						});
						// The thread ends after posting one result, so each scan session delivers
						// at most one decode.
						return;
					}
					try {
						// When no code is found, each failed frame waits 500 ms, which gives at
						// most about two tries per second.
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "decode");
		decodeThread.start();
	}

	private void stopScan() {
		scanning = false;
		if (decodeThread != null) {
			// interrupt wakes the loop from its sleep so join returns promptly. The camera is
			// released only after join, so no frame is still being read from it.
			decodeThread.interrupt();
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt status if the main thread itself is interrupted while
				// waiting.
				Thread.currentThread().interrupt();
			}
			decodeThread = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/** 取一帧识别，识别不出返回null */
	private String decodeFrame() {
		// Read once into a local so the null check and the frame read use the same object.
		PictureCamera current = camera;
		if (current == null) {
			return null;
		}
		try {
			PictureCamera.PreviewFrame frame = current.takePreviewFrame();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height,
					0, 0, frame.width, frame.height, false);
			Result rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return rawResult.getText();
		} catch (NotFoundException e) {
			return null;
		} catch (IOException e) {
			Logger.i("读取预览失败：" + e.getMessage());
			return null;
		} finally {
			// Clears the reader's per-decode state after every attempt, whether it succeeded or
			// failed.
			reader.reset();
		}
	}

	/** 识别成功，把结果交给打开本界面的界面 */
	private void handleDecode(String result) {
		// A result posted just before onPause can still arrive after scanning has stopped; it is
		// then dropped here.
		if (!scanning) {
			return;
		}
		stopScan();
		// An empty decoded text counts as a failure and returns RESULT_CANCELED; otherwise the
		// text goes back under the key result.
		if (result == null || result.length() == 0) {
			ToastUtil.show("扫描失败!");
			setResult(RESULT_CANCELED);
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
