// Stand-in for the tap-to-pay client SDK's io.renbeza.client.meta.payment types: the processor and
// acquirer configuration and the tokenised card forms the SDK's JSON output writes.
package io.renbeza.client.meta.payment

import io.renbeza.client.domain.Scheme
import io.renbeza.client.meta.system.Named

class Processor(override val name: String) : Named {
    override fun toString(): String = name
}

class ProcessorConfig(
    val id: String?,
    val processor: Processor,
    val name: String?,
    val acquirerTerminalId: String?,
    val acquirerStoreId: String?
) {
    override fun toString(): String = "ProcessorConfig(processor=$processor, name=$name)"
}

class SchemeToken(val token: String, val scheme: Scheme?)

class TokenizedCard(val token: String, val scheme: Scheme?, val partialPan: String?, val aid: String?)
