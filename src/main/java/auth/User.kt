/*
 * A user known only by its uid; data class equality compares the uid.
 */
package auth

data class User(val uid: String)
