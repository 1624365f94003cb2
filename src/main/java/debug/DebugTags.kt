package debug

object DebugTags {
    // "null", or the simple class name + "{" + identity hash in hex; the caller closes the brace.
    @JvmStatic
    fun appendShortClassTag(obj: Any?, builder: StringBuilder) {
        if (obj == null) {
            builder.append("null")
            return
        }
        // Anonymous classes have an empty simple name, so the last segment of the full name is
        // used instead.
        builder.append(obj.javaClass.simpleName.ifEmpty { obj.javaClass.name.substringAfterLast('.') })
        builder.append('{').append(Integer.toHexString(System.identityHashCode(obj)))
    }
}
