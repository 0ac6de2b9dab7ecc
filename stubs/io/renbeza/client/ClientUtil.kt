// Stand-in for the tap-to-pay client SDK's io.renbeza.client.ClientUtil helpers: target apps by
// target, and the "value available" checks the SDK's JSON output uses (null or blank is not
// available).
package io.renbeza.client

import java.util.concurrent.ConcurrentHashMap

object ClientUtil {

    fun byTargets(targetApps: Collection<RenbezaTargetApp>): ConcurrentHashMap<RenbezaTarget, List<RenbezaTargetApp>> {
        val map = ConcurrentHashMap<RenbezaTarget, List<RenbezaTargetApp>>()
        targetApps.groupBy { it.target }.forEach { (target, apps) -> map[target] = apps }
        return map
    }

    fun available(value: String?): Boolean = !value.isNullOrBlank()

    fun notAvailable(value: String?): Boolean = !available(value)

    fun <T, R> ifAvailable(value: T?, block: (T) -> R): R? {
        if (value == null || (value is String && notAvailable(value))) return null
        return block(value)
    }
}
