/*
 * Sends cabinet fault declarations, address-book lookups, address searches, declaration-list pages
 * and follow-up remarks to the server, and reports each outcome to the caller's Handler as a
 * Message. Every public method builds its own AsyncHttpClient with a 10-second timeout. It fills
 * RequestParams from its arguments and from values stored through SPUtil, such as the login name,
 * coordinates and city, then lets HttpHelper append the user mobile and default parameters before
 * posting. The four POST methods that call DialogHelper open a loading dialog on start and close
 * it when a reply or failure arrives. Message codes overlap between methods (1001/1002 are used by
 * three of them), so the Handler's owner must know which request it started.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.entity.DeclareAddressInfo;
import com.galdarix.cabinet.postman.entity.FaultOrderEntity;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FaultModel {
	/**
	 * Read at call time for the stored login name, longitude, latitude and city, so the values
	 * sent are whatever was last saved, or null if nothing was.
	 */
	private SPUtil spUtil;
	private Context mContext;
	/**
	 * Receives every result; the numeric what codes carry the meaning, and success messages
	 * usually carry the parsed reply as obj.
	 */
	private Handler mhandler;
	private HttpHelper helper;
	
	public FaultModel(Context context,Handler handler) {
		this.mContext = context;
		this.mhandler = handler;
		helper = new HttpHelper();
		spUtil = new SPUtil(mContext);
	}
	
	/**
	 * 故障申报
	 */
	public void postDeclareFault(String name, String telephone, String type, String address, String guiziNo, String remark) {
		// A fresh client is built on every call, and setTimeout takes milliseconds, so each
		// request gets 10 seconds.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.setTimeout(10000);
		params.put("name", name);
		// The "phone" field is filled with the stored login name, not the telephone argument; that
		// argument goes out separately as "userTelephone".
		params.put("phone", spUtil.getString("name", null));
		params.put("userTelephone", telephone);
		params.put("type", type);
		params.put("address", address);
		params.put("guiziNo", guiziNo);
		params.put("remark", remark);
		
		params.put("gladEyeKey", "GLAD_EYE_KEY_PLACEHOLDER");
		params.put("userCityCode", UserUtil.getUserCityCode());
		// HttpHelper adds its fields after the request-specific ones; both helpers run on every
		// request in this class.
		helper.addUserMobile(mContext, params);
		helper.addDefaultParams(mContext, params);
		
		httpClient.post(ContactValues.DECLARE_FAULT, params,
				new AsyncHttpResponseHandler() {
			
					@Override
					public void onStart() {
						super.onStart();
						// Returning here only skips the loading dialog; nothing in this callback
						// stops the post, so onSuccess or onFailure still follows.
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							ToastUtils.show(mContext, "请检查您的网络!");
							return;
						}
						DialogHelper.showLoadingDialog(mContext,
								mContext.getString(R.string.loading),true);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// The dialog is closed before parsing so it is gone whatever the reply
						// contains.
						DialogHelper.stopProgressDlg();
						String json = new String(response);
						Gson gson = new Gson();
						DeclareAddressInfo declareFault = gson.fromJson(json, DeclareAddressInfo.class);
						// infoCode is compared as a string: only "200" counts as success and sends
						// message 1001 with the parsed DeclareAddressInfo as obj; any other code
						// sends an empty 1002.
						String result = declareFault.infoCode;
						switch (result) {
						case "200":
							mhandler.obtainMessage(1001,declareFault).sendToTarget();
							break;

						default:
							mhandler.sendEmptyMessage(1002);
							break;
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Transport errors and non-2xx replies are reported with the same 1002 as
						// a refused declaration, so the handler cannot tell them apart.
						DialogHelper.stopProgressDlg();
						mhandler.sendEmptyMessage(1002);
					}
				});
	}
	
	/**
	 * 故障申报地址簿
	 */
	public void postDeclareFaultAddress() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.setTimeout(10000);
		// The nearby address book is requested around the last stored longitude and latitude.
		params.put("longitude", spUtil.getString("longitude", null));
		params.put("latitude", spUtil.getString("latitude", null));
		// Fixed values sent on every address-book call; neither depends on an argument.
		params.put("distance", 5);
		params.put("disYn", 1);
		params.put("userCityCode", UserUtil.getUserCityCode());
		helper.addUserMobile(mContext, params);
		helper.addDefaultParams(mContext, params);
		
		httpClient.post(ContactValues.DECLARE_FAULT_ADDRESS, params,
				new AsyncHttpResponseHandler() {
			
					@Override
					public void onStart() {
						super.onStart();
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							ToastUtils.show(mContext, "请检查您的网络!");
							return;
						}
						DialogHelper.showLoadingDialog(mContext,
								mContext.getString(R.string.loading),true);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						DialogHelper.stopProgressDlg();
						String json = new String(response);
						Gson gson = new Gson();
						DeclareAddressInfo declareAddress = gson.fromJson(json, DeclareAddressInfo.class);
						String result = declareAddress.infoCode;
						switch (result) {
						case "200":
							// Success and failure reuse 1001/1002 from postDeclareFault, so a
							// handler serving both calls must track which request is pending.
							mhandler.obtainMessage(1001,declareAddress).sendToTarget();
							break;

						default:
							mhandler.sendEmptyMessage(1002);
							break;
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						DialogHelper.stopProgressDlg();
						mhandler.sendEmptyMessage(1002);
					}
				});
	}
	
	/**
	 * 故障申报模糊检索
	 */
	public void postDeclareFaultAddressSearch(String address) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.setTimeout(10000);
		// The free-text search is sent together with the stored coordinates and city name, all
		// read when the method is called.
		params.put("searchContext", address);
		params.put("longitude", spUtil.getString("longitude", null));
		params.put("latitude", spUtil.getString("latitude", null));
		params.put("cityName", spUtil.getString("city", null));
		params.put("gladEyeKey", "GLAD_EYE_KEY_PLACEHOLDER");
		params.put("userCityCode", UserUtil.getUserCityCode());
		helper.addUserMobile(mContext, params);
		helper.addDefaultParams(mContext, params);
		
		httpClient.post(ContactValues.DECLARE_FAULT_ADDRESS_SEARCH, params,
				new AsyncHttpResponseHandler() {
			
					@Override
					public void onStart() {
						super.onStart();
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							ToastUtils.show(mContext, "请检查您的网络!");
							return;
						}
						DialogHelper.showLoadingDialog(mContext,
								mContext.getString(R.string.loading),true);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						DialogHelper.stopProgressDlg();
						String json = new String(response);
						Gson gson = new Gson();
						DeclareAddressInfo sercherAddress = gson.fromJson(json, DeclareAddressInfo.class);
						String result = sercherAddress.infoCode;
						switch (result) {
						case "200":
							// Search results use their own codes, 1004 for success with the parsed
							// object and 1005 for failure, so they do not collide with the two
							// calls above.
							mhandler.obtainMessage(1004,sercherAddress).sendToTarget();
							break;

						default:
							mhandler.sendEmptyMessage(1005);
							break;
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						DialogHelper.stopProgressDlg();
						mhandler.sendEmptyMessage(1005);
					}
				});
	}
	
	/**
	 * 故障申报列表数据
	 * @param whereIndex
	 */
	public void getFaultListData(int whereIndex){
		// The token is read from AppApplication when the page is requested and sent as an ordinary
		// form field.
		String serrvertoken = AppApplication.getToken();
		AsyncHttpClient httpclient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpclient.setTimeout(10000);
		params.put("phone", spUtil.getString("name", null));
		params.put("source", "4");
		params.put("orderId", "0");
		// whereIndex goes out unchanged as the offset with a fixed length of 10; this class keeps
		// no paging state, so the caller must advance whereIndex itself.
		params.put("offset", ""+whereIndex);
		params.put("length", "10");
		params.put("token", serrvertoken);
		params.put("userCityCode", UserUtil.getUserCityCode());
		helper.addUserMobile(mContext, params);
		helper.addDefaultParams(mContext, params);
		
		httpclient.post(ContactValues.FAULT_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // This call shows no loading dialog, so a missing network only produces the toast.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "请检查您的网络!");
                    return;
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            	// An empty body only shows a toast and sends no message, so a caller waiting for 2
            	// or 3 gets neither in this case.
            	if (responseBody == null) {
					ToastUtils.show(mContext, "我的申报列表无返回数据");
				}else {
					String result = new String(responseBody);
		            FaultOrderEntity faultOrderEntity = GsonUtils.fromJson(result,FaultOrderEntity.class);
		            // FaultOrderEntity exposes infoCode as an int: any value other than 200 sends
		            // an empty 3, and 200 sends 2 with the entity as obj.
		            if(faultOrderEntity.getInfoCode() != 200){
		            	mhandler.sendEmptyMessage(3);
		            }else{
		            	mhandler.obtainMessage(2, faultOrderEntity).sendToTarget();
		            }
				}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	// Failure sends 3 with no toast and, since none was shown, no dialog to close.
            	mhandler.sendEmptyMessage(3);
            }
        });
	}
	
	/**
	 * 追加申报
	 * @param remark
	 * @param declareId
	 */
	public void plusDeclare(String remark,String declareId) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.setTimeout(10000);
		// The remark is attached to the existing declaration named by declareId, and the stored
		// city name goes with it.
		params.put("remark", remark);
		params.put("declareId", declareId);
		params.put("cityName", spUtil.getString("city", null));
		
		params.put("gladEyeKey", "GLAD_EYE_KEY_PLACEHOLDER");
		params.put("userCityCode", UserUtil.getUserCityCode());
		helper.addUserMobile(mContext, params);
		helper.addDefaultParams(mContext, params);
		
		
		httpClient.post(ContactValues.PLUS_DECLARE, params,
				new AsyncHttpResponseHandler() {
			
					@Override
					public void onStart() {
						super.onStart();
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							ToastUtils.show(mContext, "请检查您的网络!");
							return;
						}
						DialogHelper.showLoadingDialog(mContext,
								mContext.getString(R.string.loading),true);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						DialogHelper.stopProgressDlg();
						String json = new String(response);
						Gson gson = new Gson();
						DeclareAddressInfo plusDeclare = gson.fromJson(json, DeclareAddressInfo.class);
						String result = plusDeclare.infoCode;
						switch (result) {
						case "200":
							// Success here sends an empty 1001, unlike postDeclareFault, so a
							// handler that reads msg.obj must allow null for this call.
							mhandler.sendEmptyMessage(1001);
							break;

						default:
							mhandler.sendEmptyMessage(1002);
							break;
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						DialogHelper.stopProgressDlg();
						mhandler.sendEmptyMessage(1002);
					}
				});
	}
}
