package network.columba.app.rns.ipc

import android.os.Bundle
import network.columba.app.rns.api.model.AnnounceRestoreEntry
import network.columba.app.rns.api.model.PeerIdentityEntry
import java.io.Serializable

/**
 * Copies the entries into a Bundle for the binder. Nested maps become nested Bundles and lists
 * travel as serializable ArrayLists; a value of any other type goes as its text.
 */
fun Map<String, Any?>.toBundle(): Bundle =
    Bundle().also { bundle ->
        forEach { (key, value) ->
            when (value) {
                null -> bundle.putString(key, null)
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is ByteArray -> bundle.putByteArray(key, value)
                is Map<*, *> -> bundle.putBundle(key, value.entries.associate { it.key.toString() to it.value }.toBundle())
                is List<*> -> bundle.putSerializable(key, ArrayList(value) as Serializable)
                else -> bundle.putString(key, value.toString())
            }
        }
    }

/** The reverse of [toBundle]: nested Bundles come back as maps; null values are left out. */
fun Bundle.toMap(): Map<String, Any> {
    val bundle = this
    return buildMap {
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION")
            when (val value = bundle.get(key)) {
                null -> Unit
                is Bundle -> put(key, value.toMap())
                else -> put(key, value)
            }
        }
    }
}

/** Peer identity entries from the binder as (identity hash hex, public key) pairs. */
fun List<*>.toPeerIdentityPairs(): List<Pair<String, ByteArray>> =
    map { entry ->
        val peer = entry as PeerIdentityEntry
        peer.hashHex to peer.publicKey
    }

/** Announce restore entries from the binder as (destination hash hex, announce bytes) pairs. */
fun List<*>.toAnnounceRestorePairs(): List<Pair<String, ByteArray>> =
    map { entry ->
        val announce = entry as AnnounceRestoreEntry
        announce.destHashHex to announce.announceBytes
    }
