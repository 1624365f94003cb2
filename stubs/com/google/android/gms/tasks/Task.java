// Stand-in for Play services' Task: a small working future whose listeners run once it completes (at once if it has).
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    // Completes the task once; false when it already was. Queued listeners run after the lock is released.
    boolean finish(T value, Exception error) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) r.run();
        return true;
    }

    /**
     * Listeners added without an executor run on the thread that completes the task, or at once on
     * the caller's thread if the task is already complete. Play services runs them on the main
     * thread instead.
     */
    private Task<T> whenComplete(Executor executor, Runnable action) {
        Runnable job = executor == null ? action : () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                pending.add(job);
                return this;
            }
        }
        job.run();
        return this;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(null, listener);
    }

    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        return whenComplete(executor, () -> listener.onComplete(this));
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenComplete(null, () -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(null, () -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    // The continuation sees this task either way; what it returns or throws completes the new task.
    public <R> Task<R> continueWith(Continuation<T, R> continuation) {
        Task<R> next = new Task<R>() {};
        whenComplete(null, () -> {
            try {
                next.finish(continuation.then(this), null);
            } catch (Exception e) {
                next.finish(null, unwrap(e));
            }
        });
        return next;
    }

    public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
        Task<R> next = new Task<R>() {};
        whenComplete(null, () -> {
            try {
                follow(continuation.then(this), next);
            } catch (Exception e) {
                next.finish(null, unwrap(e));
            }
        });
        return next;
    }

    // A failure passes on without calling the continuation.
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<? super T, R> continuation) {
        Task<R> next = new Task<R>() {};
        whenComplete(executor, () -> {
            if (exception != null) {
                next.finish(null, exception);
                return;
            }
            try {
                follow(continuation.then(result), next);
            } catch (Exception e) {
                next.finish(null, unwrap(e));
            }
        });
        return next;
    }

    private static <R> void follow(Task<R> source, Task<R> target) {
        if (source == null) {
            target.finish(null, new NullPointerException("Continuation returned null"));
            return;
        }
        source.addOnCompleteListener(t -> target.finish(t.result, t.exception));
    }

    // getResult() on a failed task inside a continuation fails the next task with the original cause.
    private static Exception unwrap(Exception e) {
        return e instanceof RuntimeExecutionException ? (Exception) e.getCause() : e;
    }
}
