/*
 * A Kotlin extension that registers a subscription with a CompositeDisposable in one chained call.
 */
package com.zalredor.app.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Hands this subscription to the given container, so it is disposed together with the others.
 */
fun Disposable.addTo(disposables: CompositeDisposable) {
    // If the container is already disposed, add disposes this subscription at once.
    disposables.add(this)
}
