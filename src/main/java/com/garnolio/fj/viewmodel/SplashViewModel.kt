/*
 * Each public method starts one request through the base class's launchRequest and writes the
 * returned value into its own MutableLiveData, so a screen observes results rather than receiving
 * return values. Every failure goes to the shared errorState, so observers cannot tell from that
 * value alone which request failed. The repositories are created lazily, so a repository is only
 * built once a method that uses it runs. The class enforces no order of calls, and both login and
 * loginByIdentity publish into loginResult.
 */
package com.garnolio.fj.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.garnolio.fj.App
import com.garnolio.fj.common.base.BaseViewModel
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.data.model.remote.system.AllConfigData
import com.garnolio.fj.data.model.remote.user.LoginData
import com.garnolio.fj.data.model.remote.user.LoginValidAndUmidData
import com.garnolio.fj.data.model.remote.user.UserInfoData
import com.garnolio.fj.data.repository.AdRepository
import com.garnolio.fj.data.repository.BehaviorRepository
import com.garnolio.fj.data.repository.SystemRepository
import com.garnolio.fj.data.repository.UserRepository

/**
 * 启动页 ViewModel
 * 负责登录、配置加载、用户信息及行为上报等请求
 */
class SplashViewModel : BaseViewModel() {
    /**
     * Unlike the other repositories this one is internal, so code in the same module can reach it
     * directly.
     */
    internal val userRepository by lazy { UserRepository() }
    private val adRepository by lazy { AdRepository() }
    private val systemRepository by lazy { SystemRepository() }
    private val behaviorRepository by lazy { BehaviorRepository() }
    private val appContext = App.instance.applicationContext

    val loginResult = MutableLiveData<LoginData>()

    val allConfigResult = MutableLiveData<AllConfigData>()

    val userInfoResult = MutableLiveData<UserInfoData>()

    val openAppResult = MutableLiveData<String>()

    val loginValidResult = MutableLiveData<LoginValidAndUmidData>()

    val behaviorAddResult = MutableLiveData<String>()

    val cacheUserChannelContextResult = MutableLiveData<Boolean>()

    fun loginValid() {
        launchRequest(
            action = {
                val data = userRepository.loginValid()
                loginValidResult.value = data
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Besides publishing the returned id, this stores it on App.instance.recordsId, so code
     * reading App gets the value without observing openAppResult.
     */
    fun openApp() {
        launchRequest(
            action = {
                val recordsId = systemRepository.openApp()
                openAppResult.value = recordsId
                LogUtil.d("Tag", "退出应用11:$recordsId")
                App.instance.recordsId = recordsId
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * Callers that pass no adId send "0" to the repository.
     */
    fun login(adId: String = "0") {
        launchRequest(
            action = {
                val data = userRepository.login(adId)
                loginResult.value = data
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * With allowRetry true, maxAttempts is 2. If attempt 0 throws, the warning is logged and the
     * loop runs again. If attempt 1 also throws, the loop breaks and that exception is rethrown,
     * so launchRequest's onError sees the second failure. With allowRetry false, only one attempt
     * is made.
     */
    fun loginByIdentity(adId: String = "0", allowRetry: Boolean = false) {
        launchRequest(
            action = {
                val maxAttempts = if (allowRetry) 2 else 1
                var lastError: Exception? = null
                for (attempt in 0 until maxAttempts) {
                    try {
                        val data = userRepository.login(adId)
                        loginResult.value = data
                        // This returns from the action lambda only, not from loginByIdentity.
                        // Without it, a successful attempt would fall through to the next
                        // iteration or to the final throw.
                        return@launchRequest
                    } catch (e: Exception) {
                        lastError = e
                        // A break happens on any failure except the first one when retries are
                        // allowed. That limits the loop to at most one retry.
                        if (!allowRetry || attempt != 0) {
                            break
                        }
                        LogUtil.w("SplashViewModel", "login failed, retry once. reason=${e.message}")
                    }
                }
                throw (lastError ?: RuntimeException("login failed"))
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    fun loadAllConfiguration() {
        launchRequest(
            action = {
                val data = systemRepository.loadAllConfiguration()
                allConfigResult.value = data
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    fun findUserInfo() {
        launchRequest(
            action = {
                val data = userRepository.findUserInfo()
                userInfoResult.value = data
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * The Boolean from the repository is published as is. A failed call leaves
     * cacheUserChannelContextResult unchanged and sets errorState instead.
     */
    fun cacheUserChannelContext() {
        launchRequest(
            action = {
                val booleanValue = systemRepository.cacheUserChannelContext()
                cacheUserChannelContextResult.value = booleanValue
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


    /**
     * All nine strings are forwarded to the repository in the same order. The string it returns is
     * published to behaviorAddResult, and a failed report lands in errorState like any other
     * request.
     */
    fun behaviorAdd(
        triggerPoint: String,
        behaviorModule: String,
        behaviorType: String,
        behaviorTarget: String,
        behaviorTargetType: String,
        contentName: String,
        contentDetail: String,
        referer: String,
        behaviorDetail: String,
    ) {
        launchRequest(
            action = {
                val result = behaviorRepository.behaviorAdd(
                    triggerPoint, behaviorModule, behaviorType, behaviorTarget,
                    behaviorTargetType, contentName, contentDetail, referer, behaviorDetail
                )
                behaviorAddResult.value = result
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


}
