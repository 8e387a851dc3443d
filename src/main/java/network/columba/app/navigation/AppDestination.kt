/*
 * Maps each screen to the route pattern it is registered under and builds concrete routes from it.
 * Placeholders are filled strictly by position, so callers must pass arguments in the order they
 * appear in the pattern, including optional query arguments.
 */
package network.columba.app.navigation

import android.net.Uri

/**
 * The app's navigation destinations and the route pattern each is registered under in the NavHost.
 * Arguments appear as `{name}` in the pattern; [route] fills them in.
 */
enum class AppDestination(
    val routePattern: String,
) {
    CHATS("chats"),
    CONTACTS("contacts"),
    IDENTITY("identity"),
    SETTINGS("settings"),
    WELCOME("welcome"),
    IDENTITY_UNLOCK("identity_unlock"),
    ONBOARDING("onboarding"),
    MY_IDENTITY("my_identity"),
    /**
     * Query-style arguments such as importText are optional in the pattern but still count as a
     * position when calling route.
     */
    IDENTITY_MANAGER("identity_manager?importText={importText}"),
    NOTIFICATION_SETTINGS("notification_settings"),
    THEMES("themes"),
    THEME_EDITOR("theme_editor?themeId={themeId}"),
    PROPAGATION_NODES("propagation_nodes"),
    BLOCKED_USERS("blocked_users"),
    INTERFACES("interfaces"),
    INTERFACE_STATS("interface_stats/{interfaceId}"),
    DISCOVERED_INTERFACES("discovered_interfaces"),
    TCP_CLIENT_WIZARD("tcp_client_wizard?editingInterfaceId={editingInterfaceId}&host={host}&port={port}&name={name}&ifacNetname={ifacNetname}&ifacNetkey={ifacNetkey}"),
    BLE_CONNECTIONS("ble_connections"),
    ANNOUNCE_DETAIL("announce_detail/{destinationHash}"),
    MESSAGING("messaging/{destinationHash}?peerName={peerName}&threadIdHex={threadIdHex}"),
    RNODE_FLASHER("rnode_flasher?usbDeviceId={usbDeviceId}&tncOnly={tncOnly}"),
    PYXIS_UPDATER("pyxis_updater?packageUri={packageUri}"),
    USB_DEVICE_ACTION("usb_device_action/{usbDeviceId}?vendorId={vendorId}&productId={productId}&deviceName={deviceName}&pyxisVersion={pyxisVersion}"),
    RNODE_WIZARD("rnode_wizard?editingInterfaceId={editingInterfaceId}&frequency={frequency}&bandwidth={bandwidth}&spreadingFactor={spreadingFactor}&codingRate={codingRate}&usbDeviceId={usbDeviceId}"),
    ANNOUNCE_FILTER("announce_filter"),
    QR_SCANNER("qr_scanner"),
    NEW_CALL("new_call"),
    NEW_CALL_HASH_ENTRY("new_call_hash_entry/{mode}?initialHash={initialHash}"),
    VOICE_CALL("voice_call?destinationHash={destinationHash}&profileCode={profileCode}&answer={answer}"),
    CALL_DETAILS("call_details/{callAttemptId}"),
    MESSAGE_DETAIL("message_detail/{messageId}"),
    ;

    /** The concrete route for [args], given in the order their placeholders appear in [routePattern]. */
    fun route(vararg args: Any): String {
        var route = routePattern
        // Each argument replaces the first remaining {…}. The value is Uri-encoded, then escaped
        // so "$" or "\" are not read as group references. For example, MESSAGING.route("ab12",
        // "Bob Smith", "") gives "messaging/ab12?peerName=Bob%20Smith&threadIdHex=". Extra
        // arguments find no placeholder and change nothing; missing ones leave their placeholders
        // as text.
        args.forEach { arg -> route = route.replaceFirst(Regex("\\{[^}]+\\}"), Regex.escapeReplacement(Uri.encode(arg.toString()))) }
        return route
    }
}
