package com.garnolio.fj.common.utils

import android.os.Handler
import android.os.Looper

/** Posts to the main thread from SDK callbacks and timers. */
val mainHandler: Handler = Handler(Looper.getMainLooper())
