/*
 * Request body carrying one recordsId string, which Kotlin requires to be non-null.
 */
package com.garnolio.fj.data.api

data class CloseAppRequest(
    val recordsId: String
)
