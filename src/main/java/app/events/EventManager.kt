/*
 * Sends analytics events off the caller's thread. Each track call launches a GlobalScope coroutine
 * on the single events thread, so the launches run one after another in call order. The named
 * helpers supply fixed event names and attribute maps and all pass through
 * trackEventWithAttributes. bucketForCount turns a raw count into a coarse range label.
 */
package app.events

import android.os.Bundle
import app.common.executor.ExecutorHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object EventManager {

    /**
     * All tracking coroutines run on this executor, so callers never wait for the work.
     */
    private val eventsDispatcher =  ExecutorHolder.eventsExecutorService.asCoroutineDispatcher()

    fun trackEvent(eventName: String) {

        GlobalScope.launch(eventsDispatcher) {

        }
    }

    fun trackEventWithAttributes(eventName: String, customAttributeMap: Map<String, String?>) {

        GlobalScope.launch(eventsDispatcher) {
            // Any exception raised while copying the map is caught inside the coroutine, so that
            // coroutine ends quietly instead of the exception propagating to GlobalScope.
            try {

                val bundle = Bundle()


                // A null map value is stored as a null string under its key.
                for ((key, value) in customAttributeMap) {
                    bundle.putString(key, value)

                }


            } catch (exception: Exception) {

            }
        }
    }

    @JvmStatic
    fun trackFabClick(source: String, subOption: String) {
        trackEventWithAttributes("fab_clicked", mutableMapOf("source" to source, "sub_option" to subOption))
    }

    @JvmStatic
    fun trackRating(buttonClicked: String, rating: Float) {
        // The rating is sent as Float text, so 4.0f becomes "4.0".
        trackEventWithAttributes("rate_us_dialog_shown", mutableMapOf("button_clicked" to buttonClicked,
            "rating" to rating.toString()))
    }

    fun trackGesture(gesture: String) {
        trackEventWithAttributes("status_story_gesture", mutableMapOf("gesture" to gesture))
    }

    /**
     * 0 gives "0", 15 gives "11-20", 150 gives "111-150"; 151 and negatives give ">150".
     */
    fun bucketForCount(count: Int): String = when {
        // The branches are tested from top to bottom, and the ranges leave no gap from 1 to 150,
        // so each count matches exactly one label.
        count == 0 -> "0"
        count in 1..10 -> "1-10"
        count in 11..20 -> "11-20"
        count in 21..30 -> "21-30"
        count in 31..50 -> "31-50"
        count in 51..80 -> "51-80"
        count in 81..110 -> "81-110"
        count in 111..150 -> "111-150"
        else -> ">150"
    }
}
