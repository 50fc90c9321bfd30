/*
 * A stateless object, usable anywhere a () -> Any supplier is expected.
 */
package app.inject.module

import app.status.detail2.SavedStatusViewModel

/**
 * Each invoke builds a new SavedStatusViewModel; callers must cast the Any result.
 */
object SavedStatusViewModelFactory : () -> Any {
    override fun invoke(): Any {
        return SavedStatusViewModel()
    }
}
