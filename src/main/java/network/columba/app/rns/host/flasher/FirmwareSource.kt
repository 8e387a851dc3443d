package network.columba.app.rns.host.flasher

/**
 * Where firmware comes from: the official RNode firmware releases, or a zip at a URL the user
 * gives.
 */
sealed interface FirmwareSource {
    data object Official : FirmwareSource

    data class Custom(
        val url: String,
    ) : FirmwareSource
}
