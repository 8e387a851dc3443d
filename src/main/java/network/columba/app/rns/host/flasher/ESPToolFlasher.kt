package network.columba.app.rns.host.flasher

fun isSuccessfulEspResponse(
    response: ByteArray,
    expectedCommand: Byte,
    expectedPayloadLength: Int,
): Boolean {
    // The 8-byte header is 0x01, then the command, then the little-endian body length in bytes
    // 2–3.
    if (response.size < 8 || response[0] != 0x01.toByte() || response[1] != expectedCommand) {
        return false
    }

    val bodyLength = (response[2].toInt() and 0xFF) or ((response[3].toInt() and 0xFF) shl 8)
    // The size must match exactly, and the status byte right after the expected payload must be
    // zero.
    return response.size == 8 + bodyLength &&
        bodyLength >= expectedPayloadLength + 2 &&
        response[8 + expectedPayloadLength] == 0.toByte()
}

fun formatEspRomError(
    command: Byte,
    status: Int,
    errorCode: Int,
): String =
    "ESP ROM command 0x${command.toInt().and(0xFF).toString(16).padStart(2, '0')} rejected " +
        "(status=0x${status.and(0xFF).toString(16).padStart(2, '0')}, " +
        "error=0x${errorCode.and(0xFF).toString(16).padStart(2, '0')})"

fun buildSpiFlashParameters(sizeBytes: Int): ByteArray {
    require(sizeBytes > 0 && sizeBytes and (sizeBytes - 1) == 0) { "Flash size must be a positive power of two" }

    // Six little-endian 32-bit fields, 24 bytes in all. For example, 0x400000 encodes as 00 00 40
    // 00.
    val fields = intArrayOf(0, sizeBytes, 0x10000, 0x1000, 0x100, 0xFFFF)
    return ByteArray(fields.size * Int.SIZE_BYTES) { index ->
        (fields[index / Int.SIZE_BYTES] ushr ((index % Int.SIZE_BYTES) * Byte.SIZE_BITS)).toByte()
    }
}

fun parseRomFlashMd5(response: ByteArray): String? {
    // 0x13: ROM flash MD5 command
    if (!isSuccessfulEspResponse(response, 0x13.toByte(), expectedPayloadLength = 32)) {
        return null
    }

    // The payload must be 32 ASCII hex characters; anything else yields null.
    return response
        .copyOfRange(8, 40)
        .toString(Charsets.US_ASCII)
        .lowercase()
        .takeIf { Regex("[0-9a-f]{32}").matches(it) }
}
