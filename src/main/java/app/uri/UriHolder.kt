/*
 * Holds a Context and Uri set after construction; equality, hash and text follow the Uri only.
 */
package app.uri

import android.content.Context
import android.net.Uri

class UriHolder {

    lateinit var context: Context
    lateinit var uri: Uri

    override fun equals(other: Any?) = other === this || other is UriHolder && other.uri == uri

    override fun hashCode() = uri.hashCode()

    override fun toString() = uri.toString()
}
