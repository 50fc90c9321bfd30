/*
 * Process-wide Observable singleton; notifyChanged sets its changed flag through setChanged.
 */
package app.observers

import java.util.Observable

object ChangeObservable : Observable() {

    fun notifyChanged() {
        setChanged()
    }
}
