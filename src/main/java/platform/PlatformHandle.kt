package platform

// A handle opcode 24 receives and leaves as it is.
class PlatformHandle
