package options

/** Options an OrientationHelper can be built with. */
class ClientOptions
