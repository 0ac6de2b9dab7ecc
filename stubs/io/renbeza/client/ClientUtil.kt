// Stand-in for the tap-to-pay client SDK's io.renbeza.client.ClientUtil helpers: target apps by
// target, and the "value available" checks the SDK's JSON output uses (null or blank is not
// available).
package io.renbeza.client

object ClientUtil {

    fun byTargets(targetApps: Collection<RenbezaTargetApp>): TargetApps = TargetApps(targetApps.groupBy { it.target })

    fun available(value: String?): Boolean = !value.isNullOrBlank()

    fun notAvailable(value: String?): Boolean = !available(value)

    fun <T, R> ifAvailable(value: T?, block: (T) -> R): R? {
        if (value == null || (value is String && notAvailable(value))) return null
        return block(value)
    }
}

/** Target apps grouped by their target. */
class TargetApps internal constructor(private val byTarget: Map<RenbezaTarget, List<RenbezaTargetApp>>) {

    fun keySet(): Set<RenbezaTarget> = byTarget.keys

    operator fun get(target: RenbezaTarget): List<RenbezaTargetApp> = byTarget[target].orEmpty()

    override fun toString(): String = byTarget.toString()
}
