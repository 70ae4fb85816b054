/*
 * Logs in through UserRepository, publishing the returned LoginData to loginResult or the error to
 * errorState for observers.
 */
package com.garnolio.fj.viewmodel.login

import androidx.lifecycle.MutableLiveData
import com.garnolio.fj.common.base.BaseViewModel
import com.garnolio.fj.data.model.remote.user.LoginData
import com.garnolio.fj.data.repository.UserRepository

class LoginViewModel : BaseViewModel() {

    /**
     * Built on the first login call, not when the view model is created.
     */
    private val userRepository by lazy { UserRepository() }
    val loginResult = MutableLiveData<LoginData>()

    fun login(adId: String = "0") {
        launchRequest({
            val result = userRepository.login(adId)
            loginResult.value = result
        }, { error ->
            errorState.value = error
        })
    }
}
