package ui

// A slot for one runnable waiting to run (opcode 11).
class PendingRunnable(var pending: Runnable?)
