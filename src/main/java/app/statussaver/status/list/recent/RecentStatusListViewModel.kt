/*
 * Holds the LiveData state of the recent-status screen: a loading flag that starts false, the
 * built row list, and a chosen list with its position. The public repository gives the jobs their
 * access to storage.
 */
package app.statussaver.status.list.recent

import androidx.lifecycle.MutableLiveData
import app.common.status.Resource
import app.status.item.StatusItem
import app.status.manager.StatusRepository
import app.ui.base.BaseViewModel

class RecentStatusListViewModel(val statusRepository: StatusRepository): BaseViewModel() {

    override fun load() {

    }

    val loadingState = MutableLiveData(false)
    val statusListState = MutableLiveData<Resource<ArrayList<StatusItem>>>()
    val selectedStatusState = MutableLiveData<Pair<ArrayList<StatusItem>, Int>>()
}
