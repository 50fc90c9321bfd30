package app.inject.module

import app.status.detail.PlaceholderStatusFragment

/**
 * Each invoke returns a new PlaceholderStatusFragment, typed only as Any.
 */
object ServiceFactory : () -> Any {
    override fun invoke(): Any {
        return PlaceholderStatusFragment()
    }
}
