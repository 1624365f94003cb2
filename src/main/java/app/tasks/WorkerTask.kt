package app.tasks

import java.util.concurrent.Executor

// A unit of work and the executor it is handed to (a SerialExecutor for opcode 5).
class WorkerTask(val executor: Executor, val body: Runnable)
