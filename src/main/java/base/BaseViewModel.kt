/*
 * Collects the Rx subscriptions a model starts, so they end together with the model.
 */
package base

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps the Rx work it is given and disposes of it when cleared. */
open class BaseViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clearDisposables() {
        // clear disposes everything held but leaves the container usable for new work.
        disposables.clear()
    }

    override fun onCleared() {
        // dispose also makes any later addDisposable dispose its argument at once.
        disposables.dispose()
    }
}
