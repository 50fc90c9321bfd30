/*
 * Sorts any File subtype by lastModified, with the arguments swapped so larger timestamps come
 * first.
 */
package app.status.manager

import java.io.File

// Orders files newest first
class FileDateComparator<T : File> : Comparator<T> {

    override fun compare(object1: T, object2: T): Int = (object2.lastModified().compareTo(object1.lastModified()))
}
