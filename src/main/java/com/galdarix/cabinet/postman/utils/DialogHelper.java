/*
 * Shows three kinds of dialogs from static helpers: a two-button confirmation, a spinner
 * ProgressDialog, and a custom loading Dialog built from layout_loading_dialog. The last two are
 * kept in static fields, so stopProgressDlg can dismiss whichever is showing without a Context.
 * Each helper that shows a dialog casts its Context to Activity and skips showing when that
 * Activity is finishing, so callers must pass an Activity.
 */
package com.galdarix.cabinet.postman.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;

public class DialogHelper{
	private static AlertDialog mDialog;
	private static Dialog dialog;
	static ProgressDialog progressDlg;
	public static void showDialog(Context cxt, String title, String content, final OnOkClickListener listenerYes,final OnCancelClickListener listenerNo) {
		// Uses the app's dialog_ok and dialog_cancel strings as button labels.
		showDialog(cxt,cxt.getString(R.string.dialog_ok),cxt.getString(R.string.dialog_cancel),title,content,listenerYes,listenerNo);
	}
	public static void showDialog(Context cxt,String OkTxt,String cancelTxt,String title,String content,
			final OnOkClickListener listenerYes,final OnCancelClickListener listenerNo){
		AlertDialog.Builder builder = new  AlertDialog.Builder(cxt);
		builder.setMessage(content);
		builder.setTitle(title);
		builder.setPositiveButton(OkTxt, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				if(listenerYes!=null){
					listenerYes.onOkClick();
				}
				// Both buttons clear mDialog after calling their listener, which may be null.
				mDialog=null;
			}
		});
		
		builder.setNegativeButton(cancelTxt, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				if(listenerNo!=null){
					listenerNo.onCancelClick();
				}
				mDialog=null;
			}
		});
		// Back press and outside taps cannot dismiss it, so one of the two buttons must be
		// pressed.
		builder.setCancelable(false);
		//在当前的界面弹出
		if(cxt==null){
			return;
		}
		if(((Activity)(cxt)).isFinishing()){
			return;
		}
		mDialog = builder.create();
		if(!mDialog.isShowing()){
			mDialog.show();
		}
	}


	public static void showDialog(Context cxt,int OkTxt,int cancelTxt,int title,int content,
			final OnOkClickListener listenerYes,final OnCancelClickListener listenerNo){
		showDialog(cxt,cxt.getString(OkTxt),cxt.getString(cancelTxt)
				,cxt.getString(title),cxt.getString(content),listenerYes,listenerNo);
	}

	
	/**
	 * While an instance is showing, later calls neither show another one nor change its message.
	 * stopProgressDlg releases it.
	 */
	public static void showProgressDlg(Context ctx,String strMessage){
		if(progressDlg==null || !progressDlg.isShowing()){
			progressDlg = new ProgressDialog(ctx);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.setMessage(strMessage);
			progressDlg.setIndeterminate(false);
			progressDlg.setCancelable(false);
			//在当前的界面弹出
			if(ctx==null){
				return;
			}
			// If the Activity is finishing, the new instance stays in progressDlg unshown, so the
			// next call replaces it.
			if(((Activity)(ctx)).isFinishing()){
				return;
			}
			progressDlg.show();
		}
	}
	
	public static void showProgressDlg(Context ctx){
		showProgressDlg(ctx,"");
	}
	
	public static void stopProgressDlg(){
		// Each dialog is dismissed and released only when showing; a stored one that is not
		// showing is left in place.
		if(progressDlg!=null&&progressDlg.isShowing()){
			progressDlg.dismiss();
			progressDlg = null;
		}
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public interface OnOkClickListener {
		void onOkClick();
	}

	public interface OnCancelClickListener {
		void onCancelClick();
	}


	/**
	 * 加载数据的
	 * */
	public static void showLoadingDialog(Context context, String msg, boolean isCanCancel){
		// Unlike showProgressDlg, a loading dialog that is already showing is reused, but its
		// content view, message and cancel flags are replaced, so a later call does update the
		// text.
		if(dialog==null || !dialog.isShowing()){
			if(context==null){
				return;
			}
			dialog = new Dialog(context, R.style.loading_dialog_style);
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_loading_dialog, null);// 得到加载view
		// An empty msg keeps the layout's own text.
		if(!TextUtils.isEmpty(msg)){
			TextView tv = (TextView) v.findViewById(R.id.id_tv_loading_dialog_text);// 提示文字
			tv.setText(msg);
		}
		dialog.setCancelable(isCanCancel);// 是否可以用“返回键”取消
		dialog.setCanceledOnTouchOutside(isCanCancel);//点击外面的时候是否隐藏(取消)
		dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 显示对话框
		//在当前的界面弹出
		if(((Activity)(context)).isFinishing()){
			return;
		}

		try{
			if(dialog!=null && !dialog.isShowing()){
				dialog.show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
