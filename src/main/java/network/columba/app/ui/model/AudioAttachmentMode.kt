/*
 * Maps each audio attachment mode to its integer wire value, marks the Codec2 range, and finds the
 * mode for a received value.
 */
package network.columba.app.ui.model

/**
 * Audio attachment mode tag wire values.
 */
enum class AudioAttachmentMode(val wireValue: Int) {
    AM_CODEC2_700C(0x03),
    AM_CODEC2_1200(0x04),
    AM_CODEC2_1300(0x05),
    AM_CODEC2_1400(0x06),
    AM_CODEC2_1600(0x07),
    AM_CODEC2_2400(0x08),
    AM_CODEC2_3200(0x09),
    AM_OPUS_OGG(0x10),
    UNSUPPORTED(-1),
    ;

    val isCodec2: Boolean get() = wireValue in 0x03..0x09

    companion object {
        /**
         * Returns null for unknown values instead of UNSUPPORTED; only -1 yields UNSUPPORTED.
         */
        fun fromWireValue(value: Int): AudioAttachmentMode? = entries.firstOrNull { it.wireValue == value }
    }
}
