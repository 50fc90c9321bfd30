package app.inject.module

import app.ui.status.EmptyStateHolder

/**
 * Each invoke returns a new EmptyStateHolder, typed only as Any.
 */
object FragmentModuleFactory : () -> Any {
    override fun invoke(): Any {
        return EmptyStateHolder()
    }
}
