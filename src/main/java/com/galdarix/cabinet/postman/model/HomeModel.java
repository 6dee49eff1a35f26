/*
 * Supplies the home screen: the navigation grid built from resource arrays, the user's mail and
 * pickup count split into digits, the banner list and a "coming soon" dialog. The grid method is
 * synchronous and returns its list directly. The count and banner requests run asynchronously and
 * report through the constructor's Handler, with 1002/1003 for the count and 1005/1004 for
 * banners. The constructor creates the HttpHelper and SPUtil that both requests use.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.BannerInfo;
import com.galdarix.cabinet.postman.entity.HomeData;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.view.CommonDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页获取相关的数据
 */
public class HomeModel {
	private Context mContext;
	private Handler mhandler;
	private HttpHelper helper;
	private SPUtil spUtil;
	/**
	 * Replaced by a new list on every getHomeListByJosn call; lists already returned to callers
	 * are not changed.
	 */
	private ArrayList<HomeData> homeDatas;

	public HomeModel(Context context, Handler handler) {
		this.mContext = context;
		this.mhandler = handler;
		helper = new HttpHelper();
		spUtil = new SPUtil(mContext);
	}

	/**
	 * 从资源数组home_name和home_logo获取首页导航的数据列表,得到HomeData实体集合
	 * @return
	 */
	public ArrayList<HomeData> getHomeListByJosn() {
		homeDatas = new ArrayList<HomeData>();
		String[] homeList = mContext.getResources().getStringArray(R.array.home_name);
		TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.home_logo);
		// The logo array sets the item count, so home_name must have at least as many entries;
		// extra names are ignored.
		int lenght = typedArray.length();
		int[] logoList = new int[lenght];
		for (int i = 0; i < lenght; i++) {
			// getResourceId returns the default 0 for an entry that is not a resource reference.
			logoList[i] = typedArray.getResourceId(i, 0);
		}
		for (int i = 0; i < lenght; i++) {
			HomeData data = new HomeData();
			data.title = homeList[i];
			data.icon_resId = logoList[i];
			homeDatas.add(data);
		}
		return homeDatas;
	}

	/**
	 * 获取用户邮寄件、柜取件的数量
	 */
	public void getPostCount() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.setTimeout(10000);
		// Only the stored login name identifies the user; the count comes back in the data field
		// of the reply.
		params.put("phone",spUtil.getString("name", null));

		params.put("gladEyeKey", "GLAD_EYE_KEY_PLACEHOLDER");
		params.put("userCityCode", UserUtil.getUserCityCode());
		helper.addUserMobile(mContext, params);
		helper.addDefaultParams(mContext, params);
		
		httpClient.post(ContactValues.HOME_POST_COUNT, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							ToastUtils.show(mContext, "请检查您的网络!");
							return;
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String json = new String(response);
						int code = JsonUtils.getInfoCode(json);
						switch (code) {
						case 200:
							// Non-empty data is parsed as an int and split by cutPostCount, e.g.
							// "357" reaches the handler as {7, 5, 3, 0} in message 1002; empty
							// data is treated like a failure and sends 1003.
							String data = JsonUtils.getData(json);
							if (!TextUtils.isEmpty(data)) {
								int dataNumber = Integer.parseInt(data);
								mhandler.obtainMessage(
										1002,
										cutPostCount(dataNumber)).sendToTarget();
								break;
							} else {
								mhandler.sendEmptyMessage(1003);
								break;
							}

						default:
							mhandler.sendEmptyMessage(1003);
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mhandler.sendEmptyMessage(1003);
					}
				});
	}
	
	/**
	 * 将数据库获取的邮寄信息条数，进行拆分处理，由于显示范围为千，所以只拆分为千位,百位,十位,个位
	 * @return
	 */
	public int[] cutPostCount(int data){
		// Digits are stored least significant first: index 0 holds units and index 3 thousands.
		int[] postCount = new int[4];		
		int whereInt = 4;
		int intCear = 0;
		for (int i = 0; i < whereInt; i++) {
			// The division is done in double, so the test holds for every non-zero data and
			// intCear ends at 4; it stays 0 only for data 0, where the array is already all zeros.
			if (data/Math.pow(10, i)!=0) {
				intCear ++;
			}
		}

		// Trace for 12345: digits 5, 4, 3, 2 are taken and the ten-thousands digit is dropped, so
		// only the last four digits are kept.
		for (int i = 0; i < intCear; i++) {
			postCount[i] = data%10;
			data = data/10;
		}
		return postCount;
	}

	/**
	 * 对话框处理
	 */
	public void showDialog() {
		final CommonDialog commonDialog = new CommonDialog(mContext);
		commonDialog.show();
		commonDialog.setDialogTitle("提示");
		commonDialog.setDialogMessage("此功能即将上线，敬请期待！");
		commonDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		// Touching outside does not close the dialog; the right button's listener is the only
		// dismissal this method sets up.
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setRightText("确定");
		commonDialog.setRightBtnColor(mContext.getResources().getColor(R.color.blue_light));
		commonDialog.setRightTextBlod();
		commonDialog.setBtnRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check keeps dismiss from running on a dialog that is already
				// closed.
				if (commonDialog.isShowing()) {
					commonDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 获取广告栏信息
	 */
	public void getBannerList(){
		// HttpHelper builds and sends the request; this handler only maps its outcomes to
		// messages.
		helper.getBannerList(mContext, new JsonHandler<List<BannerInfo>>() {
			@Override
			public void onRequestStart() {

                // Only a toast; there is no dialog here and no early return.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "请检查您的网络!");
                }
			}

			@Override
			public void onRequestSuccess(List<BannerInfo> result, String msg) {

				// A result that passes ValidateUtils.validateConnection goes out as obj of message
				// 1005; otherwise 1004, the same code sent by each failure callback below.
				if (ValidateUtils.validateConnection(result)) {
					mhandler.obtainMessage(1005, result).sendToTarget();
				} else {
					mhandler.sendEmptyMessage(1004);
				}
			}

			@Override
			public void onRequestJson(String json) {

			}

			@Override
			public void onRequestFailure(String error) {
				Log.d("HomeModel", "onRequestFailure");
				mhandler.sendEmptyMessage(1004);
			}

			@Override
			public void onRequestException(String msg, Throwable t) {
				Log.d("HomeModel", "onRequestException");
				mhandler.sendEmptyMessage(1004);
			}

			@Override
			public void onRequestTokenTimeout() {
				Log.d("HomeModel", "onRequestTokenTimeout");
				mhandler.sendEmptyMessage(1004);
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				Log.d("HomeModel", "onRequestLoginedAnotherDevice");
				// Being logged in on another device clears local data and signs out instead of
				// messaging the handler, so no 1004 is sent in this case.
				AppUtils.clearDataAndSignOut(mContext);
			}
		});
	}
}
