/*
 * Callback reporting whether a named device is now connected or disconnected.
 */
package network.columba.app.rns.host.rnode

interface RNodeConnectionStateNotifier {
    fun notify(
        connected: Boolean,
        deviceName: String,
    )
}
