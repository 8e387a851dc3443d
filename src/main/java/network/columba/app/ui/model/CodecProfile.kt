package network.columba.app.ui.model

import androidx.annotation.StringRes
import network.columba.app.R

/**
 * The LXST telephony codec profiles a call can use; [code] is LXST's profile number, sent with the
 * call. The low-latency profiles are marked [experimental].
 */
enum class CodecProfile(
    val code: Int,
    @StringRes val labelRes: Int,
    val experimental: Boolean = false,
) {
    ULTRA_LOW_BANDWIDTH(0x10, R.string.call_profile_ultra_low_bandwidth),
    VERY_LOW_BANDWIDTH(0x20, R.string.call_profile_very_low_bandwidth),
    LOW_BANDWIDTH(0x30, R.string.call_profile_low_bandwidth),
    MEDIUM_QUALITY(0x40, R.string.call_profile_medium_quality),
    HIGH_QUALITY(0x50, R.string.call_profile_high_quality),
    SUPER_HIGH_QUALITY(0x60, R.string.call_profile_super_high_quality),
    LOW_LATENCY(0x70, R.string.call_profile_low_latency, experimental = true),
    ULTRA_LOW_LATENCY(0x80, R.string.call_profile_ultra_low_latency, experimental = true),
}
