package app.tasks

import scheduling.TaskExecutor

// A unit of work and the executor it is handed to (a SerialTaskExecutor for opcode 5).
class WorkerTask(val executor: TaskExecutor, val body: Runnable)
