/*
 * Supplies the store and the factory that ViewModelLazy asks for, read from the page only when
 * invoked. invoke runs on the first access to the lazy model, so a producer can be built before
 * the page's onCreate. The named subclasses add no behaviour; each page simply gets a pair of its
 * own.
 */
package factory

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/** A page's view-model store, for ViewModelLazy. */
open class StoreProducer(private val page: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = page.viewModelStore
}

/** A page's view-model factory, for ViewModelLazy. */
open class FactoryProducer(private val page: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = page.defaultViewModelProviderFactory
}

class MainStoreProducer(page: ComponentActivity) : StoreProducer(page)
class MainFactoryProducer(page: ComponentActivity) : FactoryProducer(page)
class LocationsStoreProducer(page: ComponentActivity) : StoreProducer(page)
class LocationsFactoryProducer(page: ComponentActivity) : FactoryProducer(page)
class StatusStoreProducer(page: ComponentActivity) : StoreProducer(page)
class StatusFactoryProducer(page: ComponentActivity) : FactoryProducer(page)
class TextStoreProducer(page: ComponentActivity) : StoreProducer(page)
class TextFactoryProducer(page: ComponentActivity) : FactoryProducer(page)
