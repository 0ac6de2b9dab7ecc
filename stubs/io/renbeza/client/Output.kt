// Stand-in for the tap-to-pay client SDK's output types (io.renbeza.client): a value that renders
// itself for an output type, and the output types (JSON).
package io.renbeza.client

interface Output {
    fun toOutput(type: OutputType<*>, alternate: Boolean, index: Int?): String
}

class OutputType<T>(val name: String) {
    override fun toString(): String = name
}

object OutputTypes {
    @JvmField
    val JSON: OutputType<String> = OutputType("json")
}
