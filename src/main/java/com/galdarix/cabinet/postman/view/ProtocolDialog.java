/*
 * Shows a dialog that cannot be cancelled, with a title, a message and two buttons whose taps go
 * to one listener. Callers store the title and message before show(). onCreate builds the view and
 * wires the buttons once, and each show() then copies the stored values into the views. A
 * spannable message takes precedence over a plain one and gets link movement, so clickable spans
 * in it respond to taps.
 */
package com.galdarix.cabinet.postman.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;

/**
 * 用户授权信息
 */

public class ProtocolDialog extends Dialog {

  private TextView tipText;
  private String positiveText;
  private String negativeText;
  private TextView titleTv, protocolMsg;
  private Button negativeBtn, positiveBtn;
  private String mMessage, mTitle;
  private SpannableStringBuilder mMsgSpan;
  private boolean isNegativeBtnShow = true;
  public OnClickBottomListener onClickBottomListener;

  public interface OnClickBottomListener {
    void onPositiveClick();
    void onNegativeClick();
  }

  public ProtocolDialog(Context context) {
    super(context, R.style.ProtocolDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_protocol);
    // Neither a touch outside nor the back key closes the dialog, and the buttons only call the
    // listener, so it stays open until the caller dismisses it.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    initView();
    initEvent();
  }

  @Override
  public void show() {
    super.show();
    // Runs after super.show() because the first show() triggers onCreate, which looks up the
    // views; before that the view fields are null.
    resetDialog();
  }

  private void resetDialog() {
    if (mMessage != null) {
      protocolMsg.setText(mMessage);
    }
    // Applied after the plain message, so when both are set the spannable text wins.
    if (mMsgSpan != null) {
      protocolMsg.setText(mMsgSpan);
      protocolMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }
    // A null or empty title leaves the title text from the layout in place.
    if (!TextUtils.isEmpty(mTitle)) {
      titleTv.setText(mTitle);
    }
  }

  private void initView() {
    titleTv = findViewById(R.id.protocol_dialog_title);
    protocolMsg = findViewById(R.id.protocol_msg);
    negativeBtn = findViewById(R.id.negative_btn);
    positiveBtn = findViewById(R.id.positive_btn);
  }

  /**
   * The listener must be set before either button is tapped, because both handlers call it
   * directly.
   */
  private void initEvent() {
    negativeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickBottomListener.onNegativeClick();
      }
    });
    positiveBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickBottomListener.onPositiveClick();
      }
    });
  }

  /**
   * Only stores the text, which reaches the view on the next show().
   */
  public void setTitle(String s) {
    this.mTitle = s;
  }

  public void setMsg(String s) {
    this.mMessage = s;
  }

  public void setMsg(SpannableStringBuilder s) {
    this.mMsgSpan = s;
  }

  /**
   * Returns this so the setter can be chained with construction.
   */
  public ProtocolDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
    this.onClickBottomListener = onClickBottomListener;
    return this;
  }
}
