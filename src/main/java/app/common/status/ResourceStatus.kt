/*
 * Lists the four states a Resource reports, including LOADING and UNKNOWN.
 */
package app.common.status

enum class ResourceStatus {

    SUCCESS,
    ERROR,
    LOADING,
    UNKNOWN
}
