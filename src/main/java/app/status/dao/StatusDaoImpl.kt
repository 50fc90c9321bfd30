/*
 * Holds the prepared statements for wa_status: one inserts a whole row and one deletes a row by
 * id. Both are built against the database given at construction.
 */
package app.status.dao

import androidx.room.Dao
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.status.entity.StatusEntity

/**
 * Room generates the concrete subclass. The repository runs its queries through these members.
 */
@Dao
abstract class StatusDaoImpl(val database: RoomDatabase) : StatusDao {

    val insertionAdapter = object : EntityInsertionAdapter<StatusEntity>(database) {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. An id of 7 is
        // inserted as 7, and a clash with an existing id aborts the insert with an exception.
        override fun createQuery() =
            "INSERT OR ABORT INTO wa_status (id, file_name, created_time, expiry_time, status_created_time) VALUES (nullif(?, 0), ?, ?, ?, ?)"

        override fun bind(statement: SupportSQLiteStatement, entity: StatusEntity) {
            // Indices are 1-based and follow the column list: the id, the file name, then the
            // three times.
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.fileName)
            statement.bindLong(3, entity.createdTime)
            statement.bindLong(4, entity.expiryTime)
            statement.bindLong(5, entity.statusCreatedTime)
        }
    }

    val deletionAdapter = object : SharedSQLiteStatement(database) {
        // The caller binds the id to the single placeholder; the compiled statement is shared and
        // reused across acquisitions.
        override fun createQuery() = "DELETE FROM wa_status WHERE id = ?"
    }
}
