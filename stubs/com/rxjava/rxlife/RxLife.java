// Stand-in for the RxLife library (not served here): delivers on the main thread and stops
// delivering (disposes the upstream) when the owner's lifecycle reaches ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.disposables.Disposable;

public final class RxLife {

    /** Subscribe on the main thread (the lifecycle must be observed from there). */
    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        return up -> Observable.create(e -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            Disposable d = up.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e::onNext, e::tryOnError, e::onComplete);
            LifecycleEventObserver watcher = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    d.dispose();
                }
            };
            lifecycle.addObserver(watcher);
            e.setCancellable(() -> {
                d.dispose();
                AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(watcher));
            });
        });
    }
}
