package com.garnolio.fj.ad

import java.util.UUID

object AdIdGenerator {
    /** A request id for an ad whose network reports none. */
    fun generateIdForKS(): String = "ks" + newId()

    /** One id for a group of ads watched together. */
    fun generateIdForAdGroupId(): String = "group" + newId()

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")
}
