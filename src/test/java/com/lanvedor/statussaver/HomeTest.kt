/*
 * Drives SplashActivity and HomeActivity under Robolectric to check the storage-permission flow,
 * the opening count, the tabs, the first-run guide, the rating prompt and the refresh action. Each
 * test starts with no observers on the two shared observables and restores the SDK level
 * afterwards. The waits rely on idling the main looper or on waitUntil.
 */
package com.lanvedor.statussaver

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Build
import android.os.Looper
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.common.preferences.PreferenceUtils
import app.observers.ChangeObservable
import app.observers.StateObservable
import app.status.entity.StatusEntity
import app.statussaver.status.list.recent.StatusListFragment
import app.statussaver.status.list.saved.SavedStatusListFragment
import com.google.android.material.tabs.TabLayout
import com.lanvedor.statussaver.ui.splash.SplashActivity
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(AppTestRunner::class)
class HomeTest {
    private val sdk = Build.VERSION.SDK_INT
    private fun prefs() = PreferenceUtils.getSharedPreferences()

    /**
     * Observers left registered by a previous test's screens are removed, so they receive no
     * changes from this test.
     */
    @Before fun clearObservers() {
        ChangeObservable.deleteObservers()
        StateObservable.deleteObservers()
    }

    @After fun restoreSdk() = setSdk(sdk)

    /**
     * setup drives the activity to the resumed state; idling then runs whatever was posted to the
     * main looper during startup.
     */
    private fun launchHome() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test fun splashAsksForStorageOrOpensHomeAfter250ms() {
        setSdk(29)
        val denied = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Without permissions, the first splash asks for both storage permissions under request
        // code 101.
        val request = shadowOf(denied).lastRequestedPermission
        assertEquals(101, request.requestCode)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Consumes the started permission screen, so the next query sees the activity started
        // after the denial.
        shadowOf(denied).nextStartedActivity // the system's permission screen
        denied.onRequestPermissionsResult(101, request.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        // Denying both permissions sends the user to EasyPermissions' settings dialog. It is
        // started for a result with its default code and hosted by
        // AppSettingsDialogHolderActivity.
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, shadowOf(denied).nextStartedActivityForResult.requestCode)
        assertEquals(AppSettingsDialogHolderActivity::class.java.name,
            app().packageManager.resolveActivity(shadowOf(denied).nextStartedActivity, 0)?.activityInfo?.name)
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val granted = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With the permissions granted, nothing starts at once; Home opens only after the main
        // looper advances 250 ms.
        assertNull(shadowOf(granted).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(250, MILLISECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(granted).nextStartedActivity.component?.className)
        assertTrue(granted.isFinishing)
        // The denied splash never opens Home and stays open.
        assertNull(shadowOf(denied).nextStartedActivity)
        assertFalse(denied.isFinishing)
        // Both splash launches count as openings, so the counter, which was empty when this test
        // began, reads 2.
        assertEquals(2, prefs().getInt("no_of_app_openings", 0))
    }

    @Test fun tabsHoldRecentAndSavedLists() {
        val home = launchHome()
        // The fragment manager holds the recent list first and the saved list second, matching the
        // order of the tab titles.
        assertEquals(listOf(StatusListFragment::class.java, SavedStatusListFragment::class.java),
            home.supportFragmentManager.fragments.map { it.javaClass })
        val tabs = home.findViewById<TabLayout>(R.id.tabLayoutStatus)
        assertEquals(listOf(R.string.recent_status, R.string.saved_status).map { home.getString(it) },
            (0..1).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test fun guideShowsOnFirstOpeningOnly() {
        launchHome()
        val guide = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app().getString(R.string.app_info), guide.findViewById<TextView>(android.R.id.message)!!.text.toString())
        launchHome()
        // The second launch shows no further dialog, so the guide appears only on the first
        // opening.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test fun fifthOpeningPromptsRatingAndSubmitEndsIt() {
        // The guide is marked as shown, so the only dialog is the rating prompt. commit writes the
        // values synchronously, before Home reads them.
        prefs().edit().putInt("no_of_app_openings", 5).putBoolean("is_app_info_dialog_shown", true).commit()
        val home = launchHome()
        val rateVisible = { home.findViewById<Toolbar>(R.id.toolBar).menu.findItem(R.id.rate).isVisible }
        assertTrue(rateVisible())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Submit starts disabled at 0 stars; setting 4 stars through the bar enables it.
        assertFalse(submit.isEnabled)
        dialog.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 4f
        assertTrue(submit.isEnabled)
        submit.performClick()
        // Idling runs the menu rebuild that invalidateOptionsMenu posted, before the Rate item is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs().getBoolean("has_rated", false))
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).nextStartedActivity.action)
        assertFalse(rateVisible())
    }

    @Test fun refreshReloadsRecentList() {
        setSdk(29)
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val home = launchHome()
        val recent = home.supportFragmentManager.fragments.filterIsInstance<StatusListFragment>().single()
        // Waits for the first load to finish with an empty list.
        waitUntil { recent.viewModel.statusListState.value != null && recent.viewModel.loadingState.value == false }
        val list = recent.requireView().findViewById<RecyclerView>(R.id.recyclerViewStatus)
        assertEquals(0, list.adapter!!.itemCount)
        val now = System.currentTimeMillis()
        // The row is written straight to the database, so nothing changes on screen until Refresh
        // is tapped.
        onWorker {
            repository().databaseService.getStatusDao().insertionAdapter
                .insert(StatusEntity(fileName = "new.jpg", createdTime = now, expiryTime = now + 86_400_000))
        }
        shadowOf(home).clickMenuItem(R.id.refresh)
        // After Refresh, the recent list shows the one new status.
        waitUntil { list.adapter!!.itemCount == 1 }
    }
}
