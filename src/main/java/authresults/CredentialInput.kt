package authresults

// A sign-in credential: the provider and the secret it issued.
class CredentialInput(val providerId: String, val secret: String)
