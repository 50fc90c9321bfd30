package app.common.status

object StatusFlags {

    @JvmField
    var enabled = false;

}
