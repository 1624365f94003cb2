package eventstore

// The event store's database schema.
class SchemaHelper
