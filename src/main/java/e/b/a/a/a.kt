package e.b.a.a

import kotlinx.coroutines.CoroutineScope

/**
 * Base class for operations with error code, report and result types, holding the [uiScope].
 */
internal abstract class a<ErrorCode : Any, Report, Result>(
    protected var uiScope: CoroutineScope
)
