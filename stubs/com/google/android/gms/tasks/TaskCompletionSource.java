// Stand-in for Play services' TaskCompletionSource: the producer side that completes its Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<T>() {};

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        if (!task.finish(result, null)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetResult(T result) {
        return task.finish(result, null);
    }

    public void setException(Exception e) {
        if (!task.finish(null, e)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetException(Exception e) {
        return task.finish(null, e);
    }
}
