/*
 * Subclasses FileCallback with no overrides, so every callback keeps the library's behaviour.
 */
package app.status.manager

import com.anggrayudi.storage.callback.FileCallback

class StatusCopyCallback : FileCallback()
