/*
 * Ranks interfaces so higher scores come first, where a score is bitrate divided by transmitted
 * bytes plus one, with the byte counts taken from Transport.interfaceStats.
 */
package network.reticulum.transport

import network.reticulum.common.toKey

/**
 * Orders interfaces by descending bitrate per transmitted byte.
 */
class PrioritizeInterfacesComparator : Comparator<InterfaceRef> {

    override fun compare(first: InterfaceRef, second: InterfaceRef): Int {

        val traffic1 = Transport.interfaceStats[first.hash.toKey()]
        val traffic2 = Transport.interfaceStats[second.hash.toKey()]

        // Missing stats count as zero bytes. A bitrate of zero or less scores 1/(tx+1). For
        // example, 1000 with 99 bytes sent scores 10.
        val secondScore = if (second.bitrate > 0L) (second.bitrate.toDouble() / ((traffic2?.txBytes ?: 0L) + 1L))
                    else (1 / ((traffic2?.txBytes ?: 0L) + 1L).toDouble())

        val firstScore = if (first.bitrate > 0L) (first.bitrate.toDouble() / ((traffic1?.txBytes ?: 0L) + 1L))
                    else (1 / ((traffic1?.txBytes ?: 0L) + 1L).toDouble())

        // The arguments are swapped, so larger scores sort first.
        return compareValues(secondScore, firstScore)
    }
}
