package app.inject.module

import app.status.detail.EmptyStatusFragment

/**
 * Each invoke returns a new EmptyStatusFragment, typed only as Any.
 */
object RepositoryFactory : () -> Any {
    override fun invoke(): Any {
        return EmptyStatusFragment()
    }
}
