package authresults

// A user's id token.
class TokenResult(val token: String?)
