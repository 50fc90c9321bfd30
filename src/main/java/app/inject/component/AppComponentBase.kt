package app.inject.component

import android.content.Context
import app.common.scanner.MediaScannerHelper
import app.status.audio.AudioStateManager
import app.status.manager.StatusRepository
import com.lanvedor.statussaver.MyApplication

/**
 * Provides the root repository objects to components
 */
interface AppComponentBase {

    fun inject(app: MyApplication)

    fun getContext(): Context

    /**
     * Go by return types, not method names: this getter yields MediaScannerHelper.
     */
    fun getSettingsRepository(): MediaScannerHelper

    fun getEventSource(): StatusRepository

    fun getViewModelFactory(): AudioStateManager
}
