package scheduling

typealias TaskExecutor = java.util.concurrent.Executor
