package d.o

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Implements the [ Closeable ] interface to cancel our scope when closed
 */
internal class b(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = context

    override fun close() {
        // This cancels the Job in the context and its children. With no Job in the context,
        // nothing is cancelled.
        coroutineContext.cancel()
    }
}
