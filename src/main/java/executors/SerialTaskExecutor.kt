package executors

typealias SerialTaskExecutor = concurrent.SerialExecutor
