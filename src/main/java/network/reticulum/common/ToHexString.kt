package network.reticulum.common

/** Lowercase hex, two digits a byte. */
fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }
