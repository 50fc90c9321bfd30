/*
 * Builds the recent-status rows for the view model. It raises the loading flag, syncs the
 * repository, and then, on the IO dispatcher, reads unexpired rows from wa_status with a
 * hand-built Room query and turns them into day-section headers followed by status rows. The
 * result is published to statusListState as SUCCESS and the loading flag is cleared. Both LiveData
 * assignments set value directly, so run must be called from a main-thread coroutine.
 */
package app.statussaver.status.list.recent

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.common.status.Resource
import app.common.status.ResourceStatus
import app.status.entity.StatusEntity
import app.status.item.StatusItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil

class LoadStatusFromWhatsAppJob(private val viewModel: RecentStatusListViewModel) {
    suspend fun run() {
        // Set before switching to IO so that observers see loading while the sync and query run.
        viewModel.loadingState.value = true
        val statusItemList = withContext(Dispatchers.IO) {
            val statusRepository = viewModel.statusRepository
            // Runs first so that the query below reads the rows as they are after the sync.
            statusRepository.syncStatuses()
            val database = statusRepository.databaseService
            // Captured once as the expiry cutoff, so a row whose expiry_time equals this instant
            // still counts as live.
            val currentTimeMillis = System.currentTimeMillis()

            // Statuses that have not expired yet, newest first
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM wa_status WHERE expiry_time >= ? ORDER BY status_created_time DESC", 1
            )
            // Binds the cutoff to the single placeholder, which acquire sized as 1 argument.
            query.bindLong(1, currentTimeMillis)
            // Room guard that throws if this blocking query is issued from inside a suspending
            // transaction.
            database.assertNotSuspendingTransaction()
            // Passes false for maybeCopy and no cancellation signal, so the cursor is read
            // directly.
            val cursor = DBUtil.query(database, query, false, null)
            val statusList = try {
                // Each lookup throws if the column is missing, so a schema mismatch fails before
                // any row is mapped.
                val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                val fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name")
                val createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_time")
                val expiryTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiry_time")
                val statusCreatedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status_created_time")
                // Presized to the row count, so mapping never grows the list.
                val list = ArrayList<StatusEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(
                        StatusEntity(
                            cursor.getLong(idIndex),
                            cursor.getString(fileNameIndex),
                            cursor.getLong(createdTimeIndex),
                            cursor.getLong(expiryTimeIndex),
                            cursor.getLong(statusCreatedTimeIndex)
                        )
                    )
                }
                list
            } finally {
                // Runs even if mapping throws. The query goes back to Room's pool and must not be
                // touched after release.
                cursor.close()
                query.release()
            }

            val items = ArrayList<StatusItem>()
            // Starts empty, so leading statuses whose title is also empty (created time in the
            // future or not positive) get no header.
            var lastSectionTitle = ""
            for (status in statusList) {
                // Section header by day the status was created
                val sectionCreatedTime = status.statusCreatedTime
                // The clock is read again for every status, so items late in a long list use a
                // slightly later now.
                val sectionNow = System.currentTimeMillis()
                // Uses 86,400,000 ms per day. For example, 30 hours ago gives 108,000,000, which
                // falls below 172,800,000 and yields Yesterday, while 3.5 days gives 302,400,000 /
                // 86,400,000 = 3, shown as "3 days ago".
                val sectionTitle = if (sectionCreatedTime <= sectionNow && sectionCreatedTime > 0L) {
                    val diff = sectionNow - sectionCreatedTime
                    when {
                        diff < 86400000L -> "Today"
                        diff < 172800000L -> "Yesterday"
                        else -> "${diff / 86400000} days ago"
                    }
                } else {
                    ""
                }
                // A header is emitted only when the title changes. Rows arrive newest first, so
                // statuses from the same day sit together under one header.
                if (lastSectionTitle != sectionTitle) {
                    items.add(StatusItem(itemType = StatusItem.ItemType.SECTION, sectionName = sectionTitle))
                    lastSectionTitle = sectionTitle
                }

                // Days left until the status expires
                val daysLeft = ceil((status.expiryTime - System.currentTimeMillis()) / 8.64E7f).toInt()
                // Any count up to 1, including 0, takes the singular form.
                val expiresIn = if (daysLeft <= 1) "$daysLeft day" else "$daysLeft days"

                val createdTime = status.statusCreatedTime
                val now = System.currentTimeMillis()
                // The thresholds are 1, 2 and 50 minutes, then 90 minutes and 1 and 2 days. For
                // example, 45 minutes is 2,700,000 / 60,000 = "45 minutes ago", 55 minutes falls
                // in "An hour ago", and 2.5 hours is 9,000,000 / 3,600,000 = "2 hours ago".
                val timeAgo = if (createdTime <= now && createdTime > 0L) {
                    val diff = now - createdTime
                    when {
                        diff < 60000L -> "Just now"
                        diff < 120000L -> "A minute ago"
                        diff < 3000000L -> "${diff / 60000} minutes ago"
                        diff < 5400000L -> "An hour ago"
                        diff < 86400000L -> "${diff / 3600000} hours ago"
                        diff < 172800000L -> "Yesterday"
                        else -> "${diff / 86400000} days ago"
                    }
                } else {
                    ""
                }
                items.add(StatusItem(status.fileName, expiresIn, timeAgo, itemType = StatusItem.ItemType.STATUS))
            }
            items
        }
        // Runs back on the caller's context after withContext returns. If the sync or query
        // throws, control leaves run before these lines, so neither state is updated.
        viewModel.statusListState.value = Resource(ResourceStatus.SUCCESS, statusItemList)
        viewModel.loadingState.value = false
    }
}
