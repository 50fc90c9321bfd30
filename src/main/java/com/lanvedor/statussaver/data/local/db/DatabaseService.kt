package com.lanvedor.statussaver.data.local.db

import androidx.room.RoomDatabase
import app.status.dao.StatusDao

/**
 * Room generates the concrete subclass, and StatusDao is reached only through getDatabase().
 */
abstract class DatabaseService : RoomDatabase() {
    abstract fun getDatabase(): StatusDao
}
