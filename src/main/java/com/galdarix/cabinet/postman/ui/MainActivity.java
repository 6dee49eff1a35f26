/*
 * Runs the main screen: a bottom RadioGroup swaps three tab fragments in one container. It also
 * runs startup checks for a notice, app updates, reminders, the alias and an unpaid-order badge.
 * Most work goes through messages to a single Handler, which is also passed to MainModel. The
 * update flow runs GET_UPDATA_CODE, then GET_UPDATE_DATA stores the version, URL and remarks, then
 * GET_VERSION_NAME compares versions and may show the update dialog. The badge flow tries the
 * unpaid count first and falls back to the all-orders count. onResume can jump to a tab named by
 * the launching intent, and a broadcast receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.download.DownloadService;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.DownLoad;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.fragment.HomeFragment;
import com.galdarix.cabinet.postman.fragment.MineFragment;
import com.galdarix.cabinet.postman.fragment.PostRecordFragment;
import com.galdarix.cabinet.postman.model.MainModel;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.BadgeView;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
	
	private RadioGroup mTabs;
	private RadioButton mRBPostRecord;
	private RadioButton mRBMine;
	private Button btn;

	private FragmentManager manager;
	private BaseFragment homeFragment;
	private BaseFragment postRecordFragment;
	private BaseFragment mineFragment;

	List<OrderBox> list = new ArrayList<OrderBox>();
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * True between onResume and onPause; it is public and static so code outside this activity can
	 * check whether the main screen is showing.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private String DownloadUrl;
	private boolean isUp = false;
	/**
	 * Latest version code taken from the update data and compared with the installed version code
	 * in GET_VERSION_NAME.
	 */
	private int lastVersionNo;
	private Intent service;
	/**
	 * Remark rows for the update dialog; it stays null until GET_UPDATE_DATA arrives, and
	 * GET_VERSION_NAME uses that null to tell whether update data exists yet.
	 */
	private ArrayAdapter<String> adapter;
	private MainModel mainModel = null;
	private boolean isForceUpDate = false;

	private BadgeView bageView;
	private static HttpHelper helper = new HttpHelper();


	/**
	 * Message codes for handler; each must stay distinct because handleMessage switches on them.
	 */
	public static final int GET_UPDATE_DATA = 1001;
	public static final int GET_VERSION_NAME = 1002;
	public static final int GET_ZG_CHECK_REMINDER = 1003;
	public static final int GET_ALIAS_CODE = 1004;
	public static final int GET_UNPAY_CODE = 1005;
	public static final int GET_ALLORDER_CODE = 1006;
	public static final int GET_UNPAY_SUCCEED = 1007;
	public static final int GET_UNPAY_FAIL = 1008;
	public static final int GET_ALLORDER_SUCCEED = 1009;
	public static final int GET_ALLORDER_FAIL = 1010;
	public static final int GET_UPDATA_CODE = 1011;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab fragments are made anew below, so none is restored from saved state.
        super.onCreate(null);
		setContentView(R.layout.activity_main);
		// handler is a field initializer, so it already exists when it is passed to MainModel
		// here.
		mainModel = new MainModel(MainActivity.this, handler);
		AppApplication.addActivity(this);
		initializeData();
		registerMessageReceiver();
		// Fetches a system notice. A non-blank result is shown in a dialog built inside
		// runOnUiThread, while an empty, failed or failing request shows nothing.
		helper.getSystemUpdateRemindInfo(this, new JsonHandler<String>() {
			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestJson(String json) {

			}

			@Override
			public void onRequestSuccess(final String result, String msg) {
				if (result != null && !result.trim().equals("")) {
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(MainActivity.this).setTitle("温馨提示")//标题
									.setMessage(result)//内容
									.setPositiveButton("知道了", new DialogInterface.OnClickListener()//确定按钮
									{
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											//按钮事件
											dialogInterface.dismiss();
										}
									})
									.show();
						}
					});

				}
			}

			@Override
			public void onRequestFailure(String errorInfo) {

			}

			@Override
			public void onRequestException(String msg, Throwable throwable) {

			}

			@Override
			public void onRequestTokenTimeout() {

			}

			@Override
			public void onRequestLoginedAnotherDevice() {

			}
		});
	}

	/**
	 * Creates each tab fragment once, binds the views, shows the home tab, attaches the badge to
	 * btn and queues the startup messages; the null checks keep existing fragment instances if
	 * this runs again.
	 */
	protected void initializeData() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
		}

		if (postRecordFragment == null) {
			postRecordFragment = new PostRecordFragment();
		}

		if (mineFragment == null) {
			mineFragment = new MineFragment();
		}

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Kept so onDestroy can stop DownloadService with the same component Intent; nothing in
		// this class starts it.
		service = new Intent(this, DownloadService.class);

		mRBPostRecord = (RadioButton) findViewById(R.id.mRBPostRecord);
		mRBMine = (RadioButton) findViewById(R.id.mRBMine);
		manager = this.getSupportFragmentManager();
		mTabs = (RadioGroup) findViewById(R.id.bottomTabs);
		mTabs.setOnCheckedChangeListener(this);
		// Setting the listener fires nothing, so the home tab is shown by calling the callback
		// directly; this call does not change which button the group has checked.
		onCheckedChanged(mTabs, R.id.box_by_appointment);
		btn = (Button) findViewById(R.id.bt);
		bageView = new BadgeView(this);
		bageView.setBadgeMargin(0, 2, 30, 0);
		bageView.setTargetView(btn);
		bageView.setBackground(9, getResources().getColor(R.color.common_color));
		bageView.setTextColor(getResources().getColor(R.color.common_color));
		bageView.setWidth(AppUtils.dip2px(this, 12));
		bageView.setHeight(AppUtils.dip2px(this, 12));

		// The update check is queued only when the activity was started with no extras, so a
		// launch carrying the argo extra skips it.
		if (this.getIntent().getExtras() == null) {
			handler.sendEmptyMessage(GET_UPDATA_CODE);
		}
		// These messages go through the main-thread handler, so they run after onCreate returns
		// rather than inside it.
		handler.sendEmptyMessage(GET_ZG_CHECK_REMINDER);
		handler.sendEmptyMessage(GET_ALIAS_CODE);
	}

	/**
	 * Created on the main thread, so every case runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_UPDATE_DATA:
					DownLoad downLoad = (DownLoad) msg.obj;
					// lastVersionNo must be a decimal integer string; anything else makes
					// Integer.valueOf throw NumberFormatException.
					lastVersionNo = Integer.valueOf(downLoad.lastVersionNo);
					DownloadUrl = downLoad.lastDownloadUrl;
					isForceUpDate = downLoad.isForceUpdate();

					// Building the dropList...
					adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.item_down_list);

					// Adding the messages to the String Array
					String[] arr = downLoad.lastVersionRemark.split(",");
					for (String s : arr)
						adapter.add(s);
					// The update data is stored before this call, so the comparison in
					// GET_VERSION_NAME has it to use.
					mainModel.getVersion();
					break;
				case GET_VERSION_NAME:
					int versionCode = AppUtils.getVersionCode(MainActivity.this);
					// Without an adapter there is no update data yet, so the update request is
					// queued again instead of comparing. With data, lastVersionNo 12 against
					// installed 10 shows the dialog, while 10 against 10 shows nothing.
					if (adapter != null) {
						if (lastVersionNo > versionCode) { // 最新版本大于本地版本
							mainModel.showUpDataDialog(DownloadUrl, adapter, isForceUpDate);
						}

					} else {
						handler.sendEmptyMessage(MainActivity.GET_UPDATA_CODE);
					}

					break;
				case GET_ZG_CHECK_REMINDER:
					mainModel.getAllBoxReminder();
					break;
				case GET_ALIAS_CODE:
					mainModel.getAlias();
					break;
				case GET_UNPAY_CODE:
					mainModel.getUnPayCount();
					break;
				// An unpaid count shows the badge. If that request fails, the all-orders count is
				// tried, which shows the badge on success and hides it on failure, so only
				// GET_ALLORDER_FAIL hides it.
				case GET_UNPAY_SUCCEED:
					bageView.setVisibility(View.VISIBLE);
					break;
				case GET_ALLORDER_SUCCEED:
					bageView.setVisibility(View.VISIBLE);
					break;
				case GET_ALLORDER_FAIL:
					bageView.setVisibility(View.GONE);
					break;
				case GET_UNPAY_FAIL:
					mainModel.getAllOrderedCount();
					break;
				case GET_UPDATA_CODE:
					mainModel.getUpData();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		Intent intent = getIntent();
		// getIntent keeps returning the launching intent unless it is replaced, so this tab jump
		// repeats on every resume.
		if (intent.getStringExtra("argo") != null) {
			String argo = intent.getStringExtra("argo");
			switch (argo) {
				case "1":
					FragmentTransaction transaction = manager.beginTransaction();
					// If this button was not already checked, setChecked fires onCheckedChanged,
					// which commits its own hide/show transaction before this replace is
					// committed.
					mRBPostRecord.setChecked(true);
					postRecordFragment.setType("1");
					transaction.replace(R.id.mainFragment,postRecordFragment);
					transaction.commit();
					break;
				case "2":
					FragmentTransaction transaction1 = manager.beginTransaction();
					mRBMine.setChecked(true);
					transaction1.replace(R.id.mainFragment,mineFragment);
					transaction1.commit();
					break;

			}
		}
		// The unpaid badge is refreshed on each resume.
		handler.sendEmptyMessage(GET_UNPAY_CODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mMessageReceiver);
		stopService(service);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	/**
	 * Hides all three tabs and then shows the one for checkId in the same transaction, so only one
	 * is visible. An unknown id leaves the transaction uncommitted, so nothing changes.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		FragmentTransaction transaction = manager.beginTransaction();
		hideFragments(transaction);
		switch (checkId) {
			case R.id.box_by_appointment:
				showFragment(homeFragment, transaction);
				break;
			case R.id.mRBPostRecord:
				showFragment(postRecordFragment, transaction);
				break;
			case R.id.mRBMine:
				showFragment(mineFragment, transaction);
				break;
			default:
				break;
		}
	}

	private void showFragment(BaseFragment fragment, FragmentTransaction transaction) {
		// A fragment is added only the first time, because adding one that is already added throws
		// IllegalStateException; later switches show the same instance with its state.
		if (!fragment.isAdded()) {
			transaction.add(R.id.mainFragment, fragment);
		}

		transaction.show(fragment);
		// commitAllowingStateLoss avoids the exception a plain commit throws after
		// onSaveInstanceState, though the change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (postRecordFragment != null) {
			transaction.hide(postRecordFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// A press more than 2000 ms after the last hint shows the hint again and restarts the
		// window, and the first press always lands here because exitTime starts at 0. For example,
		// a hint at 5000 ms followed by a press at 6500 ms is 1500 ms apart, so all activities
		// finish.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.show(this, R.string.tipPressBackAgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			AppApplication.finishAllActivity();
		}
	}

	/**
	 * Reacts only to MESSAGE_RECEIVED_ACTION broadcasts and reads the message and extras strings
	 * from the intent.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");

			}
		}
	}

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early for ordered broadcasts; it has no effect on
		// normal broadcasts.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

}
