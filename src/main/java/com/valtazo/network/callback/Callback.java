/*
 * Abstract result handler: subclasses implement success and the no-argument fail, and fail(Object)
 * ignores its argument and calls fail().
 */
package com.valtazo.network.callback;

public abstract class Callback {
    public abstract void success(Object object);

    public void fail(Object errmsg){
        fail();
    }

    public abstract void fail();
}
