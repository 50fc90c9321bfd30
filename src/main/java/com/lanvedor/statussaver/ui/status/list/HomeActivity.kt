/*
 * Home screen with a recent-status tab and a saved-status tab in a pager linked to a tab bar, plus
 * an options menu. During setup it reads shared preferences to decide which dialogs to show. The
 * how-it-works dialog appears only once. The rating dialog appears, until the user has rated,
 * whenever the stored open count is a multiple of five. The rating dialog's buttons and rating bar
 * pass their events to RatingHelper. Each menu choice and each exit from the screen logs an
 * analytics event, and refresh pushes a change through ChangeObservable.
 */
package com.lanvedor.statussaver.ui.status.list

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.RatingBar
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanvedor.statussaver.R
import app.events.EventManager
import com.lanvedor.statussaver.stats.StatusCounter
import app.inject.component.ActivityComponentImpl
import app.inject.component.AppComponent
import app.observers.ChangeObservable
import app.ui.base.BaseActivity
import app.rating.RatingHelper
import app.ui.status.HomeViewModel
import app.inject.module.HomeViewModelFactory
import app.ui.status.TabsPagerAdapter
import app.common.preferences.PreferenceUtils
import app.common.viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.rating_dialog.view.*

class HomeActivity : BaseActivity<HomeViewModel>() {

    // Created in injectComponent and attached to the pager in setupView.
    private lateinit var statusViewPagerAdapter: TabsPagerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun injectComponent(activityComponent: AppComponent) {
        with(activityComponent as ActivityComponentImpl) {
            viewModel = ViewModelProvider(
                activityHolder.activity,
                ViewModelFactory(HomeViewModel::class, HomeViewModelFactory)
            ).get(HomeViewModel::class.java)
            // The order of the titles sets the tab order: recent first, saved second.
            val fragmentTitles = arrayListOf(R.string.recent_status, R.string.saved_status)
            statusViewPagerAdapter = TabsPagerAdapter(fragmentTitles, activityHolder.activity.supportFragmentManager)
        }
    }

    override fun setupView(bundle: Bundle?) {
        setSupportActionBar(toolBar)
        toolBar.title = getString(R.string.app_name)
        viewPager.adapter = statusViewPagerAdapter
        tabLayoutStatus.setupWithViewPager(viewPager)
        // The flag is written right after the dialog is shown, so the dialog appears once for the
        // app's stored data even if the user leaves without tapping the button.
        if (!PreferenceUtils.getSharedPreferences().getBoolean("is_app_info_dialog_shown", false)) {
            showAppInfoDialog()
            val editor = PreferenceUtils.getSharedPreferences().edit()
            editor.putBoolean("is_app_info_dialog_shown", true)
            editor.apply()
        }
        if (!PreferenceUtils.getSharedPreferences().getBoolean("has_rated", false)) {
            // The count is only read here, and it defaults to 1 when never stored. For example, a
            // stored 10 gives 10 % 5 == 0 and the dialog shows, while 7 does not. With the default
            // of 1 it never shows.
            val noOfAppOpenings = PreferenceUtils.getSharedPreferences().getInt("no_of_app_openings", 1)
            if (noOfAppOpenings % 5 == 0) {
                showRatingDialog()
            }
        }
    }

    private fun showAppInfoDialog() {
        val alertDialogBuilder = MaterialAlertDialogBuilder(this)
        alertDialogBuilder.setTitle(R.string.how_does_it_work)
        alertDialogBuilder.setMessage(R.string.app_info)
        alertDialogBuilder.setPositiveButton(R.string.got_it, null)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    private fun showRatingDialog() {
        val ratingLayoutView = LayoutInflater.from(this).inflate(R.layout.rating_dialog, null)
        val alertDialogBuilder = MaterialAlertDialogBuilder(this)
        alertDialogBuilder.setView(ratingLayoutView)
        // Not cancelable, so the user must close the dialog with submit or later.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(
            R.string.submit, DialogInterface.OnClickListener { dialog, which ->
                RatingHelper.submitRating(this, ratingLayoutView, dialog, which)
            })
        val onClickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
            RatingHelper.onLaterClicked(dialog, which)
        }
        alertDialogBuilder.setNegativeButton(R.string.later, onClickListener)
        val alertDialog = alertDialogBuilder.create()
        // The listener is set after create() because it passes the built dialog to RatingHelper.
        ratingLayoutView.ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            RatingHelper.onRatingBarChanged(alertDialog, this, ratingBar, rating, fromUser)
        }
        alertDialog.show()
        // getButton returns the button only once the dialog is shown, so this must come after
        // show(). Submit starts disabled, and the rating bar listener is the only code here that
        // receives the dialog afterwards.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // When has_rated is true the rate item is hidden. A null menu skips the hiding.
        val hasRated = PreferenceUtils.getSharedPreferences().getBoolean("has_rated", false)
        if (hasRated) {
            val rateMenuItem = menu?.findItem(R.id.rate)
            rateMenuItem?.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // linkedMapOf returns a LinkedHashMap, which fits the declared HashMap type. Counts are
        // sent as EventManager buckets, not as raw numbers.
        val attributes: HashMap<String, String> = linkedMapOf()
        attributes["recent_status_count"] = EventManager.bucketForCount(StatusCounter.recentStatusCount)
        attributes["saved_status_count"] = EventManager.bucketForCount(StatusCounter.savedStatusCount)
        EventManager.trackEventWithAttributes("home_activity_viewed", attributes)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Stays empty for an item that no branch matches, so such clicks are logged with an empty
        // option.
        var clickedMenuItem = ""
        when (item.itemId) {
            R.id.howDoesItWork -> {
                clickedMenuItem = "how_does_it_work"
                showAppInfoDialog()
            }
            R.id.share -> {
                clickedMenuItem = "share_app"
                val intentShareAppUrl = Intent(Intent.ACTION_SEND)
                intentShareAppUrl.type = "text/plain"
                intentShareAppUrl.putExtra(
                    Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                // The shared text is the app_share_message string followed directly by the app's
                // store page address.
                val shareAppLink = getString(R.string.app_share_message) + "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
                intentShareAppUrl.putExtra(Intent.EXTRA_TEXT, shareAppLink)
                startActivity(Intent.createChooser(intentShareAppUrl, "choose one"))
            }
            R.id.rate -> {
                clickedMenuItem = "rate"
                showRatingDialog()
            }
            R.id.refresh -> {
                clickedMenuItem = "refresh"
                // Marks a change and then notifies the registered observers.
                ChangeObservable.notifyChanged()
                ChangeObservable.notifyObservers()
            }
        }
        val attributes: HashMap<String, String> = linkedMapOf()
        attributes["option"] = clickedMenuItem
        EventManager.trackEventWithAttributes("menu_clicked", attributes)
        // Logging happens before this return, so every selection is logged, matched or not.
        return super.onOptionsItemSelected(item)
    }
}
