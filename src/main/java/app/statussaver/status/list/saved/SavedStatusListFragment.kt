/*
 * Shows the saved-status grid. Injection obtains a shared view model, the adapter and a layout
 * manager. The fragment observes the downloaded-files result to toggle the progress bar, empty
 * text and list, and opens a detail activity for a tapped file. Loading starts in setupView and
 * repeats whenever StateObservable notifies through the java.util Observer API, which may call
 * from any thread, so the refresh is posted to the UI thread. Taps pass through the view model's
 * filesResult LiveData before the activity is launched.
 */
package app.statussaver.status.list.saved

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedor.statussaver.R
import app.common.viewmodel.ViewModelFactory
import app.common.status.Resource
import app.common.status.ResourceStatus
import app.inject.component.FragmentComponentImpl
import app.inject.component.FragmentComponent
import app.inject.module.SavedStatusListViewModelFactory
import app.observers.StateObservable
import com.lanvedor.statussaver.stats.StatusCounter
import app.ui.base.BaseFragment
import com.lanvedor.statussaver.ui.status.detail.download.SavedStatusDetailActivity
import java.io.File
import java.util.Observable
import java.util.Observer

class SavedStatusListFragment: BaseFragment<SavedStatusListViewModel>(),
    SavedStatusListAdapter.OnItemClickListener, Observer {

    /**
     * Assigned in injectComponent, and setupView relies on it already being set. Its list is the
     * instance that every SUCCESS result clears and refills.
     */
    private lateinit var savedStatusListAdapter: SavedStatusListAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    override fun injectComponent(fragmentComponent: FragmentComponent) {
        val component = fragmentComponent as FragmentComponentImpl
        val fragmentHolder = component.fragmentHolder
        val statusRepository = component.appComponentBase.getStatusRepository()

        // Scoped to the fragment holder's store owner, so the ViewModel outlives this fragment and
        // is shared with others using that owner.
        viewModel = ViewModelProvider(fragmentHolder.fragment,
            ViewModelFactory(SavedStatusListViewModel::class, SavedStatusListViewModelFactory(statusRepository))
        ).get(SavedStatusListViewModel::class.java)

        // Starts empty and stays empty until the first SUCCESS result arrives.
        savedStatusListAdapter = SavedStatusListAdapter(ArrayList())
        gridLayoutManager = component.provideGridLayoutManager()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Observes with the fragment itself as lifecycle owner rather than its view lifecycle.
        viewModel.downloadedFiles.observe(this, ::onLoadStateChanged)
        viewModel.filesResult.observe(this, ::onOpenStatusDetail)
    }

    override fun getLayoutId() = R.layout.fragment_downloaded

    override fun setupView(view: View) {
        view.findViewById<RecyclerView>(R.id.recyclerViewDownloadedStatus).apply {
            layoutManager = this@SavedStatusListFragment.gridLayoutManager
            adapter = savedStatusListAdapter
        }
        savedStatusListAdapter.clickListener = this
        viewModel.loadDownloadedFiles()
        // Registered after the first load. It stays registered across view destruction until
        // onDetach removes it.
        StateObservable.addObserver(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the shared observable from calling into this fragment once it is detached.
        StateObservable.deleteObserver(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(pos: Int) {
        // Pairs the latest file list with the tapped index. postValue delivers it on the main
        // thread later, and nothing is sent if no result exists yet.
        viewModel.downloadedFiles.value?.let {
            viewModel.filesResult.postValue(Pair(it.data!!, pos)) }
    }

    override fun update(o: Observable?, arg: Any?) {
        if(o is StateObservable) {
            // If the fragment has no activity at that moment, the refresh is dropped.
            activity?.runOnUiThread { refreshStatusList() }
        }
    }

    private fun refreshStatusList() {
        viewModel.loadDownloadedFiles()
    }

    private fun onLoadStateChanged(r: Resource<ArrayList<File>>) {
        when(r.status) {
            ResourceStatus.SUCCESS -> {
                val statusFileArray = r.data!!
                requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE

                if(statusFileArray.isEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewDownloadedStatus).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.textViewNoStatusSaved).visibility = View.VISIBLE
                }
                else {
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewDownloadedStatus).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewNoStatusSaved).visibility = View.GONE

                    // Refilling in place keeps the list instance the adapter was built with, and
                    // notifyDataSetChanged rebinds every row.
                    savedStatusListAdapter.apply {
                        statusFileList.clear()
                        statusFileList.addAll(statusFileArray)
                    }.notifyDataSetChanged()
                }
                // Also runs for an empty result, so the count drops to 0.
                StatusCounter.savedStatusCount = statusFileArray.size
            }

            ResourceStatus.LOADING -> requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
            // These states change no views, so a progress bar shown by LOADING stays visible.
            ResourceStatus.ERROR, ResourceStatus.UNKNOWN -> {}
        }
    }

    private fun onOpenStatusDetail(data: Pair<ArrayList<File>, Int>) {
        // The file list travels as a Serializable extra together with the chosen position, under
        // these two keys.
        val (postListItem, position) = data
        val intent = Intent(requireContext(), SavedStatusDetailActivity::class.java).apply {
            putExtra("selected_item_pos", position)
            putExtra("file_list", postListItem)
        }
        startActivity(intent)
    }
}
