/*
 * A named suspend CoroutineScope.() -> Unit, so an instance can be passed directly to launch.
 */
package com.lanvedor.statussaver.ui.status.options

import app.ui.status.options.StatusOptionsViewModel
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * The block that StatusOptionsActivity launches to save the status into the Saved folder.
 */
class SaveStatusFileCoroutine(
    private val viewModel: StatusOptionsViewModel,
    private val statusFile: File
) : suspend CoroutineScope.() -> Unit {
    /**
     * saveFile runs inside whichever coroutine launches this block, and the block finishes when
     * saveFile returns.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.saveFile(statusFile)
}
