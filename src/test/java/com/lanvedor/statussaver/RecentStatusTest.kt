package com.lanvedor.statussaver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.widget.Button
import android.widget.TextView
import app.common.preferences.PreferenceUtils
import app.common.status.statusFileFor
import app.observers.ChangeObservable
import app.status.entity.StatusEntity
import app.status.item.StatusItem
import app.statussaver.status.list.recent.LoadStatusFromWhatsAppJob
import app.statussaver.status.list.recent.RecentStatusListViewModel
import app.statussaver.status.list.recent.StatusListFragment
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

@RunWith(AppTestRunner::class)
class RecentStatusTest {

    @Before
    fun setUp() = ChangeObservable.deleteObservers()

    @Test
    fun allowKeepsTheGrantedFolderAndListsItsStatuses() {
        setUpStorage()
        StatusFolderProvider.folder = File(app().cacheDir, ".Statuses").apply {
            mkdirs()
            File(this, "a.jpg").writeText("a")
            File(this, "b.mp4").writeText("b")
            File(this, ".nomedia").createNewFile()
        }
        Robolectric.setupContentProvider(StatusFolderProvider::class.java, StatusFolderProvider.AUTHORITY)
        // The picker starts from the primary storage volume.
        shadowOf(app().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", File("/storage/emulated/0"), "Internal", Process.myUserHandle(), "mounted")
                .setIsPrimary(true).setIsEmulated(true).build()
        )
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<StatusListFragment>().single()
        val view = fragment.requireView()
        assertEquals(home.getString(R.string.required_permission), view.findViewById<TextView>(R.id.textViewInfoLabel).text)

        view.findViewById<Button>(R.id.btnAction).performClick()
        val picker = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        val tree = DocumentsContract.buildTreeDocumentUri(StatusFolderProvider.AUTHORITY, "root")
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        assertEquals(tree.toString(), PreferenceUtils.getString("wa_document_uri", ""))

        waitUntil { fragment.viewModel.statusListState.value != null && statusFileFor(app(), "b.mp4").exists() }
        val names = fragment.viewModel.statusListState.value!!.data!!.filter { it.itemType == StatusItem.ItemType.STATUS }.map { it.fileName }
        assertEquals(setOf("a.jpg", "b.mp4"), names.toSet())
        assertEquals("a", statusFileFor(app(), "a.jpg").readText())
    }

    @Test
    fun listGroupsStatusesByDayWithTheDaysLeftAndLeavesExpiredOnesOut() {
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        val dao = repository().databaseService.getStatusDao()
        onWorker {
            dao.insertionAdapter.insert(listOf(
                StatusEntity(fileName = "today.jpg", expiryTime = now + 5 * day - 10_000, statusCreatedTime = now - 10_000),
                StatusEntity(fileName = "yesterday.mp4", expiryTime = now + day / 2, statusCreatedTime = now - day - 10_000),
                StatusEntity(fileName = "old.jpg", expiryTime = now + 2 * day + 10_000, statusCreatedTime = now - 3 * day - 10_000),
                StatusEntity(fileName = "expired.jpg", expiryTime = now - 10_000, statusCreatedTime = now - 20_000)
            ))
        }
        val viewModel = RecentStatusListViewModel(repository())
        runBlocking { LoadStatusFromWhatsAppJob(viewModel).run() }

        val items = viewModel.statusListState.value!!.data!!
        assertEquals(
            listOf("Today", "today.jpg 5 days", "Yesterday", "yesterday.mp4 1 day", "3 days ago", "old.jpg 3 days"),
            items.map { if (it.itemType == StatusItem.ItemType.SECTION) it.sectionName else "${it.fileName} ${it.retentionTime}" }
        )
        assertEquals(listOf(false, true, false), items.filter { it.itemType == StatusItem.ItemType.STATUS }.map { it.isVideoFile })
    }

    @Test
    fun changeWhileTheViewIsGoneIsNotLoadedIntoIt() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<StatusListFragment>().single()
        home.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // Without a stored folder a reload fills the permission prompt into the view, which is gone.
        ChangeObservable.notifyChanged()
        ChangeObservable.notifyObservers()
    }
}
