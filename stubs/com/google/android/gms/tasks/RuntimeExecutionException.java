// Stand-in for Play services' RuntimeExecutionException: what getResult() throws for a failed task, wrapping its cause.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Exception cause) {
        super(cause);
    }
}
