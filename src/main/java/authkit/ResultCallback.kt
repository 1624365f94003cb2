package authkit

// Told whether Dart handled a key event.
fun interface ResultCallback {
    /**
     * As a fun interface, it can be given as a lambda.
     */
    fun onHandled(handled: Boolean)
}
