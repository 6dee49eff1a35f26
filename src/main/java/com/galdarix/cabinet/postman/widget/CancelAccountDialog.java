/*
 * Dialog built through a Builder in one of two forms chosen by type: SHOWTYPE_OPERATE shows a
 * layout with confirm and cancel buttons, and SHOWTYPE_TIP shows a layout with only a confirm
 * button. create() inflates the chosen layout, attaches the stored listeners and returns a new
 * dialog on each call. Listeners must be set before create(), since they are bound there and never
 * later.
 */
package com.galdarix.cabinet.postman.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galdarix.cabinet.postman.R;

public class CancelAccountDialog extends Dialog{
	
	public static final int SHOWTYPE_OPERATE = 1;
    public static final int SHOWTYPE_TIP = 2;
	public CancelAccountDialog(Context context, int theme) {
		super(context, theme);		
	}
	
	public CancelAccountDialog(Context context) {
		super(context);
	}
	
	public static class Builder{
		private Context mContext;
		private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private CancelAccountDialog mDialog;
        private OnClickListener positiveButtonClickListener,negativeButtonClickListener;
        /**
         * Starts at 0, which matches neither show type; the constructor overwrites it with the
         * caller's type.
         */
        private int mType = 0;
        LayoutInflater inflater = null;
        Button btnComfirm;
        Button btnCancel;
        View mView;
        /**
         * type should be SHOWTYPE_OPERATE or SHOWTYPE_TIP, because create() inflates a layout only
         * for those two.
         */
        public Builder(Context context, int type) {
			this.mContext = context;
			this.mType = type;
        }
        
        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }
        
        /**
         * Only stored here; create() binds it, so calling this after create() has no effect on
         * dialogs already built.
         */
        public Builder setPositiveButton( OnClickListener listener) {
            positiveButtonClickListener = listener;
            return this;
        }
        
        public Builder setNegativeButton(OnClickListener listener) {
        	negativeButtonClickListener = listener;
            return this;
        }
        
        public CancelAccountDialog create() {
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// instantiate the dialog with the custom Theme
			mDialog = new CancelAccountDialog(mContext,R.style.CustomDialog);
			// Outside taps are ignored, but setCancelable(true) still lets the back key cancel the
			// dialog.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(true);
			
			if (mType == SHOWTYPE_OPERATE) {
	            // set the confirm button
				mView = inflater.inflate(R.layout.cancelaccount_dialog_layout, null);
				btnComfirm = (Button) mView.findViewById(R.id.btn_comfirm);
				btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
				// A null listener leaves the button without a click handler, so tapping it does
				// nothing and the dialog stays open; listeners receive the dialog and can dismiss
				// it themselves.
				if (negativeButtonClickListener != null) {
					btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);

						}
					});
				}

				if (positiveButtonClickListener != null) {
					btnComfirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				
				mDialog.addContentView(mView, new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(mType == SHOWTYPE_TIP){
				mView = inflater.inflate(R.layout.cancelaccount_refuse_dialog_layout, null);
				btnComfirm = (Button) mView.findViewById(R.id.btn_comfirm);
				// The tip form has only a confirm button, so any negative listener is ignored
				// here.
				if (positiveButtonClickListener != null) {
					btnComfirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				
				mDialog.addContentView(mView, new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
            
            // set the dialog content
            mDialog.setContentView(mView);
            return mDialog;
        }
		
	}

}
