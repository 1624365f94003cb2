package timing

// A clock of the given kind (5: the uptime clock of the event store).
class KindedClock(@JvmField val kind: Int)
