/*
 * A stateless supplier that matches () -> Any, for places that need a function yielding a view
 * model.
 */
package app.inject.module

import app.session.AppOpenCounter

/**
 * Each invoke creates a fresh AppOpenCounter; no instance is shared between calls.
 */
object AppOpenCounterFactory : () -> Any {
    override fun invoke(): Any {
        return AppOpenCounter()
    }
}
