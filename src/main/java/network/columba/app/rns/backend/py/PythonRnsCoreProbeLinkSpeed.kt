/*
 * Runs a link speed probe to a destination and logs the request and every measured figure of the
 * result. The result is returned unchanged.
 */
package network.columba.app.rns.backend.py

import android.util.Log
import kotlin.text.take
import network.columba.app.rns.api.model.LinkSpeedProbeResult
import network.columba.app.rns.api.util.toHex

internal suspend fun PythonRnsCore.probeLinkSpeed(
    destinationHash: ByteArray,
    deliveryMethod: String,
    timeoutSeconds: Float,
): LinkSpeedProbeResult {
    // Only the first 16 characters of the hash's hex form are logged.
    Log.d("PythonRnsCore", "probeLinkSpeed: dest=${destinationHash.toHex().take(16)} method=$deliveryMethod")
    // The internal probe takes the timeout before the delivery method, the reverse of this
    // function's parameter order.
    val result = probeLinkSpeedInternal(destinationHash, timeoutSeconds, deliveryMethod)
    Log.d(
        "PythonRnsCore",
        "probeLinkSpeed: status=${result.status} hops=${result.hops} nextHopBps=${result.nextHopBitrateBps} " +
            "estRate=${result.establishmentRateBps} expRate=${result.expectedRateBps} mtu=${result.linkMtu}",
    )
    return result
}
