package de.rennetro.zvtintegration

/**
 * When setting up, make sure you set logs to [Zvt].
 */
interface ZvtLogger{
    /**
     * Non error log.
     * @param log log message.
     * @param payload json payload, nullable.
     */
    fun info(log: String, payload: Any?)

    /**
     * Successful log.
     * @param log log message.
     * @param payload json payload, nullable.
     */
    fun success(log: String, payload: Any?)

    /**
     * Failed log.
     * @param log log message.
     * @param payload json payload, nullable.
     */
    fun failure(log: String, payload: Any?)

    /**
     * Error log.
     * @param log log message.
     * @param command error.
     */
    fun error(log: String, command: CommandWithException)

    /**
     * Any log which should not be stored, verbatim.
     * @param log log message.
     */
    fun raw(log: String){}
}
