/*
 * Holds a process-wide mutable flag, exposed to Java as a plain static field.
 */
package app.common.status

object StatusFlags {

    @JvmField
    var appInForeground = false

}
