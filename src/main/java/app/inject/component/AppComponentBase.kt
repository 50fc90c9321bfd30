/*
 * Declares the application-level component: it injects MyApplication and hands out shared app-wide
 * objects that activity and fragment components can build on.
 */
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

    fun getMediaScannerHelper(): MediaScannerHelper

    fun getStatusRepository(): StatusRepository

    fun getAudioStateManager(): AudioStateManager
}
