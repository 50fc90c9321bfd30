package com.lanvedor.statussaver

import android.os.Looper
import app.common.status.statusFileFor
import app.observers.ChangeObservable
import app.session.AppOpenCounter
import app.statussaver.status.list.recent.StatusListFragment
import app.ui.status.HomeViewModel
import com.lanvedor.statussaver.ui.splash.SplashActivity
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class WiringTest {

    @Test
    fun splashReachesHomeWithViewModelsAndRepositoryFromTheComponents() {
        ChangeObservable.deleteObservers()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.viewModel is AppOpenCounter)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.viewModel is HomeViewModel)
        val recent = home.supportFragmentManager.fragments.filterIsInstance<StatusListFragment>().single()
        assertSame(repository(), recent.viewModel.statusRepository)
    }

    @Test
    fun repositoryCopiesTheRawFolderOnceAndDeletesExpiredStatuses() {
        setSdk(29)
        setUpStorage()
        // The raw folder that the code names; what the test makes there goes again afterwards.
        val made = File("/storage").takeUnless { it.exists() } ?: File("/storage/emulated/0/WhatsApp")
        val folder = File("/storage/emulated/0/WhatsApp/Media/.Statuses")
        try {
            folder.mkdirs()
            File(folder, "a.jpg").writeText("a")
            File(folder, "b.mp4").writeText("b")
            File(folder, ".nomedia").createNewFile()
            val repository = repository()
            onWorker { repository.syncStatuses(); repository.syncStatuses() }
            assertEquals("a", statusFileFor(app(), "a.jpg").readText())
            assertEquals(listOf("a.jpg", "b.mp4"), statusNames())

            repository.databaseService.openHelper.writableDatabase
                .execSQL("UPDATE wa_status SET expiry_time = ? WHERE file_name = ?", arrayOf<Any>(0L, "a.jpg"))
            onWorker { repository.deleteExpired() }
            assertFalse(statusFileFor(app(), "a.jpg").exists())
            assertTrue(statusFileFor(app(), "b.mp4").exists())
            assertEquals(listOf("b.mp4"), statusNames())
        } finally {
            made.deleteRecursively()
        }
    }
}
