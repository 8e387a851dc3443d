package network.columba.app.rns.ipc.server

import android.os.Bundle

/**
 * Copies the known identity-key entries of this map into a Bundle, skipping
 * entries that are missing or of the wrong type.
 */
private fun Map<String, Any?>.toIdentityKeyBundle(): Bundle =
    Bundle().apply {
        (this@toIdentityKeyBundle["success"] as? Boolean)?.let { putBoolean("success", it) }
        (this@toIdentityKeyBundle["error"] as? String)?.let { putString("error", it) }
        (this@toIdentityKeyBundle["key_data"] as? ByteArray)?.let { putByteArray("key_data", it) }
        (this@toIdentityKeyBundle["display_name"] as? String)?.let { putString("display_name", it) }
        (this@toIdentityKeyBundle["identity_hash"] as? String)?.let { putString("identity_hash", it) }
        (this@toIdentityKeyBundle["destination_hash"] as? String)?.let { putString("destination_hash", it) }
        (this@toIdentityKeyBundle["file_path"] as? String)?.let { putString("file_path", it) }
        (this@toIdentityKeyBundle["public_key"] as? ByteArray)?.let { putByteArray("public_key", it) }
    }
