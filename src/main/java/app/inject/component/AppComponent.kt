/*
 * Exposes a companion builder() returning a new AppComponentImpl.Builder.
 */
package app.inject.component

interface AppComponent {
    companion object {
        fun builder() = AppComponentImpl.Builder()
    }
}
