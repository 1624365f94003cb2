package calls

// A method call coming from Dart: the method name and its arguments.
class PlatformCall(@JvmField val method: String, @JvmField val arguments: Any?)
