// Stand-in for a Firebase Storage upload task: counts the upload steps run and records the end.
package com.google.firebase.storage;

public class UploadTask {
    public int steps;
    public boolean ended;

    // Runs one upload step.
    public void run() {
        steps++;
    }

    // Ends the step.
    public void ensureFinalState() {
        ended = true;
    }
}
