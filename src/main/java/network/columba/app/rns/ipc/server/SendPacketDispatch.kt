/*
 * Sends one packet through the server's impl and answers the callback with a Bundle holding the
 * receipt under "receipt", or with the error that toRnsError builds from any failure.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.PacketType
import network.columba.app.rns.ipc.callback.IRnsResultCallback

internal suspend fun sendPacketDispatch(
    server: ServerRnsCore,
    callback: IRnsResultCallback,
    destination: Destination,
    data: ByteArray,
    packetType: PacketType,
) {
    try {
        // getOrThrow turns a failed Result into an exception, so a failed send and a thrown one
        // both end in the catch below.
        val receipt = server.impl.sendPacket(destination, data, packetType).getOrThrow()
        val bundle = Bundle().apply { putParcelable("receipt", receipt) }
        safeSuccess(callback, bundle)
    } catch (
        @Suppress("TooGenericExceptionCaught")
        t: Throwable,
    ) {
        safeError(callback, t.toRnsError())
    }
}
