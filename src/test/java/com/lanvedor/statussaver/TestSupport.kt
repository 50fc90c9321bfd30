package com.lanvedor.statussaver

import android.os.Build
import android.os.Environment
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import java.io.File
import kotlin.concurrent.thread

fun app() = RuntimeEnvironment.getApplication() as MyApplication

fun repository() = app().applicationComponent.getStatusRepository()

/**
 * Runs block on a worker thread, where Room allows queries, and waits for its result.
 */
fun <T> onWorker(block: () -> T): T {
    var result: Result<T>? = null
    thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}

/**
 * The file names of the repository's rows, in name order.
 */
fun statusNames() = onWorker {
    repository().databaseService.query("SELECT file_name FROM wa_status ORDER BY file_name", null).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
    }
}

/**
 * Runs the main looper until the condition holds, while IO work goes on in its own threads.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun setSdk(sdk: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

/**
 * Storage as on a device: the app's external files lie under the primary storage, where
 * SimpleStorage looks for them, and there is free space there and on the data partition, which
 * the repository's sync requires.
 */
fun setUpStorage() {
    val externalFiles = app().getExternalFilesDir(null)!!
    ShadowEnvironment.setExternalStorageDirectory(File(externalFiles.path.substringBefore("/Android/")).toPath())
    ShadowStatFs.registerStats(externalFiles, 100_000, 100_000, 100_000)
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
}
