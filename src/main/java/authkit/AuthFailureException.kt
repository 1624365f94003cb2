/*
 * An exception for failed authentication that carries only a message.
 */
package authkit

class AuthFailureException(message: String) : Exception(message)
