/*
 * Holds the delete outcome for the detail screen; deleteFile removes the file on the IO
 * dispatcher.
 */
package app.status.detail2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class SavedStatusDetailViewModel : BaseViewModel() {
    val deleteResult = MutableLiveData<Boolean>()

    override fun load() {

    }

    fun deleteFile(statusFile: File) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread; delete returns false when
            // the file could not be removed.
            deleteResult.postValue(statusFile.delete())
        }
    }
}
