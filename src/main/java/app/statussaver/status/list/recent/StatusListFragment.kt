/*
 * Shows the recent statuses as a grid of thumbnails under section headers, and sends a tap to the
 * detail screen with only the items of that section. setupView wires the adapter and grid, starts
 * loadStatuses and subscribes to ChangeObservable. loadStatuses launches the clear and load jobs
 * in the view model's scope. The three LiveData streams observed in observeViewModel then drive
 * the progress bar, the list contents and navigation. On Android R and newer, loading first needs
 * a stored document-tree URI, which the action button requests and onActivityResult saves before
 * reloading.
 */
package app.statussaver.status.list.recent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedor.statussaver.R.id as ViewIds
import app.common.preferences.PreferenceUtils
import app.common.status.Resource
import app.common.viewmodel.ViewModelFactory
import com.lanvedor.statussaver.stats.StatusCounter
import app.inject.component.FragmentComponentImpl
import app.inject.component.FragmentComponent
import app.observers.ChangeObservable
import app.status.item.StatusItem
import app.ui.base.BaseFragment
import app.ui.status.StatusAdapter
import com.lanvedor.statussaver.R
import com.lanvedor.statussaver.ui.status.detail.StatusDetailActivity
import kotlinx.coroutines.launch
import java.util.Observable
import java.util.Observer

class StatusListFragment : BaseFragment<RecentStatusListViewModel>(),
        StatusAdapter.OnStatusClickListener, Observer {

    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var statusAdapter: StatusAdapter
    /**
     * Holds the last non-empty list delivered by statusListState; an empty delivery leaves it
     * unchanged.
     */
    private var statusItems: ArrayList<StatusItem> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.fragment_recent_status

    /**
     * The action follows the button's current label. loadStatuses sets it to the allow string when
     * no document URI is stored, so the same button either starts the folder picker or opens the
     * other app. Any other label does nothing.
     */
    private val buttonClickListener: View.OnClickListener by lazy {
        View.OnClickListener {
            val btnText = (it as Button).text

            when (btnText) {
                this.getString(R.string.action_open_whatsapp) -> openWhatsApp()
                this.getString(R.string.action_allow) -> requestDocumentPermission()
            }
        }
    }

    private fun requestDocumentPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val storageManager = requireContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val intent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()
            // The picker's default initial URI is a root URI. Swapping /root/ for /document/ and
            // appending the encoded folder path turns it into a document URI the picker can open
            // directly.
            val uri = intent.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI)
            // Point the document picker at the WhatsApp statuses folder
            var scheme = uri.toString().replace("/root/", "/document/")
            scheme += "%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(scheme))
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            // onActivityResult checks for request code 101 before storing the granted tree URI.
            startActivityForResult(intent, 101)
        }
        // Runs on every SDK level, including below R where no picker is started.
        showToast(getString(R.string.document_permission_toast_msg))
    }

    private fun openWhatsApp() {
        val launchIntent = requireContext().packageManager.getLaunchIntentForPackage("com.lanvedor")
        if (launchIntent != null) {
            startActivity(launchIntent)
        }
    }

    /**
     * Showing the spinner hides both the grid and the empty-state container. Hiding it leaves them
     * alone, since updateStatusList decides which of the two becomes visible.
     */
    private fun updateLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.recyclerViewStatus).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(ViewIds.noStatusContainer).visibility = View.GONE
        }
        else {
            requireView().findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.GONE
        }

    }

    /**
     * A resource with null data changes nothing. An empty list shows the empty-state container
     * without clearing the adapter; any other list shows the grid and refills it.
     */
    private fun updateStatusList(resource: Resource<ArrayList<StatusItem>>) {
        resource.data?.let { items ->
            if (items.isEmpty()) {
                requireView().findViewById<RecyclerView>(ViewIds.recyclerViewStatus).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(ViewIds.noStatusContainer).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(ViewIds.noStatusContainer).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerViewStatus).visibility = View.VISIBLE
                statusItems = items
                // The adapter keeps the list object it was built with, so its contents are
                // replaced through clear and addAll and then redrawn.
                statusAdapter.apply {
                    statusItemList.clear()
                    statusItemList.addAll(this@StatusListFragment.statusItems)
                }.also { it.notifyDataSetChanged() }
            }
            // Also set for an empty list, so zero is recorded when nothing is found.
            StatusCounter.recentStatusCount = items.size
        }
    }

    /**
     * Reached through selectedStatusState, which onStatusClick fills with one section's items and
     * the selected item's index within that sublist.
     */
    private fun openStatusDetail(statusList: Pair<ArrayList<StatusItem>, Int>) {
        val items = statusList.first
        val selectedPos = statusList.second

        val intent = Intent(requireContext(), StatusDetailActivity::class.java)
        intent.putExtra("selected_item_pos", selectedPos)
        intent.putParcelableArrayListExtra("status_list", items)
        startActivity(intent)
    }

    override fun injectComponent(fragmentComponent: FragmentComponent) {
        val fragComponent = fragmentComponent as FragmentComponentImpl
        val statusRepository = fragComponent.appComponentBase.getStatusRepository()
        // The view model is scoped to the holder's fragment and built by the factory with the
        // repository from the app component.
        viewModel = ViewModelProvider(
                fragComponent.fragmentHolder.fragment,
                ViewModelFactory(
                        kClass = RecentStatusListViewModel::class,
                        creator = { RecentStatusListViewModel(statusRepository) }
                )
        ).get(RecentStatusListViewModel::class.java)

        gridLayoutManager = fragComponent.provideGridLayoutManager()
        // Starts empty; updateStatusList fills it once data arrives. The click listener is
        // attached later, in setupView.
        statusAdapter = StatusAdapter(appContext = fragComponent.appComponentBase.getContext(), statusItemList = arrayListOf())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without a URI, leaves the stored value untouched.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            data ?: return
            val uri = data.data ?: return
            // The persistable read grant keeps the stored URI usable after the app restarts.
            // loadStatuses checks the saved key, so once it is set the permission prompt no longer
            // appears.
            requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            PreferenceUtils.getSharedPreferences().edit {
                putString("wa_document_uri", uri.toString())
            }
            loadStatuses()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances addObserver in setupView, so no reload reaches a fragment without a view; a
        // recreated view registers again.
        ChangeObservable.deleteObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun clearViews() {
    }

    /**
     * The observers are tied to the fragment's own lifecycle, so they deliver only while it is
     * started.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.loadingState.observe(this, this::updateLoading)
        viewModel.statusListState.observe(this, this::updateStatusList)
        viewModel.selectedStatusState.observe(this, this::openStatusDetail)
    }

    override fun setupView(view: View) {
        // Section headers (view type 1 in StatusAdapter) take the full row, and each status takes
        // one cell. With a span count of 3, a header fills a row and statuses sit three to a row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (statusAdapter.getItemViewType(position) == 1) {
                    gridLayoutManager.spanCount
                } else 1
            }
        }

        // Set before the adapter is attached, so the listener is in place before any holder
        // exists.
        statusAdapter.clickListener = this
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewStatus).apply {
            layoutManager = gridLayoutManager
            adapter = statusAdapter
        }

        loadStatuses()
        requireView().findViewById<Button>(ViewIds.btnAction).setOnClickListener(buttonClickListener)
        // Registered after the first load has started; any later notification reloads through
        // update.
        ChangeObservable.addObserver(this)
    }

    /**
     * Below R the jobs start straight away. On R and newer they start only once a document URI is
     * stored. Until then the info texts and the button switch to the permission prompt, and the
     * empty-state container replaces the grid.
     */
    private fun loadStatuses() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PreferenceUtils.getString("wa_document_uri", "").isEmpty()) {
                requireView().findViewById<TextView>(ViewIds.textViewInfoLabel).apply {
                    text = getString(R.string.required_permission)
                    visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(ViewIds.textViewInfoMsg).apply {
                    text = getString(R.string.document_permission_msg)
                }
                requireView().findViewById<Button>(ViewIds.btnAction).apply {
                    text = getString(R.string.action_allow)
                }
                requireView().findViewById<RecyclerView>(ViewIds.recyclerViewStatus).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(ViewIds.noStatusContainer).visibility = View.VISIBLE
                return
            }
            // The clear and load jobs are separate coroutines, and nothing here makes the load
            // wait for the clear job to finish.
            viewModel.viewModelScope.launch {
                ClearExpiredStatusFilesJob(viewModel, this).run()
            }
            viewModel.viewModelScope.launch {
                LoadStatusFromWhatsAppJob(viewModel).run()
            }
        }
        else {
            viewModel.viewModelScope.launch {
                ClearExpiredStatusFilesJob(viewModel, this).run()
            }
            viewModel.viewModelScope.launch {
                LoadStatusFromWhatsAppJob(viewModel).run()
            }
        }
    }

    /**
     * Nothing happens until statusListState holds a value. The item is found again with indexOf,
     * so among equal items the first one's position is used.
     */
    override fun onStatusClick(position: Int) {
        viewModel.statusListState.value?.let { resource ->
            val statusItems = resource.data!!
            val selectedItem = statusItems[statusItems.indexOf(statusItems[position])]
            val selectedItemIndex = statusItems.indexOf(selectedItem)
            // The detail screen only gets the items of the section holding the selected item
            var sectionIndex = 0
            // The code walks back to the nearest header and forward to the next one. For [S, a, b,
            // S, c, d] and a tap on c at 4, the header is at 3 and no later header exists. The
            // slice is therefore 4 until 6, [c, d], with c at index 0. With no earlier header,
            // sectionIndex stays 0 and the slice starts at 1.
            for (index in selectedItemIndex - 1 downTo 0) {
                if (statusItems[index].itemType == StatusItem.ItemType.SECTION) {
                    sectionIndex = index
                    break
                }
            }
            val startIndex = sectionIndex + 1
            var endIndex = statusItems.size
            for (index in selectedItemIndex + 1 until statusItems.size) {
                if (statusItems[index].itemType == StatusItem.ItemType.SECTION) {
                    endIndex = index
                    break
                }
            }
            val selectedList = ArrayList(statusItems.subList(startIndex, endIndex))
            val newSelectedItemIndex = selectedList.indexOf(selectedItem)

            viewModel.selectedStatusState.value = Pair(selectedList, newSelectedItemIndex)
        }
    }

    /**
     * Notifications from any other Observable are ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is ChangeObservable) {
            loadStatuses()
        }
    }
}
