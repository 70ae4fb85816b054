/*
 * Base dialog that inflates its view binding in onCreate, sets it as the content and then runs the
 * subclass hooks.
 */
package com.garnolio.fj.common.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class BaseDialog<VB : ViewBinding>(context: Context, themeResId: Int = 0) :
    Dialog(context,themeResId) {
    protected lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = LayoutInflater.from(context)
        binding = getViewBinding(inflater)
        setContentView(binding.root)

        // Unlike BaseActivity, initData runs before initObserver here; binding is ready in all
        // three hooks.
        initData()
        initObserver()
        initClick()
    }

    protected open fun initObserver() {
    }

    protected open fun initData() {

    }

    protected open fun initClick() {

    }

    protected abstract fun getViewBinding(inflater: LayoutInflater): VB
}
