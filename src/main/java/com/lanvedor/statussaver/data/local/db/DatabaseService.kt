package com.lanvedor.statussaver.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.status.dao.StatusDaoImpl
import app.status.entity.StatusEntity

/**
 * Room generates the concrete subclass, and StatusDao is reached only through getStatusDao().
 */
@Database(entities = [StatusEntity::class], version = 1, exportSchema = false)
abstract class DatabaseService : RoomDatabase() {
    abstract fun getStatusDao(): StatusDaoImpl
}
