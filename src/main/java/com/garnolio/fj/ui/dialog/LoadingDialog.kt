/*
 * Shows dialog_loading in the FullScreenDialog style. A touch outside does not close it, but back
 * still can.
 */
package com.garnolio.fj.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.garnolio.fj.R

/** The spinner shown while an ad is requested. */
class LoadingDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
    }
}
