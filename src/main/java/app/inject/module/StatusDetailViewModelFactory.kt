/*
 * A stateless singleton supplier; nothing is cached between calls.
 */
package app.inject.module

import app.status.detail.StatusDetailViewModel

/**
 * Each invoke returns a new StatusDetailViewModel, typed only as Any.
 */
object StatusDetailViewModelFactory : () -> Any {
    override fun invoke(): Any {
        return StatusDetailViewModel()
    }
}
