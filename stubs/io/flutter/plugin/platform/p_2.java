// Stand-in for a Flutter platform class: records the flag f() was last given.
package io.flutter.plugin.platform;

public class p_2 {
    // null until f() is called.
    public Boolean lastFlag;

    public void f(boolean flag) {
        lastFlag = flag;
    }
}
