package com.garnolio.fj.common

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.ishumei.smantifraud.SmAntiFraud
import com.garnolio.fj.App
import com.garnolio.fj.R
import com.garnolio.fj.common.utils.DeviceUtil
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.SpUtil
import com.umeng.commonsdk.UMConfigure
import java.util.Timer
import java.util.TimerTask

object DeviceIDManager {
    var oaid: String? = null

    var boxId: String?=null

    @JvmField
    var umid: String? = null

    internal var smRiskListence: SmRiskListence? = null

    private var oaidListener: OaidListener? = null

    /** Why the OAID could not be read, kept for a listener that registers after the answer. */
    private var oaidError: String? = null

    internal var umidListener: UmidListener? = null

    interface SmRiskListence {
        fun getBoxId(boxId: String)
    }

     fun startCollectDeviceId() {
        fetchOaid()

        fetchBoxId()
    }

    fun getBoxIdAsync(boxIdListener: SmRiskListence?) {
        smRiskListence = boxIdListener

        // A listener registered before the value exists is stored and not called here; later
        // delivery depends on whoever reads smRiskListence.
        if (DeviceUtil.isValidIdentity(boxId)) {
            smRiskListence?.getBoxId(boxId ?: "")
        } else {
            LogUtil.d("awaiting boxId get>>>")
        }
    }

    interface OaidListener {
        fun onSuccess(oaid: String)

        fun onError(errorMsg: String)
    }

    interface UmidListener {
        fun onError(errorMsg: String)

        fun onSuccess(umid: String)
    }

    fun getOaidAsync(oaidListener: OaidListener?) {
        this.oaidListener = oaidListener

        // A valid value or a known error is delivered now, otherwise the listener waits in
        // oaidListener.
        if (DeviceUtil.isValidIdentity(oaid)) {
            oaidListener?.let {
                oaidListener.onSuccess(oaid ?: "")
            }
        } else if (oaidError != null) {
            oaidListener?.onError(oaidError ?: "")
        } else {
            LogUtil.d("awaiting oaid get>>>")
        }
    }

    fun getCacheOaid(): String? {
        val cachedOaid =
            SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_OAID")

        oaid = cachedOaid

        return oaid
    }

    fun getCacheUmid(): String? {
        val cachedUmid =
            SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_UMID")

        umid = cachedUmid

        return umid
    }

    private fun fetchOaid() {
        LogUtil.e("fetchOaid>>>>>>>")

        // Loads the stored value into oaid first, so a valid cached value skips the SDK request
        // entirely.
        getCacheOaid()

        if (DeviceUtil.isValidIdentity(oaid)) {
            return
        } else {
            DeviceID.getOAID(App.instance, OaidCallback())
        }
    }

    fun initUMConfigure() {
        LogUtil.e("initUMConfigure>>>>>>>")

        UMConfigure.submitPolicyGrantResult(App.instance, true)

        UMConfigure.init(
            App.instance, App.instance.resources.getString(R.string.um_appkey),
            App.instance.resources.getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, null
        )

        fetchUmid()
    }

    /** Holds the lock UmidPollTask delivers under, so each listener gets the UMID once. */
    @Synchronized
    fun getUmidAsync(umidListener: UmidListener?) {
        this.umidListener = umidListener

        if (DeviceUtil.isValidIdentity(umid)) {
            umidListener?.let {
                umidListener.onSuccess(umid ?: "")
            }
        } else {
            LogUtil.d("awaiting umid get>>>")
        }
    }

    private fun fetchUmid() {
        getCacheUmid()

        if (DeviceUtil.isValidIdentity(umid)) {
            LogUtil.d("cache umid: $umid >>>")

            return
        }

        // Poll every 200 ms, a timeout task stops the polling after 5 s
        Timer().also { timer ->
            timer.schedule(
                UmidPollTask(timer),
                0,
                200L
            )
            // The timeout ends the polling after 5 s on the same timer, so cancelling it ends the
            // timer's one thread; each fetch starts its own timer.
            timer.schedule(UmidTimeoutTask(timer), 5000L)
        }
    }

    internal fun getUmid(): Boolean {
        umid = UMConfigure.getUMIDString(App.instance)

        LogUtil.e("getUmid: $umid")
        // Any non-null value stops the polling, even one that fails validation; only a valid value
        // is written to the cache.
        if (umid != null) {
            if (DeviceUtil.isValidIdentity(umid!!)) {
                SpUtil.putString(App.instance, "KEY_CACHED_UMID", umid)
            }

            return true
        }

        return false
    }

    private fun fetchBoxId() {
        SmAntiFraud.registerServerIdCallback(BoxIdServerCallback())

        val option = SmAntiFraud.SmOption()
        option.organization = App.instance.resources.getString(R.string.sm_appid)
        option.appId = "default"
        option.publicKey = App.instance.resources.getString(R.string.sm_key)
        // An empty set is passed rather than leaving the field unset.
        option.notCollect = HashSet<String>()

        // SmAntiFraud.create runs off the calling thread; a failure is only logged, and boxId
        // stays null.
        Thread {
            if (!SmAntiFraud.create(App.instance, option)) {
                LogUtil.e("数美设备信息:初始化失败")
            }
        }.start()
    }

    /**
     * Drops all three listeners so a finished screen is no longer referenced by this singleton.
     */
    fun cleanListener() {
        smRiskListence = null

        oaidListener = null

        umidListener = null
    }

    /**
     * Caches the OAID read by the OAID library and hands it, or the error, to the listener.
     */
    private class OaidCallback : IGetter {
        override fun onOAIDGetComplete(result: String) {
            oaid = result
            SpUtil.putString(App.instance, "KEY_CACHED_OAID", result)
            oaidListener?.onSuccess(result)
        }

        override fun onOAIDGetError(error: Exception?) {
            LogUtil.e("getOAID error: ${error?.message}")
            oaidError = error?.message ?: "oaid unavailable"
            oaidListener?.onError(oaidError ?: "")
        }
    }

    /**
     * Caches the box id from Shumei; on an error the listener gets "" so that login goes on
     * without it.
     */
    private class BoxIdServerCallback : SmAntiFraud.IServerSmidCallback {
        override fun onSuccess(serverId: String) {
            boxId = serverId
            SpUtil.putString(App.instance, "BOX_ID", serverId)
            smRiskListence?.getBoxId(serverId)
        }

        override fun onError(errCode: Int) {
            LogUtil.e("数美设备信息:获取失败 $errCode")
            smRiskListence?.getBoxId("")
        }
    }

    /** Stops polling and delivers the UMID once Umeng has one. */
    private class UmidPollTask(private val timer: Timer) : TimerTask() {
        override fun run() = synchronized(DeviceIDManager) {
            if (getUmid()) {
                timer.cancel()
                umidListener?.onSuccess(umid ?: "")
            }
        }
    }

    /** Gives up polling after the timeout, reporting an error when the polling found nothing. */
    private class UmidTimeoutTask(private val timer: Timer) : TimerTask() {
        override fun run() {
            timer.cancel()
            if (umid == null) {
                umidListener?.onError("umid timeout")
            }
        }
    }
}
