/*
 * Turns TabLayout selection callbacks into an RxJava Observable of tabs. listenToTabSelected
 * registers this instance on the layout and returns an Observable; each subscription stores its
 * emitter in the shared field and registers the listener again. onTabSelected forwards non-null
 * tabs to that emitter while it is not disposed. Only the latest subscriber gets tabs, because
 * each subscription overwrites the field. Unselect and reselect events are ignored.
 */
package com.melreria.melreria.transaction.checkout.returns;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

public class ReactiveTabSelectedListener implements TabLayout.OnTabSelectedListener {

    /**
     * Null until the first subscription, so selections before that are dropped. Each new
     * subscription replaces it.
     */
    private ObservableEmitter<TabLayout.Tab> emitter;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // All three checks must pass: an emitter exists, it is not disposed, and the tab is
        // non-null.
        if (emitter != null) {
            if (!emitter.isDisposed()) {
                if (tab != null) {
                    emitter.onNext(tab);
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Left empty, so tapping the tab that is already selected emits nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public Observable<TabLayout.Tab> listenToTabSelected(final TabLayout tabLayout) {
        // The listener is attached as soon as this is called, and again on each subscription.
        tabLayout.addOnTabSelectedListener(this);
        return Observable.create(subscriberEmitter -> {
            ReactiveTabSelectedListener.this.emitter = subscriberEmitter;
            tabLayout.addOnTabSelectedListener(ReactiveTabSelectedListener.this);
            // The returned Disposable only records its own flag; removing the listener depends on
            // the emitter check below.
            subscriberEmitter.setDisposable(new Disposable() {

                private boolean disposed;

                @Override
                public void dispose() {
                    disposed = true;
                    // Disposing the latest subscription detaches this listener from the tab layout.
                    if (ReactiveTabSelectedListener.this.emitter == subscriberEmitter) {
                        tabLayout.removeOnTabSelectedListener(ReactiveTabSelectedListener.this);
                    }
                }

                @Override
                public boolean isDisposed() {
                    return disposed;
                }
            });
        });
    }
}
