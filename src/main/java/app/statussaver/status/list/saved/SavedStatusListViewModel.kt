/*
 * Lists the files in the app's Saved folder for display and publishes them through LiveData as a
 * Resource. It first reports LOADING, then SUCCESS with the sorted files. The directory scan runs
 * on the IO dispatcher inside viewModelScope, so it is cancelled when the view model is cleared.
 */
package app.statussaver.status.list.saved

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.status.Resource
import app.common.status.ResourceStatus
import app.status.manager.FileDateComparator
import app.status.manager.StatusRepository
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class SavedStatusListViewModel(private val statusRepository: StatusRepository) : BaseViewModel() {

    val downloadedFiles = MutableLiveData<Resource<ArrayList<File>>>()
    val filesResult = MutableLiveData<Pair<ArrayList<File>, Int>>();

    fun loadDownloadedFiles() {
        downloadedFiles.postValue(Resource(ResourceStatus.LOADING, null))
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val statusDirPath = statusRepository.appContext.getExternalFilesDir(null)!!.path + File.separator + "Saved"
                val statusDir = File(statusDirPath)
                if (!statusDir.exists()) {
                    statusDir.mkdirs()
                }
                // listFiles returns null on an I/O error or when the path is not a directory. That
                // case yields an empty list, which is still posted as SUCCESS.
                val data = statusDir.listFiles()?.sortedWith(FileDateComparator()) ?: emptyList()
                downloadedFiles.postValue(Resource(ResourceStatus.SUCCESS, ArrayList(data)))
            }
        }

    }

    override fun load() {

    }

}
