/*
 * Shows the about screen: version label, an update-check button and a link to the bundled user
 * agreement page. initializeData starts the update request, then wires the views. A successful
 * response goes through the main-thread handler, which stores the remote DownLoad, its version
 * number and download URL, and restyles the check button. Clicking the button compares the
 * installed version code with that stored number and, when the remote one is higher, lists the
 * release notes and can start DownloadService with the URL.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.download.DownloadService;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.DownLoad;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.BadgeView;
import com.galdarix.cabinet.postman.utils.IntentUtil;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.CustomDialog;
import com.galdarix.cabinet.postman.widget.TitleBar;

/**
 * 关于我们 页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message what code that marks the update result, so handleMessage can recognise it.
	 */
	private static final int GET_UPDATE_DATA = 1001;
	private HttpHelper helper;
	/**
	 * versionNo is the installed version code; lastVersionNo stays 0 until a response arrives, so
	 * an early click always gets the up-to-date toast.
	 */
	private int versionNo, lastVersionNo;
	private TextView cheked_button;
	private TextView protocolBtn;
	private TextView tv_versionName;
	private TitleBar mTitleBar;
	private BadgeView bageView;
	private String DownloadUrl, url, name;
	/**
	 * Latest update response; onClick reads its lastVersionRemark, and only after the version
	 * comparison has passed.
	 */
	private DownLoad downLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeData();
	}

	@Override
	protected void initializeData() {
		setContentView(R.layout.activity_web);
		AppApplication.addActivity(this);
		// The request can start before the views are looked up because its result goes through the
		// handler queue, which is processed on the main thread only after this method returns.
		upDate();
		versionNo = AppUtils.getVersionCode(this);
		mTitleBar = findViewById(R.id.title_bar);
		mTitleBar.getTitleView().setTextSize(18);//设置标题大小
		mTitleBar.setTitle("关于我们");

		cheked_button = findViewById(R.id.cheked_button);
		cheked_button.setOnClickListener(this);

		protocolBtn = findViewById(R.id.protocol);
		protocolBtn.setOnClickListener(this);

		tv_versionName = findViewById(R.id.tv_versionName);
		tv_versionName.setText("兔喜投递 V" + AppUtils.getVersionName(this));
		// The badge is attached to the check button, but handleMessage hides it in both outcomes.
		bageView = new BadgeView(this);
		bageView.setBadgeMargin(0, 0, 0, 0);
		bageView.setTargetView(cheked_button);
		bageView.setBackground(9, getResources().getColor(R.color.common_color));
		bageView.setTextColor(getResources().getColor(R.color.common_color));
		bageView.setWidth(25);
		bageView.setHeight(25);

		mTitleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cheked_button: {
				// Example: installed code 12 and remote code 13 opens the dialog; 13 and 13, or 14
				// and 13, shows the toast.
				if (versionNo < lastVersionNo) {
					ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_down_list);
					// Release notes arrive as one comma-separated string, and each part becomes a
					// list row: "a,b" gives two rows.
					String[] split = downLoad.lastVersionRemark.split(",");
					for (int i = 0; i < split.length; i++) {
						adapter.add(split[i]);
					}
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setAdapter(adapter);
					builder.setTitle("发现新版本");
					builder.setNegativeButton("立即更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Network type 4 starts the download at once; any other type
									// first asks for confirmation, and both paths pass the same
									// "url" extra.
									if (NetworkUtils.getNetWorkType(AboutUsActivity.this) == 4) {
										Intent intent = new Intent(AboutUsActivity.this, DownloadService.class);
										intent.putExtra("url", DownloadUrl);
										startService(intent);
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(AboutUsActivity.this);
										builder.setTitle("温馨提示：");
										builder.setMessage("当前为移动网络是否继续下载?");
										builder.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
																		int which) {
														dialog.dismiss();
													}
												});
										builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(AboutUsActivity.this, DownloadService.class);
												intent.putExtra("url", DownloadUrl);
												startService(intent);
												dialog.dismiss();
											}
										});
										builder.show();
									}

								}
							});
					builder.create().show();
				} else {
					ToastUtils.show(this, "当前版本已是最新版本，欢迎使用");
				}
				break;
			}
			case R.id.protocol: {
				Bundle mBundle = new Bundle();
				mBundle.putString("title", "用户协议与隐私政策");
				// LocalWebActivity receives the title and the local asset address through this
				// bundle.
				mBundle.putString("url", "file:///android_asset/protocol.html");
				IntentUtil.startActivity(this, LocalWebActivity.class, mBundle);
				break;
			}
		}
	}

	/**
	 * 检查更新
	 */
	private void upDate() {
		helper = new HttpHelper();
		// Only a success with a non-null result is acted on; every other callback is empty, so a
		// failed check leaves the version fields unchanged.
		helper.upDate(this, new JsonHandler<DownLoad>() {
			@Override
			public void onRequestSuccess(DownLoad result, String msg) {
				if (result != null) {
					handler.obtainMessage(GET_UPDATE_DATA, result).sendToTarget();
				}
			}

			@Override
			public void onRequestException(String s, Throwable throwable) {
			}

			@Override
			public void onRequestFailure(String errorInfo) {
			}

			@Override
			public void onRequestJson(String json) {
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
			}

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestTokenTimeout() {
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GET_UPDATE_DATA) {
				downLoad = (DownLoad) msg.obj;
				// The version arrives as a string and is parsed, e.g. "13" becomes 13.
				lastVersionNo = Integer.valueOf(downLoad.lastVersionNo).intValue();
				DownloadUrl = downLoad.lastDownloadUrl;
				// A higher remote version gives the button red text and a red shape; otherwise it
				// gets gray text and a gray shape.
				if (versionNo < lastVersionNo) {
					cheked_button.setTextColor(getResources().getColor(R.color.common_color));
					cheked_button
							.setBackground(ContextCompat.getDrawable(AboutUsActivity.this, R.drawable.shape_about_us_red));
					bageView.setVisibility(View.GONE);


				} else {
					cheked_button.setTextColor(getResources().getColor(R.color.text_gray0_color));
					cheked_button.setBackground(
							ContextCompat.getDrawable(AboutUsActivity.this, R.drawable.shape_about_us_gray));
					bageView.setVisibility(View.GONE);
				}
			}
		}
	};

}
