/*
 * A hint dialog with up to two buttons. Callers set the title, body text, button labels and
 * listener before the first show(), because onCreate reads them once when it inflates
 * R.layout.hint_dialog and copies them into the views. An empty title or label hides its view.
 * Each button notifies the listener, if one is set, and then dismisses the dialog.
 */
package com.galdarix.cabinet.postman.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galdarix.cabinet.postman.R

class BaseDialog(context: Context) : AlertDialog(context) {

    /**
     * This is private, starts as false and is not assigned anywhere else here, so the final step
     * of onCreate makes the dialog non-cancelable.
     */
    private var isCancelable: Boolean? = false
    var mTitle: CharSequence = ""
    var content: CharSequence = ""
    var contentForCenter: Boolean = false
    var mCancelStr: CharSequence = ""
    var mSubmit: CharSequence = ""
    var clickListener: DialogClickListener? = null

    /**
     * Both callbacks default to doing nothing, so a subclass overrides only the one it needs.
     */
    open class DialogClickListener {
        open fun ok(dialog: Dialog?) {
        }

        open fun cancel(dialog: Dialog?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = R.layout.hint_dialog
        setContentView(layout)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val title = findViewById<TextView>(R.id.txt_title)
        val rootView = findViewById<LinearLayout>(R.id.cubinetrootView)
        val textContent = findViewById<TextView>(R.id.txt_content)
        val okButton = findViewById<Button>(R.id.btn_ok)
        val cancelButton = findViewById<Button>(R.id.btn_cancel)

        title!!.text = mTitle
        title.setVisibility(if (TextUtils.isEmpty(mTitle) == true) View.GONE else View.VISIBLE)

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val lp: ViewGroup.LayoutParams = rootView!!.getLayoutParams()
        val display: Display = windowManager.getDefaultDisplay()
        // The root gets 80% of the display width, so a 1080 px wide display gives 864 px.
        lp.width = (display.getWidth() * 0.8).toInt() //设置宽度
        rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT


        textContent!!.text = content
        if (contentForCenter == true) {
            textContent.setGravity(Gravity.CENTER)
        } else {
            textContent.setGravity(Gravity.CENTER_VERTICAL)
        }
        okButton!!.text = mSubmit
        cancelButton!!.text = mCancelStr

        okButton.setVisibility(if (TextUtils.isEmpty(mSubmit) == true) View.GONE else View.VISIBLE)
        cancelButton.setVisibility(if (TextUtils.isEmpty(mCancelStr) == true) View.GONE else View.VISIBLE)

        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (clickListener != null) {
                    clickListener!!.ok(this@BaseDialog)
                }
                // Dismissal runs after the callback whether or not a listener exists, so the
                // listener cannot keep the dialog open.
                dismiss()
            }
        })

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (clickListener != null) {
                    clickListener!!.cancel(this@BaseDialog)
                }
                dismiss()
            }
        })
        super.setCancelable(isCancelable!!)
    }

    override fun show() {
        // super.show() runs onCreate on the first show, so the window attributes set after it
        // override the default dialog width with 80% of the screen width.
        super.show()
        val window = window!!
        val lp = window.attributes
        val dm = context.resources.displayMetrics
        lp.width = (dm.widthPixels * 0.8).toInt()
        window.attributes = lp
        // Clearing the decor padding lets the content use the whole window width.
        window.decorView.setPadding(0,0,0,0)
    }
}
