/*
 * Deletes expired statuses through the view model's repository in a coroutine launched on the IO
 * dispatcher, and run returns at once without waiting.
 */
package app.statussaver.status.list.recent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClearExpiredStatusFilesJob(private val viewModel: RecentStatusListViewModel, private val coroutineScope: CoroutineScope) {
    fun run() {
        coroutineScope.launch(Dispatchers.IO) {
            viewModel.statusRepository.deleteExpired()
        }
    }
}
