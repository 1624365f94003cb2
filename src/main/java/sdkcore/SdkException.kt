package sdkcore

/** A Kakao SDK failure, with an optional error code. */
class SdkException(message: String?, val code: String?, cause: Throwable?) : Exception(message, cause)
