package com.garnolio.fj.common.utils

import android.os.Handler

/** The same main-thread handler as [mainHandler], for callers that ask for it as a function. */
fun getMainHandler(): Handler = mainHandler
