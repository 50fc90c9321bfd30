/*
 * Copies a status file into the app's Saved folder on the IO dispatcher and signals completion
 * through saveSuccess. The copy goes through StatusRepository, and a file already saved under the
 * same name is not copied again.
 */
package app.ui.status.options

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.scanner.MediaScannerHelper
import app.status.manager.StatusRepository
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Date

class StatusOptionsViewModel(val statusRepository: StatusRepository, mediaScannerHelper: MediaScannerHelper, val appContext: Context) : BaseViewModel() {

    val saveSuccess = MutableLiveData<Boolean>()

    fun saveFile(statusFile: File) {
        viewModelScope.launch(Dispatchers.IO) {
            val fileName = statusFile.name
            val statusDirPath = appContext.getExternalFilesDir(null)!!.path + File.separator + "Saved"
            val statusDir = File(statusDirPath)
            if (!statusDir.exists()) {
                statusDir.mkdirs()
            }
            val savedFile = File(statusDir.path + File.separator + fileName)
            if (!savedFile.exists()) {
                statusRepository.copyFile(statusFile, savedFile)
            }
            // This refreshes the modification time whether or not a copy was made, so saving an
            // existing file again still updates its date.
            savedFile.setLastModified(Date().time)

            saveSuccess.postValue(true)
        }
    }

    override fun load() {

    }

}
