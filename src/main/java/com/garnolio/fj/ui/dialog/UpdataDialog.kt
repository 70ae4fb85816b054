/*
 * Shows an update message from SystemUpdataData, downloads through DownloadAppUtils with progress
 * in a bar and a percent label, and lets the user cancel. setData must come before show: it stores
 * the data and builds downloadAppUtils, and onCreate reads the data once for the message text.
 * setData throws IllegalStateException when the context chain holds no Activity.
 */
package com.garnolio.fj.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.garnolio.fj.R
import com.garnolio.fj.common.utils.DownloadAppUtils
import com.garnolio.fj.data.model.remote.SystemUpdataData

class UpdataDialog(context: Context) : Dialog(context, R.style.UpdataDialog) {
    private lateinit var content: TextView
    private lateinit var sure: TextView
    private lateinit var cancel: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private var data: SystemUpdataData? = null
    /**
     * Assigned only in setData, which also sets data, so the sure handler, which needs non-null
     * data, never reaches it uninitialized.
     */
    private lateinit var downloadAppUtils: DownloadAppUtils

    // 从Context获取Activity
    private fun getActivityFromContext(context: Context): Activity? {
        // Unwraps ContextWrapper layers until an Activity is found; an Activity is itself a
        // ContextWrapper, hence the check inside the loop, and a chain ending in a plain Context
        // gives null.
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    fun setData(data: SystemUpdataData) {
        this.data = data
        // 在获取到数据后再初始化DownloadAppUtils
        val activity = getActivityFromContext(context) 
        if (activity != null) {
            downloadAppUtils = DownloadAppUtils(activity)
        } else {
            // 处理Activity为null的情况
            throw IllegalStateException("Cannot get Activity from context")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_updata)
        
        // 设置窗口大小
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        // 居中显示
        window?.setGravity(Gravity.CENTER)
        
        initViews()
        initListeners()
    }

    private fun initViews() {
        content = findViewById(R.id.content)
        sure = findViewById(R.id.sure)
        cancel = findViewById(R.id.cancel)
        progressBar = findViewById(R.id.progressBar)
        progressText = findViewById(R.id.progressText)

        // Read only here, so setData after onCreate does not change the shown message.
        data?.let {
            content.text = it.updateMsg
        }
    }

    private fun initListeners() {
        sure.setOnClickListener {
            data?.let {
                // 重置进度
                progressBar.progress = 0
                progressText.text = "0%"
                sure.text = "下载中..."
                // Nothing in this class turns the button back on, so a second tap cannot start
                // another download.
                sure.isEnabled = false
                
                // 设置进度更新回调
                downloadAppUtils.setProgressCallback { progress ->
                    progressText.text = "$progress%"
                }
                
                // 开始下载
                downloadAppUtils.startDownLoad(it, progressBar)
            }
        }
        
        // With data never set, cancel does nothing and the dialog stays open; sure behaves the
        // same.
        cancel.setOnClickListener {
            data?.let {
                // For a forced update, cancel also finishes the hosting Activity after closing
                // the dialog.
                if (it.isForceUpdate) {
                    // 强制更新时关闭当前activity
                    dismiss()
                    // When no Activity is found, only the dismiss happens.
                    getActivityFromContext(context)?.finish()
                } else {
                    dismiss()
                }
            }
        }
    }
}
