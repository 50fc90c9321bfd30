/*
 * Two process-wide counters, both zero when the process starts.
 */
package com.lanvedor.statussaver.stats

/**
 * The sizes of the recent and saved lists as last shown, which Home reports when it closes.
 */
object StatusCounter {
    var recentStatusCount = 0
    var savedStatusCount = 0
}
