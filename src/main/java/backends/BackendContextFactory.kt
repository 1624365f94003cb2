package backends

// Makes the context that transport backends are created with.
class BackendContextFactory
