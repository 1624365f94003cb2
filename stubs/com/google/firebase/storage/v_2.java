// Stand-in for a Firebase Storage upload task (obfuscated v_2): counts the upload steps run and records the end.
package com.google.firebase.storage;

public class v_2 {
    public int steps;
    public boolean ended;

    // Runs one upload step.
    public void k() {
        steps++;
    }

    // Ends the step.
    public void a() {
        ended = true;
    }
}
