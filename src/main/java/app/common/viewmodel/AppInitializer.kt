/*
 * Exposes init, which takes a Context and returns without touching it.
 */
package app.common.viewmodel

import android.content.Context

object AppInitializer {
    /**
     * Nothing in the app needs setting up before its components are built.
     */
    fun init(context: Context) {}
}
