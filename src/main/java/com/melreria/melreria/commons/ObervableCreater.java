/*
 * Keeps observers through weak references, so registering does not keep an observer alive. Values
 * are pushed only to observers that are still reachable.
 */
package com.melreria.melreria.commons;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ObervableCreater<T> {
    private List<WeakReference<Observable<T>>> observers;

    public ObervableCreater() {
        this.observers = new ArrayList<>();
    }

    public void notifyObservers(T t) {
        // Iterates over a copy, so an observer can add or remove observers from inside success.
        // Cleared references are skipped.
        for (WeakReference<Observable<T>> observable : new ArrayList<>(this.observers)) {
            Observable<T> current = observable.get();
            if (current != null)
                current.success(t);
        }
    }

    public void addObserver(Observable<T> observable) {
        observers.add(new WeakReference<>(observable));
    }

    public void removeObserver(Observable<T> observable) {
        List<WeakReference<Observable<T>>> deleteObservable = new ArrayList<>();
        // Matches only live entries, using equals; entries that were already collected stay in the
        // list.
        for (WeakReference<Observable<T>> observableReference : this.observers) {
            Observable<T> current = observableReference.get();
            if (current != null)
                if (current.equals(observable))
                    deleteObservable.add(observableReference);
        }
        this.observers.removeAll(deleteObservable);
    }
}
