package app.events

object EventNames {
    var counter: Int = 0
    var SCREEN_WIDTH_UNUSED: Int = 0
    var statusViewedCount: Int = 0

    /**
     * Declared var, so the reason the detail screen ended can be reassigned at runtime.
     */
    var statusDetailEndReason: String = "back_pressed"
}
