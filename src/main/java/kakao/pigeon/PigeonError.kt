package kakao.pigeon

/** An error with a code and details, sent to Dart as the list [code, errorMessage, details]. */
class PigeonError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)
