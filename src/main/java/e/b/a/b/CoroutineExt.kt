package e.b.a.b

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Coroutine timer which will loop for you.
 *
 * @param delayMs The delay before first execute to run
 * @param repeatMs The delay between each execute to run
 * @param runOnMainThread if true we tend to execute the [action] on main thread
 * @param action the action to be executed
 */
suspend fun startCoroutineTimer(
    delayMs: Long = 0L,
    repeatMs: Long = 0L,
    runOnMainThread: Boolean = false,
    action: () -> Unit
) = coroutineScope {
    // A zero or negative delayMs does not wait.
    delay(delayMs)
    // A repeatMs of zero or less runs the action once. A positive value loops until the calling
    // coroutine is cancelled at delay.
    if (repeatMs > 0) {
        while (true) {
            if (runOnMainThread)
                    launchOnUiThread { action() }
            else
                    action()
            delay(repeatMs)
        }
    } else {
        if (runOnMainThread)
                launchOnUiThread { action() }
        else
                action()
    }
}

/**
 * Runs [action] on the main thread, without waiting for it.
 */
fun launchOnUiThread(action: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.Main, block = action)
