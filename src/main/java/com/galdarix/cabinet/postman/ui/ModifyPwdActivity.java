/*
 * Lets a signed-in user change their password. Three fields are checked locally, the old password
 * is compared with the stored one, and only then is the change sent through HttpHelper.modifyPwd.
 * On success the app clears its data and signs out, so the user must sign in again.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.CheckPswUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class ModifyPwdActivity extends BaseActivity {
	private TitleBar titleBar;
	private EditText pswEditor;
	private EditText newPswEditor;
	private EditText confirmPswEditor;
	private Button next;

	/**
	 * Sets the layout and registers with AppApplication; the view lookups in onCreate need this
	 * layout set first, or findViewById returns null.
	 */
	@Override
	protected void initializeData() {
		setContentView(R.layout.activity_modify_pwd);
		AppApplication.addActivity(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.getTitleView().setTextSize(18);
		pswEditor = (EditText) findViewById(R.id.psw_editor);
		newPswEditor = (EditText) findViewById(R.id.new_psw_editor);
		confirmPswEditor = (EditText) findViewById(R.id.confirm_psw_editor);
		next = (Button) findViewById(R.id.next);
		titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {

			@Override
			public void onRightClick() {

			}

			@Override
			public void onLeftClick() {
				ModifyPwdActivity.this.finish();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextClick();
			}
		});
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and stops. All three
	 * fields must pass validateString, the new password must pass CheckPswUtils.checkPas, both new
	 * entries need at least 6 characters and must match, and the old password must equal the
	 * decrypted stored one.
	 */
	private void nextClick() {
		String psw = pswEditor.getText().toString();
		String newPsw = newPswEditor.getText().toString();
		String confirmPsw = confirmPswEditor.getText().toString();
		if (!ValidateUtils.validateString(psw)) {
			ToastUtils.show(this, R.string.psw_hint_oldtip);
			return;
		}
		if (!ValidateUtils.validateString(newPsw)) {
			ToastUtils.show(this, R.string.errorPwdNotNull);
			return;
		}
		if (!ValidateUtils.validateString(confirmPsw)) {
			ToastUtils.show(this, R.string.errorPwd2NotNull);
			return;
		}
		// Complexity is tested before length, so a short password that checkPas rejects gets the
		// too-simple message rather than the length one.
		if (!CheckPswUtils.checkPas(newPsw)) {
			ToastUtils.show(this, "新密码过于简单，请重新设置！");
			return;
		}
		// For example, a new password "abc12" that passed checkPas has length 5 and stops here
		// even if the confirmation matches.
		if (newPsw.length() < 6 || confirmPsw.length() < 6) {
			ToastUtils.show(this, R.string.errorPwdLength);
			return;
		}
		// For example, "abc123" and "abc124" both pass the length check but stop here.
		if (!newPsw.equals(confirmPsw)) {
			ToastUtils.show(this, R.string.errorPwdNotEq);
			return;
		}
		// The old password is checked locally against the decrypted
		// AppApplication.getUser_2().password, so a wrong one is rejected before any request is
		// made.
		if (!psw.equals(DigestUtils.decrypt(AppApplication.getUser_2().password))) {
			ToastUtils.show(this, R.string.errorOldPwdNotEq);
			return;
		}
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.modifyPwd(this, psw, newPsw, new JsonHandler<String>() {
			@Override
			public void onRequestStart() {
				// The progress dialog opened here is closed in the success, failure and exception
				// callbacks.
				DialogHelper.showProgressDlg(ModifyPwdActivity.this, getString(R.string.loading));
			}

			@Override
			public void onRequestJson(String json) {

			}

			@Override
			public void onRequestSuccess(String result, String msg) {
				DialogHelper.stopProgressDlg();
				ToastUtils.show(ModifyPwdActivity.this, R.string.successModifyPwd);
				// The user is signed out after a successful change, so they have to sign in again.
				AppUtils.clearDataAndSignOut(ModifyPwdActivity.this);
				ModifyPwdActivity.this.finish();
			}

			@Override
			public void onRequestFailure(String errorInfo) {
				DialogHelper.stopProgressDlg();
				ToastUtils.show(ModifyPwdActivity.this, errorInfo);
			}

			@Override
			public void onRequestException(String msg, Throwable throwable) {
				DialogHelper.stopProgressDlg();
				ToastUtils.show(ModifyPwdActivity.this, getString(R.string.error_get_data));
			}

			// A token timeout and a login from another device both end the session by signing out.
			@Override
			public void onRequestTokenTimeout() {
				AppUtils.clearDataAndSignOut(ModifyPwdActivity.this);
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				AppUtils.clearDataAndSignOut(ModifyPwdActivity.this);
			}
		});
	}
}
