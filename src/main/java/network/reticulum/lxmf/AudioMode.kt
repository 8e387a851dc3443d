/*
 * Assigns each audio encoding mode an integer code: Codec2 modes take 0x01 to 0x09, Opus presets
 * 0x10 to 0x19, and CUSTOM 0xFF.
 */
package network.reticulum.lxmf

/**
 * Audio encoding modes.
 */
enum class AudioMode(val value: Int) {
    // Codec2 modes
    CODEC2_450PWB(0x01),
    CODEC2_450(0x02),
    CODEC2_700C(0x03),
    CODEC2_1200(0x04),
    CODEC2_1300(0x05),
    CODEC2_1400(0x06),
    CODEC2_1600(0x07),
    CODEC2_2400(0x08),
    CODEC2_3200(0x09),

    // Opus presets
    OPUS_OGG(0x10),
    OPUS_LBW(0x11),
    OPUS_MBW(0x12),
    OPUS_PTT(0x13),
    OPUS_RT_HDX(0x14),
    OPUS_RT_FDX(0x15),
    OPUS_STANDARD(0x16),
    OPUS_HQ(0x17),
    OPUS_BROADCAST(0x18),
    OPUS_LOSSLESS(0x19),

    CUSTOM(0xFF);

    companion object {
        /**
         * Returns null for unlisted codes, such as 0x0A, which falls between the Codec2 and Opus
         * ranges.
         */
        fun fromValue(value: Int): AudioMode? = entries.find { it.value == value }
    }
}
