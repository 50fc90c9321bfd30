package app.events

object EventNames {
    var counter: Int = 0
    var SCREEN_WIDTH_UNUSED: Int = 0
    var counterTwo: Int = 0

    /**
     * Declared var, so the event name can be reassigned at runtime.
     */
    var  BACK_PRESSED_EVENT: String ="back_pressed"
}
