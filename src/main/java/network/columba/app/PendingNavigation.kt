package network.columba.app

import android.net.Uri

/**
 * Sealed type representing deferred navigation actions captured from intents.
 */
sealed class PendingNavigation {
    /** Navigate to the add-contact screen with an LXMA URL to parse. */
    data class AddContact(
        val lxmaUrl: String,
    ) : PendingNavigation()

    /** Navigate to the announce detail screen for a given destination hash. */
    data class AnnounceDetail(
        val destinationHash: String,
    ) : PendingNavigation()

    /** Navigate to answer an incoming call from the given identity. */
    data class AnswerCall(
        val identityHash: String,
    ) : PendingNavigation()

    /** Navigate to a conversation detail screen. */
    data class Conversation(
        val destinationHash: String,
        val peerName: String,
        val fromNotification: Boolean = false,
        val notificationEventId: Long = 0,
        val threadIdHex: String? = null,
    ) : PendingNavigation()

    /** Navigate to the DirectFlash screen for a USB device. */
    data class DirectFlash(
        val usbDeviceId: Int,
        val vendorId: Int,
        val productId: Int,
        val deviceName: String,
    ) : PendingNavigation()

    /** Navigate to the import identity from text screen. */
    data class ImportIdentityFromText(
        val base32Text: String,
    ) : PendingNavigation()

    /** Navigate to the incoming call screen. */
    data class IncomingCall(
        val identityHash: String,
    ) : PendingNavigation()

    /** Navigate to the interface stats screen for a given interface ID. */
    data class InterfaceStats(
        val interfaceId: Long,
    ) : PendingNavigation()

    /** Navigate to the RNode setup wizard with a pre-selected USB device. */
    data class RNodeWizardWithUsb(
        val usbDeviceId: Int,
        val vendorId: Int,
        val productId: Int,
        val deviceName: String,
    ) : PendingNavigation()

    /** Navigate to share compose with shared images. */
    data class SharedImage(
        val uris: List<Uri>,
    ) : PendingNavigation()

    /** Navigate to the share compose screen with pre-filled text. */
    data class SharedText(
        val text: String,
    ) : PendingNavigation()

    /** Navigate to the USB device action screen with a device. */
    data class UsbDeviceAction(
        val usbDeviceId: Int,
        val vendorId: Int,
        val productId: Int,
        val deviceName: String,
        val pyxisVersion: String? = null,
    ) : PendingNavigation()
}
