/*
 * Holds the repository, the scanner helper and the Context that each status-options view model
 * needs, all fixed at construction. It serves as a () -> Any supplier, and every instance it
 * returns shares those same three objects.
 */
package app.inject.module

import android.content.Context
import app.common.scanner.MediaScannerHelper
import app.status.manager.StatusRepository
import app.ui.status.options.StatusOptionsViewModel

/**
 * Every invoke builds a new StatusOptionsViewModel from these three dependencies, in constructor
 * order.
 */
class StatusOptionsViewModelFactory(
    val statusRepository: StatusRepository,
    val mediaScannerHelper: MediaScannerHelper,
    val context: Context
) : () -> Any {
    override fun invoke(): Any {
        return StatusOptionsViewModel(statusRepository, mediaScannerHelper, context)
    }
}
