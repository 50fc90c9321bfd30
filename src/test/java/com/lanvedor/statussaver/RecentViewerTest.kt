package com.lanvedor.statussaver

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.status.statusFileFor
import app.events.EventNames
import app.observers.ChangeObservable
import app.observers.StateObservable
import app.status.detail.StatusDetailFragment
import app.status.item.StatusItem
import app.statussaver.status.list.saved.SavedStatusListAdapter
import com.lanvedor.statussaver.ui.status.detail.StatusDetailActivity
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import com.lanvedor.statussaver.ui.status.options.StatusOptionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class RecentViewerTest {

    @Before
    fun clearStatics() {
        ChangeObservable.deleteObservers()
        StateObservable.deleteObservers()
        EventNames.statusViewedCount = 0
        EventNames.statusDetailEndReason = "back_pressed"
    }

    private fun status(name: String) = statusFileFor(app(), name).apply { writeText(name) }

    private fun options(file: File) = Robolectric.buildActivity(StatusOptionsActivity::class.java,
        Intent(app(), StatusOptionsActivity::class.java).putExtra("status_file", file)).setup().get()

    private fun uri(file: File): Uri = FileProvider.getUriForFile(app(), "com.lanvedor.statussaver.provider", file)

    @Test
    fun viewerOpensOnSelectedPageAndFollowsGestures() {
        val items = listOf("a.jpg", "b.jpg", "c.jpg").map { status(it); StatusItem(it, itemType = StatusItem.ItemType.STATUS) }
        val controller = Robolectric.buildActivity(StatusDetailActivity::class.java,
            Intent(app(), StatusDetailActivity::class.java).putParcelableArrayListExtra("status_list", ArrayList(items))
                .putExtra("selected_item_pos", 1)).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerStatusDetail)
        fun page() = activity.supportFragmentManager.fragments.filterIsInstance<StatusDetailFragment>().single { it.isResumed }.requireView()
        fun touch(x: Float, vararg ys: Float) {
            val container = page().findViewById<View>(R.id.statusContainer)
            val t = SystemClock.uptimeMillis()
            ys.forEachIndexed { i, y ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; ys.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                container.dispatchTouchEvent(MotionEvent.obtain(t, t, action, Resources.getSystem().displayMetrics.widthPixels * x, y, 0))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

        page().findViewById<View>(R.id.fabOptions).performClick()
        assertEquals(statusFileFor(app(), "b.jpg"), shadowOf(activity).nextStartedActivity.getSerializableExtra("status_file"))
        touch(0.8f, 50f, 50f)
        assertEquals(2, pager.currentItem)
        touch(0.1f, 50f, 50f)
        touch(0.1f, 50f, 50f)
        assertEquals(0, pager.currentItem)
        // A swipe on a page other than the one the viewer opened on.
        touch(0.8f, 50f, 150f, 150f)
        assertTrue(activity.isFinishing)
        assertEquals("swipe", EventNames.statusDetailEndReason)
        assertEquals(3, EventNames.statusViewedCount)
        controller.destroy()
        assertEquals(0, EventNames.statusViewedCount)
    }

    @Test
    fun saveCopiesIntoSavedOnceAndTheSavedTabShowsIt() {
        val file = status("s.jpg")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val list = home.findViewById<RecyclerView>(R.id.recyclerViewDownloadedStatus)
        waitUntil { home.findViewById<View>(R.id.textViewNoStatusSaved).visibility == View.VISIBLE }

        val activity = options(file)
        activity.onSaveClick(activity.findViewById(R.id.fab_save))
        waitUntil { activity.isFinishing }
        val saved = File(app().getExternalFilesDir(null), "Saved").listFiles()!!.toList()
        assertEquals(listOf("s.jpg"), saved.map { it.name })
        assertEquals("s.jpg", saved[0].readText())
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast())
        waitUntil { list.visibility == View.VISIBLE }
        assertEquals(saved, (list.adapter as SavedStatusListAdapter).statusFileList)
    }

    @Test
    fun shareRePostAndSetAsSendTheContentUri() {
        val file = status("p.jpg")
        val activity = options(file)
        for (id in listOf(R.id.fab_share, R.id.fab_re_post, R.id.fab_set_as)) {
            activity.findViewById<View>(id).performClick()
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(uri(file), if (id == R.id.fab_set_as) sent.data else sent.getParcelableExtra(Intent.EXTRA_STREAM))
        }
        assertEquals("com.lanvedor.statussaver.provider", uri(file).authority)
    }

    @Test
    fun setAsIsHiddenForAVideo() {
        val activity = options(status("v.mp4"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fab_set_as).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewSetAs).visibility)
        assertEquals(View.VISIBLE, options(status("i.jpg")).findViewById<View>(R.id.fab_set_as).visibility)
    }
}
