/*
 * Holds the error channels that base screens show as toasts, plus the load hook they call.
 */
package app.ui.base

import app.common.status.Resource
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    val errorResource = MutableLiveData<Resource<Int>>()
    val errorMessage = MutableLiveData<Resource<String>>()

    /**
     * BaseActivity and BaseFragment call this at the end of each onCreate.
     */
    abstract fun load()
}
