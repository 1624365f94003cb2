package replies

// The answer to one PlatformCall; the caller hands it in.
interface CallReply {
    /**
     * result may be null, and the details passed to error may be any value.
     */
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}
