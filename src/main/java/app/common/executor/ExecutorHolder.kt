/*
 * One process-wide pool with a single thread, so queued event work runs one task at a time, in
 * order.
 */
package app.common.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorHolder {
    val eventsExecutorService: ExecutorService = Executors.newFixedThreadPool(1)
}
