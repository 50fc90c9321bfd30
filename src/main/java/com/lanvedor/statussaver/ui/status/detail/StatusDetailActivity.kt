/*
 * Full-screen pager over a list of statuses. The list and the starting position arrive as intent
 * extras and feed a StatusPagerAdapter built during injection, so setupView needs injectComponent
 * to have set pagerAdapter first. The screen stays on while the activity is open. On destroy it
 * sends an analytics event built from counters held in EventNames, then resets those shared
 * counters so the next visit starts fresh.
 */
package com.lanvedor.statussaver.ui.status.detail

import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.common.transform.PageTransformer
import app.common.viewmodel.ViewModelFactory
import app.events.EventManager
import app.events.EventNames
import app.inject.component.ActivityComponentImpl
import app.inject.component.AppComponent
import app.inject.module.StatusDetailViewModelFactory
import app.status.detail.StatusPagerAdapter
import app.status.item.StatusItem
import app.ui.base.BaseActivity
import com.lanvedor.statussaver.R.id as ViewIds
import com.lanvedor.statussaver.R
import com.lanvedor.statussaver.ui.status.detail.view.CustomViewPager
import app.status.detail.StatusDetailViewModel

class StatusDetailActivity : BaseActivity<StatusDetailViewModel>() {

    lateinit var statusItemList: ArrayList<StatusItem>
    lateinit var pagerAdapter: StatusPagerAdapter
    override fun getLayoutId() = R.layout.activity_status_detail
    override fun injectComponent(activityComponent: AppComponent) {
        val activityComponentImpl = activityComponent as ActivityComponentImpl
        val activity = activityComponentImpl.activityHolder.activity
        viewModel = ViewModelProvider(activity, ViewModelFactory(StatusDetailViewModel::class, StatusDetailViewModelFactory))
            .get(StatusDetailViewModel::class.java)
        val fragmentManager = activityComponentImpl.activityHolder.activity.supportFragmentManager
        // The adapter gets its list later, in setupView, before it is attached to the pager.
        pagerAdapter = StatusPagerAdapter(fragmentManager)
    }

    var selectedPosition = -1

    override fun setupView(savedInstanceState: Bundle?) {
        // The !! throws if the caller sent no "status_list" extra.
        statusItemList = intent.getParcelableArrayListExtra("status_list")!!

        //retreiving selected position from intent
        selectedPosition = intent.getIntExtra("selected_item_pos", -1)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pagerAdapter.statusItemList = statusItemList
        findViewById<CustomViewPager>(ViewIds.viewPagerStatusDetail).let {
            it.pagingEnabled = false
            it.adapter = pagerAdapter
            it.currentItem = selectedPosition
            it.setPageTransformer(true, PageTransformer())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Bucket the number of viewed statuses for the analytics event
        val statusViewedCount = EventNames.statusViewedCount
        // The count is bucketed into a range label; for example, 7 statuses viewed gives "6-10"
        // and 30 gives ">25".
        val noOfStatusViewed = when (statusViewedCount) {
            0 -> "0"
            in 1..5 -> "1-5"
            in 6..10 -> "6-10"
            in 11..15 -> "11-15"
            in 16..20 -> "16-20"
            in 21..25 -> "21-25"
            else -> ">25"
        }
        EventManager.trackEventWithAttributes("status_detail_activity_viewed",
            linkedMapOf("no_of_status_viewed" to noOfStatusViewed, "reason_ended" to EventNames.statusDetailEndReason))
        // These values go back to their defaults, so the next visit reports "back_pressed" unless
        // other code sets another end reason.
        EventNames.statusDetailEndReason = "back_pressed"
        EventNames.statusViewedCount = 0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow is routed through the back dispatcher, so it acts the same as
            // pressing back.
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
