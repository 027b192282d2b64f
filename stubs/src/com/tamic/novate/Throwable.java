// Replaces com.tamic.novate.Throwable (Novate network library, not served by any registry):
// the error handed to BaseSubscriber.onError, carrying the original cause.
package com.tamic.novate;

public class Throwable extends Exception {

    public Throwable(java.lang.Throwable cause) {
        super(cause);
    }
}
