/*
 * Shows a title and content with two buttons; each button first dismisses the dialog and then
 * calls the matching TipListener method, if one was set through setTipListener.
 */
package com.garnolio.fj.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.garnolio.fj.R

class TipDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val sureText: String? = null,
    private val closeText: String? = null
) : Dialog(context, R.style.FullScreenDialog) {
    private var titleTextView: TextView? = null
    private var contentTextView: TextView? = null
    private var sureButton: TextView? = null
    private var closeButton: TextView? = null
    /**
     * Read when a button is tapped, so setting it after show still takes effect.
     */
    private var tipListener: TipListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip)
        titleTextView = findViewById(R.id.title)
        contentTextView = findViewById(R.id.content)
        sureButton = findViewById(R.id.sure)
        closeButton = findViewById(R.id.close)
        init()
    }

    private fun init() {
        titleTextView?.text = title
        contentTextView?.text = content
        // A null sureText or closeText leaves the button with whatever text the layout gives it.
        if (sureText != null) {
            sureButton?.text = sureText
        }
        if (closeText != null) {
            closeButton?.text = closeText
        }
        closeButton?.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
        sureButton?.setOnClickListener {
            dismiss()
            tipListener?.sure()
        }
    }
    interface TipListener{
        fun sure()
        fun close()
    }
    fun setTipListener(listener: TipListener){
        tipListener = listener
    }
    /**
     * Before onCreate the text view is still null, so a call does nothing and init later shows the
     * constructor's content instead.
     */
    fun setContent(content: String) {
        contentTextView?.text = content
    }

}
