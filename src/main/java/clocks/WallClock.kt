package clocks

// The wall-time clock of the event store.
class WallClock
