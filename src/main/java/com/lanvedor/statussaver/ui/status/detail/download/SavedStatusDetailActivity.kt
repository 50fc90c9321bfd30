/*
 * Shows saved status files in a swipeable pager that opens at the item the caller picked. The file
 * list and the starting position arrive as intent extras. injectComponent builds the view model
 * and the pager adapter, and setupView then gives the list to that adapter, attaches it to the
 * pager and selects the page. Leaving the screen logs one analytics event.
 */
package com.lanvedor.statussaver.ui.status.detail.download

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.lanvedor.statussaver.R
import app.events.EventManager
import app.inject.component.ActivityComponentImpl
import app.inject.component.AppComponent
import app.ui.base.BaseActivity
import app.status.detail2.SavedStatusDetailViewModel
import app.status.detail2.StatusPagerAdapter
import app.common.viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.activity_saved_status_detail.*
import java.io.File

class SavedStatusDetailActivity : BaseActivity<SavedStatusDetailViewModel>() {

    /**
     * Stays -1 until setupView reads the intent, and stays -1 when the caller sends no position
     * extra.
     */
    private var selectedItemPos: Int = -1
    private lateinit var statusFileList: ArrayList<File>
    private lateinit var statusPagerAdapter: StatusPagerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_saved_status_detail
    }

    override fun injectComponent(activityComponent: AppComponent) {
        with(activityComponent as ActivityComponentImpl) {
            viewModel = ViewModelProvider(
                activityHolder.activity,
                ViewModelFactory(SavedStatusDetailViewModel::class) { SavedStatusDetailViewModel() }
            ).get(SavedStatusDetailViewModel::class.java)
            statusPagerAdapter = StatusPagerAdapter(activityHolder.activity.supportFragmentManager)
        }
    }

    override fun setupView(bundle: Bundle?) {
        // The cast assumes the caller stored a serializable ArrayList of File under "file_list";
        // if that extra is missing, the null fails the non-null cast and setupView throws.
        statusFileList = intent.getSerializableExtra("file_list") as ArrayList<File>
        selectedItemPos = intent.getIntExtra("selected_item_pos", -1)

        // The list goes to the adapter before the adapter is attached, so the pager sees its pages
        // on first layout.
        statusPagerAdapter.statusFileList = statusFileList

        viewPagerDownloadedStatus.adapter = statusPagerAdapter
        viewPagerDownloadedStatus.currentItem = selectedItemPos

    }

    override fun onDestroy() {
        super.onDestroy()
        // Android destroys and recreates an activity on a configuration change, so this event is
        // logged once per instance and not once per visit.
        EventManager.trackEvent("saved_status_detail_activity_viewed")
    }
}
