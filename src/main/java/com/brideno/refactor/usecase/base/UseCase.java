/*
 * Callers hand execute an observer and parameters. Subclasses supply the observable, and each
 * subscription is collected in one composite so dispose can end them all together.
 */
package com.brideno.refactor.usecase.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the use cases: the work of buildUseCaseObservable runs on a background thread and its
 * results reach the observer on the main thread. dispose ends every observer this use case started.
 */
public abstract class UseCase<T, Params> {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract Observable<T> buildUseCaseObservable(Params params);

    public void execute(DisposableObserver<T> observer, Params params) {
        // subscribeWith returns the observer itself, which is a Disposable, so it can be kept in
        // the composite.
        disposables.add(buildUseCaseObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void dispose() {
        // A disposed CompositeDisposable disposes anything added later at once, so calling execute
        // after dispose on this instance delivers nothing.
        disposables.dispose();
    }
}
