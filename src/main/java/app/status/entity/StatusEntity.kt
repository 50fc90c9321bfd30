/*
 * Room row for table wa_status: a saved status file name with insert, expiry and source-file times
 * in milliseconds from the repository's clock; the id is generated on insert.
 */
package app.status.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "wa_status")
data class StatusEntity constructor(
        @PrimaryKey(autoGenerate = true)
        val id: Long = 0,
        @ColumnInfo(name = "file_name")
        val fileName: String,
        @ColumnInfo(name = "created_time")
        val createdTime: Long = 0,
        @ColumnInfo(name = "expiry_time")
        val expiryTime: Long = 0,
        @ColumnInfo(name = "status_created_time")
        val statusCreatedTime: Long = 0
)
