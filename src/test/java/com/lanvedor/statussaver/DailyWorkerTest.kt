/*
 * Runs DailyWorker directly against the app's real WorkManager setup, at a chosen weekday and
 * foreground state. It then checks the reminder notification with id 3001, which stored statuses
 * survive, and which dismissals reach the events queue. The time is set by moving the default time
 * zone, and events are counted by blocking the single events thread and measuring its queue.
 */
package com.lanvedor.statussaver

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import app.common.executor.ExecutorHolder
import app.common.status.StatusFlags
import app.common.status.statusFileFor
import app.status.entity.StatusEntity
import com.lanvedor.statussaver.background.DailyWorker
import com.lanvedor.statussaver.ui.status.list.HomeActivity
import com.lanvedor.statussaver.utils.notification.NotificationDismissReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor

@RunWith(AppTestRunner::class)
class DailyWorkerTest {
    /**
     * JUnit builds a new instance for every test, so these fields capture the values before
     * grantAccess changes them; restore puts them back afterwards.
     */
    private val sdk = Build.VERSION.SDK_INT
    private val zone = TimeZone.getDefault()
    private val notifications get() = app().getSystemService(NotificationManager::class.java)

    @Before fun grantAccess() {
        setSdk(29)
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE)
    }

    @After fun restore() {
        setSdk(sdk)
        TimeZone.setDefault(zone)
    }

    // A whole-day time zone shift puts "now" at noon of the given weekday.
    private fun runWorker(day: Int, foreground: Boolean): Notification? {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Example: it is Tuesday 15:00 UTC and day is Friday. (6 - 3 + 7) % 7 = 3 days, and 3 * 24
        // + 12 - 15 = 69 hours; Tuesday 15:00 plus 69 hours is Friday 12:00. The result can be
        // negative, for example -3 for the same day at 15:00, and the minutes are left as they
        // are.
        val hours = (day - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7 * 24 + 12 - utc.get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(SimpleTimeZone(hours * 3_600_000, "shifted"))
        StatusFlags.appInForeground = foreground
        // Clearing first means the 3001 lookup can only find a notification posted by this run.
        notifications.cancelAll()
        val wm = WorkManagerImpl.getInstance(app())
        // The parameters reuse WorkManagerImpl's own executors, factory and updaters, with empty
        // input, no tags and run attempt 0, so the worker is built the way WorkManager would build
        // it.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor), WorkForegroundUpdater(wm.processor, wm.workTaskExecutor))
        // Casting to Worker gives a synchronous doWork whose result can be compared directly.
        val worker = wm.configuration.workerFactory
            .createWorkerWithDefaultFallback(app(), DailyWorker::class.java.name, params) as Worker
        assertEquals(ListenableWorker.Result.success(), onWorker { worker.doWork() })
        return shadowOf(notifications).getNotification(3001)
    }

    private fun addStatus(name: String, expiresIn: Long) {
        // The file's contents are its own name. A negative expiresIn, such as -1_000, makes the
        // row already expired by one second.
        statusFileFor(app(), name).writeText(name)
        val now = System.currentTimeMillis()
        onWorker {
            repository().databaseService.getStatusDao().insertionAdapter
                .insert(StatusEntity(fileName = name, createdTime = now, expiryTime = now + expiresIn))
        }
    }

    // Counts the events sent while the events executor is held busy.
    private fun eventsDuring(block: () -> Unit): Int {
        val executor = ExecutorHolder.eventsExecutorService as ThreadPoolExecutor
        val busy = CountDownLatch(1)
        val release = CountDownLatch(1)
        // This task occupies the only thread, and busy.await makes sure it is running before block
        // starts. Every event that block launches therefore waits in the queue, and the queue size
        // counts them.
        executor.execute { busy.countDown(); release.await() }
        busy.await()
        try {
            block()
            return executor.queue.size
        } finally {
            // Released in finally, so the events thread is freed even if block throws.
            release.countDown()
        }
    }

    @Test fun dailyWorkIsEnqueuedAtStart() {
        val infos = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("DailyWork").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), infos.map { it.state })
    }

    @Test fun remindsInBackgroundOnReminderDaysAndAlwaysRemovesExpired() {
        // In the background, Wednesday, Friday and Sunday expect a reminder; Thursday in the
        // background and Friday in the foreground expect none. Every case must still delete its
        // expired status.
        val cases = listOf(Calendar.WEDNESDAY to false, Calendar.FRIDAY to false, Calendar.SUNDAY to false,
            Calendar.THURSDAY to false, Calendar.FRIDAY to true)
        for ((i, case) in cases.withIndex()) {
            val (day, foreground) = case
            addStatus("old$i.jpg", -1_000)
            addStatus("live$i.jpg", 86_400_000)
            val notification = runWorker(day, foreground)
            assertEquals("case $i", !foreground && day != Calendar.THURSDAY, notification != null)
            notification?.let {
                assertEquals(HomeActivity::class.java.name, shadowOf(it.contentIntent).savedIntent.component?.className)
            }
            assertFalse(statusFileFor(app(), "old$i.jpg").exists())
            assertTrue(statusFileFor(app(), "live$i.jpg").exists())
            // Rows accumulate across cases, so after case 2 the stored names are live0.jpg,
            // live1.jpg and live2.jpg, in that order.
            assertEquals((0..i).map { "live$it.jpg" }, statusNames())
        }
    }

    @Test fun receiverReportsOnlyDismissalOf3001() {
        // Sunday in the background posts the 3001 notification, as the previous test requires, so
        // the !! holds.
        val notification = runWorker(Calendar.SUNDAY, false)!!
        // Each send runs inside eventsDuring with the main looper idled, so the receiver has
        // handled the broadcast before the queue is measured.
        val sent = listOf<() -> Unit>(
            { notification.deleteIntent.send() },
            { app().sendBroadcast(Intent(app(), NotificationDismissReceiver::class.java).putExtra("notification_id", 3002)) },
            { app().sendBroadcast(Intent(app(), NotificationDismissReceiver::class.java)) }
        ).map { eventsDuring { it(); shadowOf(Looper.getMainLooper()).idle() } }
        // Only the notification's own delete intent queues an event; an id of 3002 or a missing id
        // queues nothing.
        assertEquals(listOf(1, 0, 0), sent)
    }
}
