/*
 * Scans a cabinet's QR code, reads its terminalNo entry and posts it on the default EventBus as a
 * ScanEvent, then closes. The event also carries the value the caller passed as
 * extra_from_recycle. Camera, decoding, beep and inactivity handling come from ScanLoginActivity.
 * This class only sets the hint and decides what a decoded result means.
 */
package com.galdarix.cabinet.postman.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.Utils;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.Express;
import com.galdarix.cabinet.postman.entity.ScanEvent;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 扫描智能柜号二维码界面
 */
public class ScanCabinetNoActivity extends ScanLoginActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private TextView hint;
	private Express mExpress;
	private String extraValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppApplication.addActivity(this);
		mExpress = (Express) getIntent().getSerializableExtra("extra_to_post_details");
		extraValue = getIntent().getStringExtra("extra_from_recycle");
		hint = (TextView) findViewById(R.id.capture_top_hint);
		//设置top hint的字体颜色
		hint.setTextColor(getColor(R.color.color_white));
		hint.setText("扫描平整的快递单 效率更高");
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		// A null result is treated like empty text: it only produces a failure toast and does not
		// restart the preview.
		String rawResult = result == null ? null : result.getText();
		if(TextUtils.isEmpty(rawResult)) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> contents = Utils.getQRCodeContent(rawResult);
			// An empty map means the text did not parse into key-value content, so the user is
			// told to rescan and the preview restarts through the inherited handler. A parsed map
			// without terminalNo still posts, with a null scanResult.
			if(!contents.isEmpty()) {
				ScanEvent scanEvent = new ScanEvent();
				scanEvent.scanResult = contents.get("terminalNo");
				scanEvent.extra = extraValue;
				EventBus.getDefault().post(scanEvent);
				finish();
			} else {
				ToastUtils.show(this, R.string.rescan_code_error);
				handler.sendEmptyMessage(R.id.restart_preview);
			}
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		extraValue = null;
	}

}
