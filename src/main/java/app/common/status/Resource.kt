/*
 * Pairs a possibly null payload with a ResourceStatus describing its load state.
 */
package app.common.status

data class Resource<T>(
    val status: ResourceStatus,
    val data: T?
)
{

    companion object

}
