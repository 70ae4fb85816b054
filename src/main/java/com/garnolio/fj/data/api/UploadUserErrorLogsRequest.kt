/*
 * Body for uploadUserErrorLogs, holding the log text plus its version and level as non-null
 * strings.
 */
package com.garnolio.fj.data.api

data class UploadUserErrorLogsRequest(
    val logContent: String,
    val versionCode: String,
    val logLevel: String
)
