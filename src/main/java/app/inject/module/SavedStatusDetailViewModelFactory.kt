/*
 * A stateless singleton supplier; it caches nothing, so each returned instance is independent.
 */
package app.inject.module

import app.status.detail2.SavedStatusDetailViewModel

/**
 * Each invoke builds a new SavedStatusDetailViewModel; callers must cast the result.
 */
object SavedStatusDetailViewModelFactory : () -> Any {
    override fun invoke(): Any {
        return SavedStatusDetailViewModel()
    }
}
