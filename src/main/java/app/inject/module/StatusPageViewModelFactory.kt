/*
 * StatusDetailFragment passes this object to ViewModelFactory when it obtains its
 * StatusPageViewModel.
 */
package app.inject.module

import app.status.detail.StatusPageViewModel

/**
 * Each invoke returns a new StatusPageViewModel, typed only as Any.
 */
object StatusPageViewModelFactory : () -> Any {
    override fun invoke(): Any {
        return StatusPageViewModel()
    }
}
