package authkit

// A signed-in user, known by the name of its app.
class UserRecord(val appName: String)
