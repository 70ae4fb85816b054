package com.garnolio.fj.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    val errorState = MutableLiveData<String>()

    val apiException = MutableLiveData<ApiException>()

    /**
     * Runs action on the main thread; a failure goes to onError, and a business error also to
     * [apiException].
     */
    fun launchRequest(action: suspend CoroutineScope.() -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            try {
                action()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (e is ApiException) {
                    apiException.value = e
                }
                onError(e.message ?: e.toString())
            }
        }
    }
}
