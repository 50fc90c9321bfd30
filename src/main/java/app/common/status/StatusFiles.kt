/*
 * Builds paths under a Status folder in the app's external storage, creating the folder when it is
 * absent.
 */
package app.common.status

import android.content.Context
import java.io.File

fun statusFileFor(appContext: Context, fileName: String): File {
    return File(getStatusDirectory(appContext).path + File.separator + fileName)
}

fun getStatusDirectory(appContext: Context): File {
    // The !! throws when getExternalFilesDir returns null, as with unmounted storage.
    val statusDirPath = appContext.getExternalFilesDir(null)!!.path + File.separator + "Status"
    val statusDir = File(statusDirPath)
    if (!statusDir.exists()) {
        statusDir.mkdirs()
    }
    return statusDir
}
