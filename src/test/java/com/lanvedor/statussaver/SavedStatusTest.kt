package com.lanvedor.statussaver

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.observers.ChangeObservable
import app.observers.StateObservable
import app.status.detail2.SavedStatusDetailFragment
import app.statussaver.status.list.saved.SavedStatusListAdapter
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.lanvedor.statussaver.ui.status.detail.download.SavedStatusDetailActivity
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat

@RunWith(AppTestRunner::class)
class SavedStatusTest {
    private val hour = 3_600_000L

    @Before
    fun clearStatics() {
        ChangeObservable.deleteObservers()
        StateObservable.deleteObservers()
    }

    private fun saved(name: String, time: Long) = File(File(app().getExternalFilesDir(null), "Saved").apply { mkdirs() }, name)
        .apply { writeText(name); setLastModified(time) }

    private fun savedTab() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .apply { findViewById<ViewPager>(R.id.viewPager).currentItem = 1 }

    private fun viewer(files: List<File>, pos: Int) = Robolectric.buildActivity(SavedStatusDetailActivity::class.java,
        Intent(app(), SavedStatusDetailActivity::class.java).putExtra("file_list", ArrayList(files)).putExtra("selected_item_pos", pos))
        .setup()

    private fun pages(viewer: SavedStatusDetailActivity) = viewer.supportFragmentManager.fragments
        .filterIsInstance<SavedStatusDetailFragment>().associateBy { it.requireArguments().getSerializable("status_file") as File }

    @Test
    fun listShowsEmptyTextThenNewestFirst() {
        val home = savedTab()
        val empty = home.findViewById<View>(R.id.textViewNoStatusSaved)
        val list = home.findViewById<RecyclerView>(R.id.recyclerViewDownloadedStatus)
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)

        val now = System.currentTimeMillis()
        val files = listOf(saved("b.jpg", now - 3 * hour), saved("c.mp4", now - hour), saved("a.jpg", now - 2 * hour))
        StateObservable.notifyChanged()
        StateObservable.notifyObservers()
        waitUntil { list.visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.visibility)
        assertEquals(listOf(files[1], files[2], files[0]), (list.adapter as SavedStatusListAdapter).statusFileList)
    }

    @Test
    fun deleteRemovesFileMovesOnOrClosesAndListReloads() {
        val now = System.currentTimeMillis()
        val files = listOf(saved("new.jpg", now - hour), saved("old.jpg", now - 2 * hour))
        val home = savedTab()
        val list = home.findViewById<RecyclerView>(R.id.recyclerViewDownloadedStatus)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val viewer = Robolectric.buildActivity(SavedStatusDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.viewPagerDownloadedStatus)
        fun delete(file: File) {
            pages(viewer).getValue(file).requireView().findViewById<View>(R.id.fabDelete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }

        delete(files[0])
        waitUntil { pager.currentItem == 1 }
        assertEquals(false, files[0].exists())
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast())
        waitUntil { (list.adapter as SavedStatusListAdapter).statusFileList == listOf(files[1]) }

        delete(files[1])
        waitUntil { viewer.isFinishing }
        assertEquals(false, files[1].exists())
        waitUntil { home.findViewById<View>(R.id.textViewNoStatusSaved).visibility == View.VISIBLE }
    }

    @Test
    fun titleIsTodayYesterdayOrTheDate() {
        val now = System.currentTimeMillis()
        val old = SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-03-15 12:00")!!.time
        val files = listOf(saved("a.jpg", now - 23 * hour), saved("b.jpg", now - 25 * hour), saved("c.jpg", old))
        val titles = pages(viewer(files, 1).get()).mapValues { it.value.requireView().findViewById<TextView>(R.id.tvToolbarTitle).text.toString() }
        assertEquals(mapOf(files[0] to "Today", files[1] to "Yesterday", files[2] to "15 March 2020"), titles)
    }

    @Test
    fun shareSendsContentUriWithVideoOrImageType() {
        val files = listOf(saved("v.mp4", System.currentTimeMillis()), saved("i.jpg", System.currentTimeMillis()))
        val viewer = viewer(files, 0).get()
        for ((file, type) in files.zip(listOf("video/mp4", "image/jpeg"))) {
            pages(viewer).getValue(file).requireView().findViewById<View>(R.id.fabShare).performClick()
            val sent = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(type, sent.type)
            assertEquals(FileProvider.getUriForFile(app(), "com.lanvedor.statussaver.provider", file), sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        }
    }

    @Test
    fun videoPlayerIsBackAfterAPauseWithoutStop() {
        val file = saved("v.mp4", System.currentTimeMillis())
        val viewer = viewer(listOf(file), 0)
        val playerView = pages(viewer.get()).getValue(file).requireView().findViewById<PlayerView>(R.id.playerViewStatus)
        viewer.pause().resume()
        // A released player is idle; a new one is preparing the video.
        assertEquals(Player.STATE_BUFFERING, playerView.player!!.playbackState)
    }
}
