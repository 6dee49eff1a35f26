/*
 * An AlertDialog that shows a hint layout with a title, a message and up to two buttons, all taken
 * from properties set before it is first shown. onCreate copies those properties into the views
 * and hides the title and any button whose text is empty. Each button calls the optional listener
 * and then dismisses the dialog. show then widens the window to 80% of the screen width.
 */
package com.brivitro.explocker.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.galdarix.cabinet.postman.R

class BaseDialog(context: Context) : AlertDialog(context) {

    var content: CharSequence? = ""

    var contentForCenter = false

    var mTitle: CharSequence? = ""

    var mSubmit: CharSequence? = ""

    var mCancelStr: CharSequence? = ""

    /**
     * Applied at the end of onCreate; nothing in this class sets it, so back presses and outside
     * touches never cancel the dialog.
     */
    private var isCancelable = false

    var clickListener: DialogClickListener? = null

    /**
     * Both callbacks are empty and open, so callers override only the ones they need.
     */
    open class DialogClickListener {
        open fun ok(dialog: Dialog?) { }

        open fun cancel(dialog: Dialog?) { }
    }

    /**
     * The properties are read only here, so later changes do not reach views that have already
     * been built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hint_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val txtTitle: TextView = findViewById(R.id.txt_title)!!
        val viewRoot: LinearLayout = findViewById(R.id.cubinetrootView)!!
        val txtContent: TextView = findViewById(R.id.txt_content)!!
        val btnOK: Button = findViewById(R.id.btn_ok)!!
        val btnCancle: Button = findViewById(R.id.btn_cancel)!!

        txtTitle.text = mTitle
        txtTitle.visibility = if (TextUtils.isEmpty(mTitle)) View.GONE else View.VISIBLE

        // Dialog content takes four fifths of the screen width
        val mWindowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The width is multiplied before dividing so integer math keeps precision: a 1080-pixel
        // display gives 864.
        viewRoot.layoutParams.width = mWindowManager.defaultDisplay.width * 4 / 5
        viewRoot.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT//-2

        txtContent.text = content
        if (contentForCenter) {
            txtContent.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        } else {
            txtContent.gravity = Gravity.CENTER_VERTICAL
        }

        btnOK.text = mSubmit
        btnCancle.text = mCancelStr

        btnOK.visibility = if (TextUtils.isEmpty(mSubmit)) View.GONE else View.VISIBLE
        btnCancle.visibility = if (TextUtils.isEmpty(mCancelStr)) View.GONE else View.VISIBLE

        btnOK.setOnClickListener {
            // The listener runs before dismiss, while the dialog is still showing.
            clickListener?.ok(this)
            dismiss()
        }

        btnCancle.setOnClickListener {
            clickListener?.cancel(this)
            dismiss()
        }
        super.setCancelable(isCancelable)

    }

    override fun show() {
        super.show()
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        val s = context.resources.displayMetrics
        // The window is resized after super.show so that its own width matches the layout, for
        // example 1080 × 0.8 = 864.
        lp.width = (s.widthPixels * 0.8).toInt()
        window!!.attributes = lp
    }

}
