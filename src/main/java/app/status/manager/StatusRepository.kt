/*
 * Copies status media from the WhatsApp statuses folder into the app's external Status folder,
 * records each new file in wa_status with an expiry time, and later removes expired files and
 * rows. On Android R and later the source is read through a document tree URI kept in preferences;
 * earlier versions read a fixed file path. Files are matched by name only, so a name already
 * present locally is not copied again. Both methods drive Room's DAO internals directly inside
 * manual transactions.
 */
package app.status.manager

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import app.common.status.statusFileFor
import app.status.entity.StatusEntity
import com.lanvedor.statussaver.data.local.db.DatabaseService
import androidx.documentfile.provider.DocumentFile
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.common.preferences.PreferenceUtils
import com.anggrayudi.storage.callback.FileCallback
import com.anggrayudi.storage.file.DocumentFileCompat
import com.anggrayudi.storage.file.copyFileTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.io.FileAlreadyExistsException

/**
 * databaseService supplies the wa_status DAO; appContext serves preferences, document access and
 * the external files directory.
 */
class StatusRepository(val databaseService: DatabaseService, val appContext: Context) {

    /**
     * Runs synchronously: list source names, subtract local names, copy what is left, then insert
     * one row per remaining name in one transaction.
     */
    fun syncStatuses() {
        val path: String = Environment.getDataDirectory().path
        val fs = StatFs(path)
        val blockSize = fs.blockSizeLong
        val availBlocks = fs.availableBlocksLong
        // Bytes become whole megabytes by integer division, e.g. 25,600 free blocks × 4,096 bytes
        // = 104,857,600 bytes, which gives 100.
        val availableSpace = availBlocks * blockSize / 1048576
        // Only sync when at least 50 MB are free on the data partition
        if (availableSpace >= 50) {
            val whatsappStatuses = ArrayList<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val uri: Uri = Uri.parse(PreferenceUtils.getString("wa_document_uri", ""))
                // fromTreeUri may give null; the safe calls then leave the list empty and nothing
                // is synced.
                val documentFile = DocumentFile.fromTreeUri(appContext, uri)
                val statuses = documentFile?.listFiles()
                statuses?.forEach {
                    if (it.isFile && it.name != ".nomedia") {
                        // A document without a name is skipped rather than added.
                        whatsappStatuses.add(it.name ?: return@forEach)
                    }
                }
            } else {
                val path = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) "/storage/emulated/0/android/media/com.lanvedor/WhatsApp/Media/.Statuses/" else "/storage/emulated/0/WhatsApp/Media/.Statuses/"
                val file = File(path)
                file.listFiles()?.forEach {
                    if (it.isFile && it.name != ".nomedia") {
                        whatsappStatuses.add(it.name)
                    }
                }
            }

            val localStatuses = ArrayList<String>()
            val local =
                File("${appContext.getExternalFilesDir(null)!!.path}${File.separator}Status")
            // Created up front so the listing below and the copies later have a folder to use.
            if (!local.exists()) local.mkdirs()
            local.listFiles()?.forEach {
                if (it.isFile && it.name != ".nomedia") {
                    localStatuses.add(it.name)
                }
            }
            // Keeps only names not yet present locally, e.g. source [a.jpg, b.mp4] minus local
            // [a.jpg] leaves [b.mp4].
            whatsappStatuses.removeAll(localStatuses)

            if (whatsappStatuses.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val whatsappFolderDocumentFile: DocumentFile?
                    val uri: Uri = Uri.parse(PreferenceUtils.getString("wa_document_uri", ""))
                    val documentFile = DocumentFile.fromTreeUri(appContext, uri)
                    whatsappFolderDocumentFile = documentFile
                    val statuses = whatsappFolderDocumentFile?.listFiles()
                    // The tree is listed again and only documents whose names survived the
                    // subtraction are copied.
                    statuses?.forEach { statusDocumentFile ->
                        if (statusDocumentFile.name in whatsappStatuses) {
                            val targetFolder =
                                File("${appContext.getExternalFilesDir(null)!!.path}${File.separator}Status")
                            if (!targetFolder.exists()) targetFolder.mkdirs()
                            val callback: StatusCopyCallback = StatusCopyCallback()
                            // The target is resolved as a writable DocumentFile; when that yields
                            // null, the failure goes to the callback on the main thread and this
                            // document is not copied.
                            DocumentFileCompat.fromFullPath(appContext, targetFolder.absolutePath, requiresWriteAccess = true).let {
                                if (it == null) {
                                    callback.uiScope.launch(Dispatchers.Main) { callback.onFailed(FileCallback.ErrorCode.TARGET_FOLDER_NOT_FOUND) }
                                } else {
                                    statusDocumentFile.copyFileTo(appContext, it, null, callback)
                                }
                            }
                        }
                    }
                } else {
                    whatsappStatuses.forEach {
                        val path = (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) "/storage/emulated/0/android/media/com.lanvedor/WhatsApp/Media/.Statuses/" else "/storage/emulated/0/WhatsApp/Media/.Statuses/") + "/${it}"
                        copyFile(
                            File(path),
                            statusFileFor(appContext, it)
                        )
                    }
                }

                val whatsappStatusesEntity: ArrayList<StatusEntity> = ArrayList()
                for (whatsappStatus in whatsappStatuses) {
                    // lastModified gives 0 when no file exists at this path, and that 0 is stored
                    // as statusCreatedTime.
                    val whatsappStatusFile = File((if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) "/storage/emulated/0/android/media/com.lanvedor/WhatsApp/Media/.Statuses/" else "/storage/emulated/0/WhatsApp/Media/.Statuses/") + "/${whatsappStatus}")
                    val fileCreationTime = whatsappStatusFile.lastModified()
                    // insertTime and expiryTime read the clock separately, so expiry is
                    // 432,000,000 ms (5 × 86,400,000) after a moment at or just after insertTime.
                    val insertTime = System.currentTimeMillis()
                    // Saved statuses expire after five days
                    val expiryTime = System.currentTimeMillis() + 432000000
                    whatsappStatusesEntity.add(StatusEntity(fileName = whatsappStatus, createdTime = insertTime, expiryTime = expiryTime, statusCreatedTime = fileCreationTime))
                }
                val statusDaoImpl = databaseService.getStatusDao()
                // beginTransaction before try pairs with endTransaction in finally, so it runs even if the
                // insert throws; setTransactionSuccessful is reached only after every row is inserted.
                statusDaoImpl.database.assertNotSuspendingTransaction()
                statusDaoImpl.database.beginTransaction()
                try {
                    // All entities reach the DAO's insertion adapter in one call inside the open
                    // transaction.
                    statusDaoImpl.insertionAdapter.insert(whatsappStatusesEntity)
                    statusDaoImpl.database.setTransactionSuccessful()
                } finally {
                    statusDaoImpl.database.endTransaction()
                }
            }
        }
    }

    /**
     * Copies only when destFile did not exist, since createNewFile returns false for an existing
     * file, so nothing is overwritten. Overwrite is then true because the new empty file would
     * otherwise stop copyTo; the buffer is 1024 bytes.
     */
    fun copyFile(sourceFile: File, destFile: File) {
        if (destFile.createNewFile()) {
            try {
                sourceFile.copyTo(destFile, true, 1024)
            } catch (e: FileAlreadyExistsException) {
            }
        }
    }

    /**
     * Expired means expiry_time <= now, so a row with expiry 1000 is removed at now = 1000. Rows
     * are read into memory and the cursor closed before any file or row is deleted.
     */
    fun deleteExpired() {
        val currentTimeMillis = System.currentTimeMillis()
        val statusDaoImpl = databaseService.getStatusDao()
        val query = RoomSQLiteQuery.acquire("SELECT * FROM wa_status WHERE expiry_time <= ?", 1)
        query.bindLong(1, currentTimeMillis)
        statusDaoImpl.database.assertNotSuspendingTransaction()
        val cursor: Cursor = DBUtil.query(statusDaoImpl.database, query, false, null)
        val oldStatuses = try {
            // Each index lookup throws if its column is absent from the result.
            val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
            val fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name")
            val createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_time")
            val expiryTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiry_time")
            val statusCreatedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status_created_time")
            val statuses = ArrayList<StatusEntity>(cursor.count)
            while (cursor.moveToNext()) {
                statuses.add(
                    StatusEntity(
                        cursor.getLong(idIndex),
                        cursor.getString(fileNameIndex),
                        cursor.getLong(createdTimeIndex),
                        cursor.getLong(expiryTimeIndex),
                        cursor.getLong(statusCreatedTimeIndex)
                    )
                )
            }
            statuses
        } finally {
            cursor.close()
            query.release()
        }
        // delete() results are ignored, so rows are still removed when a file was already gone.
        oldStatuses.forEach {
            statusFileFor(appContext, it.fileName).delete()
        }
        // When nothing has expired the transaction still begins and commits with no deletes.
        val deletingDao = databaseService.getStatusDao()
        deletingDao.database.assertNotSuspendingTransaction()
        // Same pairing as in syncStatuses: endTransaction always runs, setTransactionSuccessful only
        // after every row is deleted.
        deletingDao.database.beginTransaction()
        try {
            val deletionAdapter = deletingDao.deletionAdapter
            // One statement is acquired, rebound with each id in turn, and handed back to the
            // adapter in the inner finally.
            val statement = deletionAdapter.acquire()
            try {
                for (oldStatus in oldStatuses) {
                    statement.bindLong(1, oldStatus.id)
                    statement.executeUpdateDelete()
                }
            } finally {
                deletionAdapter.release(statement)
            }
            deletingDao.database.setTransactionSuccessful()
        } finally {
            deletingDao.database.endTransaction()
        }
    }
}
