/*
 * Scans a waybill barcode and accepts it only when every character is a digit. It forwards the
 * code as scancode to a next screen chosen from the extras it was started with. With no extras it
 * goes to SubscribePostActivity. A non-empty post_send_order sends it to MailEditActivity along
 * with the passed PostSend. Any other extras, as from RecordSearchActivity's scan button, send it
 * to RecordSearchActivity. The manual-entry panel skips scanning and opens MailEditActivity
 * directly.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.PostSend;
import com.galdarix.cabinet.postman.entity.ScanEvent;
import com.galdarix.cabinet.postman.utils.ToastUtil;

/**
 * 扫描快递单号条形码界面
 */
public class ScanExpressNoActivity extends ScanLoginActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private RelativeLayout imEidt;
	/**
	 * The outgoing extras, filled while handling a scan or the manual-entry click.
	 */
	private Bundle bundle;
	/**
	 * The extras from the starting intent, null when it was started without any. They decide where
	 * a scanned code is sent.
	 */
	private Bundle argo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		argo = getIntent().getExtras();
		bundle = new Bundle();

		imEidt = (RelativeLayout)findViewById(R.id.im_eidt);
		if (argo != null){
			if (TextUtils.isEmpty(argo.getString("post_send_order"))){
				imEidt.setVisibility(View.GONE);
			} else {
				imEidt.setVisibility(View.VISIBLE);
			}
		} else {
            imEidt.setVisibility(View.GONE);
        }
		findViewById(R.id.capture_edit).setOnClickListener(this);
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		String scanResult = result.getText();
		if (TextUtils.isEmpty(scanResult)) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			ScanEvent scanEvent = new ScanEvent();
			scanEvent.scanResult = scanResult;
			// The code is stored before the digit check. The next code that passes the check
			// overwrites a rejected one.
			bundle.putString("scancode", scanResult);
			if(!isNumeric(scanResult)) {
				ToastUtil.showToast(ScanExpressNoActivity.this , "您扫描的条形码有误");
				if(handler != null) {
					// Restarting the preview and decoding keeps the camera scanning after a
					// rejected code.
					handler.restartPreviewAndDecode();
				}
			} else {
				if (argo != null){
					if (!TextUtils.isEmpty(argo.getString("post_send_order"))){
						PostSend mPostSend = (PostSend)argo.getSerializable("PostSend");
						bundle.putSerializable("PostSend", mPostSend);
						bundle.putString("post_send_order", "post_send_order");
						gotoActivity(MailEditActivity.class, true, bundle);
						finish();
					} else {
						gotoActivity(RecordSearchActivity.class, true, bundle);
						finish();
					}
				} else {
					gotoActivity(SubscribePostActivity.class, true, bundle);
					finish();
				}
			}
		}
	}
	/**
	 * 手动输入信息
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.capture_edit:
				// Reached only through capture_edit, whose panel onCreate shows only when argo
				// carries post_send_order.
				PostSend mPostSend = (PostSend) argo.getSerializable("PostSend");
				bundle.putSerializable("PostSend", mPostSend);
				bundle.putString("post_send_order", "post_send_order");
				gotoActivity(MailEditActivity.class, true, bundle);
				finish();
				break;
		}
	}

	/**
	 * 启动Activity
	 */
	@Override
	public void gotoActivity(Class<?> cls, boolean isCloseCurrentActivity, Bundle bundle) {
		Intent intent = new Intent(ScanExpressNoActivity.this, cls);
		// With a null bundle the target starts with no extras.
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if(isCloseCurrentActivity) {
			finish();
		}
	}
	/**
	 * 判断是否纯数字
	 */
	public static boolean isNumeric(String str){
		// Character.isDigit accepts digits from any Unicode script, not only 0 to 9. An empty
		// string returns true, though handleDecode rejects empty text before calling this.
		for(int i=0;i<str.length();i++){
			if(!Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}
}
