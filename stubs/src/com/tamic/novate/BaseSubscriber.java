// Replaces com.tamic.novate.BaseSubscriber (Novate network library, not served by any registry):
// an rx Subscriber whose errors arrive wrapped in com.tamic.novate.Throwable.
package com.tamic.novate;

import android.content.Context;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public BaseSubscriber(Context context) {
    }

    public abstract void onError(Throwable e);

    @Override
    public void onError(java.lang.Throwable e) {
        onError(new Throwable(e));
    }

    @Override
    public void onCompleted() {
    }
}
