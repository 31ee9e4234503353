/*
 * Models that need only BaseViewModel's disposal, plus the status page's model, whose alive value
 * stays unset until something posts one.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData

import base.BaseViewModel

class LoadingViewModel : BaseViewModel()

class LocationsViewModel : BaseViewModel()

class TextViewModel : BaseViewModel()

/** The status page's model: whether the VPN is alive. */
class StatusSource : BaseViewModel() {
    val alive = MutableLiveData<Boolean>()
}
