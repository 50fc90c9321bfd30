/*
 * A stateless singleton, usable wherever a () -> Any supplier is expected.
 */
package app.inject.module

import app.ui.status.HomeViewModel

/**
 * Each invoke returns a new HomeViewModel, typed only as Any.
 */
object HomeViewModelFactory : () -> Any {
    override fun invoke(): Any {
        return HomeViewModel()
    }
}
