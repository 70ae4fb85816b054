/*
 * Base activity that fixes the font scale, sets up the status bar, view binding, system-bar
 * padding and a view model, then runs the subclass hooks and watches the view model's error
 * streams. Subclasses supply the binding and the view model class. onCreate calls initObserver,
 * initData and initClick in that order, once the binding, view model and loading dialog exist.
 * Codes 5003 and 5004 from apiException start a fresh login through the app-wide login view model.
 */
package com.garnolio.fj.common.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBinding
import androidx.lifecycle.ViewModelProvider
import com.garnolio.fj.App
import com.garnolio.fj.common.DeviceIDManager
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.common.utils.StatusBarUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.ui.dialog.LoadingDialog

/**
 * 作用：提供应用的基页面，统一逻辑，减少冗余
 */
abstract class BaseActivity<VB : ViewBinding,VM : BaseViewModel> : AppCompatActivity() {
    protected lateinit var binding: VB
    protected lateinit var viewModel: VM

    lateinit var loadingDialog: LoadingDialog

    protected open fun useImmersiveStatusBar(): Boolean {
        return true // 默认启用
    }

    protected open fun isStatusBarLightMode(): Boolean {
        return true // 默认深色图标
    }

    override fun attachBaseContext(newBase: Context) {
        val configuration = Configuration(newBase.resources.configuration)
        // A copy of the configuration is changed and wrapped in a new context, so text sizes
        // ignore the system font setting while newBase keeps its own configuration.
        configuration.fontScale = 1.0f //固定字体缩放，不跟随系统字体变化
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)

        if (useImmersiveStatusBar()) {
            StatusBarUtil.setImmersiveStatusBar(this, isStatusBarLightMode())
        }

        binding = getViewBinding()
        setContentView(binding.root)

        // Pads the root by every system-bar edge so content stays clear of the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                left = systemBarsInsets.left,
                top = systemBarsInsets.top,
                right = systemBarsInsets.right,
                bottom = systemBarsInsets.bottom
            )
            insets
        }

        viewModel = ViewModelProvider(this)[getViewModelClass()]

        // Created before the hooks, so subclasses can show or dismiss it inside initObserver,
        // initData or initClick.
        loadingDialog = LoadingDialog(this)

        initObserver()

        initData()

        initClick()

        viewModel.errorState.observe(this) { errorMsg ->
            // 处理error消息
            LogUtil.d("BaseActivity","errorState: $errorMsg")
        }

        viewModel.apiException.observe(this) { error ->
            // 处理后端错误，例如：登录过期
            when(error.code) {
                5003,5004 -> {
                    // adId falls back to "0" when the system info or its ad is missing. Login runs
                    // only when the stored box id read is non-null, and the box id is only logged,
                    // not passed to login.
                    val adId = AppDataManager.getSystemInfoData()?.ad?.id?:"0"

                    val boxId = SpUtil.getString(this, "BOX_ID", "")
                    LogUtil.d("BaseActivity","apiException: ${error.code}, adId: $adId, boxId: $boxId")

                    boxId?.let {
                        App.getLoginViewModel().login(adId)
                    }
                }
            }
        }
    }

    protected open fun initObserver() {
    }

    protected open fun initData() {

    }

    protected open fun initClick() {

    }

    // 供子类在需要时手动调用，设置顶部可处理的边距
    protected fun setupWindowInsetsForTopBar() {
        // A view keeps one insets listener, so this replaces the one set in onCreate; top padding
        // 0 lets the root draw under the status bar. Call it only after onCreate has set binding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 这个版本专门为需要顶部边距的页面设计
            v.updatePadding(
                left = systemBarsInsets.left,
                top = 0,
                right = systemBarsInsets.right,
                bottom = systemBarsInsets.bottom
            )
            insets
        }
    }


    protected abstract fun getViewBinding(): VB

    protected abstract fun getViewModelClass(): Class<VM>

    protected open fun showLoadingDialog() {
        LogUtil.d("BaseActivity","showLoadingDialog")
        loadingDialog.show()
    }

    protected open fun dismissLoadingDialog() {
        LogUtil.d("BaseActivity","dismissLoadingDialog")
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // 封装的 getBoxId 方法
    fun loadBoxId(callback: (String) -> Unit) {
        // DeviceIDManager holds a single box id listener, so this replaces any earlier one. The
        // callback runs at once when a valid box id is already known, otherwise later from Shumei,
        // with "" on failure.
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) {
                // 回调中调用外部传入的 callback
                callback(boxId)
            }
        })
    }

}
