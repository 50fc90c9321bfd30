/*
 * Builds and holds the app-wide dependencies that the activity and fragment components receive;
 * each is created at most once per component instance.
 */
package app.inject.component

import android.content.Context
import androidx.room.Room
import app.common.scanner.MediaScannerHelper
import app.inject.module.ApplicationHolder
import app.status.audio.AudioStateManager
import app.status.manager.StatusRepository
import com.lanvedor.statussaver.MyApplication
import com.lanvedor.statussaver.data.local.db.DatabaseService

/**
 * The application's one component: it keeps the single StatusRepository over the app's Room
 * database.
 */
class AppComponentImpl(private val application: MyApplication) : AppComponentBase {

    /**
     * Created eagerly, so every caller of getMediaScannerHelper gets this same instance.
     */
    private val mediaScannerHelper = MediaScannerHelper()
    /**
     * The Room database is built on the first getStatusRepository call, not when the component is
     * created. Kotlin's default lazy is synchronized, so concurrent first calls still yield one
     * repository.
     */
    private val repository by lazy {
        StatusRepository(Room.databaseBuilder(application, DatabaseService::class.java, "status_saver.db").build(), application)
    }
    /**
     * AudioStateManager looks up the AudioManager service only when it is first requested.
     */
    private val audioState by lazy { AudioStateManager(application) }

    override fun inject(app: MyApplication) {}

    override fun getContext(): Context = application

    override fun getMediaScannerHelper() = mediaScannerHelper

    override fun getStatusRepository() = repository

    override fun getAudioStateManager() = audioState

    class Builder {
        private lateinit var applicationHolder: ApplicationHolder

        fun applicationHolder(applicationHolder: ApplicationHolder) = apply { this.applicationHolder = applicationHolder }

        /**
         * Throws UninitializedPropertyAccessException if applicationHolder was never called before
         * build.
         */
        fun build(): AppComponentBase = AppComponentImpl(applicationHolder.application)
    }
}
