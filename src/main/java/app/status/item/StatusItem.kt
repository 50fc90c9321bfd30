/*
 * Parcelable list model mixing STATUS entries and SECTION headers, defaulting to SECTION.
 * isVideoFile defaults to a MIME guess from the file name, e.g. "x.mp4" gives "video/mp4" and so
 * true, while an unknown extension gives null and so false. Parcels are read back in the exact
 * order they were written.
 */
package app.status.item

import android.os.Parcel
import android.os.Parcelable
import java.net.URLConnection

data class StatusItem constructor(
    val fileName: String = "",
    val retentionTime: String = "",
    val statusCreatedTime: String = "",
    val isVideoFile: Boolean = URLConnection.guessContentTypeFromName(fileName)?.startsWith("video") ?: false,
    val itemType: ItemType = ItemType.SECTION,
    val sectionName: String = ""
) : Parcelable {

    enum class ItemType {
        STATUS, SECTION
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(retentionTime)
        parcel.writeString(statusCreatedTime)
        // Parcel has no boolean write here, so the flag travels as 1 or 0 and is read back as !=
        // 0.
        parcel.writeInt(if (isVideoFile) 1 else 0)
        parcel.writeString(itemType.name)
        parcel.writeString(sectionName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StatusItem> {
            override fun createFromParcel(parcel: Parcel): StatusItem {
                // Reads fields in writeToParcel's order; a null string fails at !!, and an unknown
                // type name makes valueOf throw.
                return StatusItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    ItemType.valueOf(parcel.readString()!!),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<StatusItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
