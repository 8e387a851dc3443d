package tech.solvivio.lxst.audio

// Status constants for in-band telephony signalling.
// 0x00=busy, 0x01=rejected, 0x02=calling, 0x03=available,
// 0x04=ringing, 0x05=connecting, 0x06=established.
object Signalling {
    /**
     * Status codes stay within 0x00-0x06, while both preference values lie above that range.
     */
    const val STATUS_BUSY: Int = 0x00
    const val STATUS_REJECTED: Int = 0x01
    const val STATUS_CALLING: Int = 0x02
    const val STATUS_AVAILABLE: Int = 0x03
    const val STATUS_RINGING: Int = 0x04
    const val STATUS_CONNECTING: Int = 0x05
    const val STATUS_ESTABLISHED: Int = 0x06

    // Signalling value for preferred profile.
    const val PREFERRED_PROFILE: Int = 0xFF

    // Signalling value for preferred mode.
    const val PREFERRED_MODE: Int = 0xF0
}
