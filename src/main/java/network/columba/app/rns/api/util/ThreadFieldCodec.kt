package network.columba.app.rns.api.util

import org.json.JSONException
import org.json.JSONObject

/**
 * JSON field wire helpers for threading.
 *
 * - Field key `"8"` carries the thread root id as hex.
 * - Field key `"48"` carries the reply-hash hint, returned as lowercase text.
 */
object ThreadFieldCodec {
    /**
     * Wire-level JSON key for field 8 (thread root id).
     */
    const val FIELDS_JSON_KEY = "8"

    /**
     * Wire-level JSON key for field 48 (reply-hash hint).
     */
    const val REPLY_HASH_FIELDS_JSON_KEY = "48"

    /**
     * Extract field 8 thread id from a fields JSON object. Returns null when
     * field 8 is absent, malformed, or the string fails hex decoding. Never
     * throws.
     */
    fun threadIdFromFieldsJson(fieldsJson: String?): ByteArray? {
        if (fieldsJson == null) return null
        return try {
            val obj = JSONObject(fieldsJson)
            // Only a string value counts, so a numeric field 8 yields null rather than being
            // converted.
            val raw = obj.opt(FIELDS_JSON_KEY) as? String ?: return null
            // Length and characters are checked here so odd-length or non-hex input such as "abc"
            // or "zz" returns null instead of reaching hexToBytes.
            if (raw.isEmpty() || raw.length % 2 != 0 || !raw.isHex()) return null
            val bytes = raw.hexToBytes()
            if (bytes.isEmpty()) null else bytes
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Extract field 48 reply-hash hint (lowercased) from a fields JSON
     * object. Returns null when field 48 is absent, not a string, or empty.
     */
    fun replyHashFromFieldsJson(fieldsJson: String?): String? {
        if (fieldsJson == null) return null
        return try {
            val obj = JSONObject(fieldsJson)
            val raw = obj.opt(REPLY_HASH_FIELDS_JSON_KEY) as? String ?: return null
            // Lowercasing lets "AB12" and "ab12" compare equal.
            if (raw.isEmpty()) null else raw.lowercase()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Encode a thread id as a minimal fields JSON object carrying field 8, or
     * return null when [threadId] is null or empty.
     */
    @Throws(JSONException::class)
    fun threadIdToFieldsJson(threadId: ByteArray?): String? {
        // An empty id writes no field 8, since the reader rejects an empty value anyway.
        if (threadId == null || threadId.isEmpty()) return null
        return JSONObject()
            .put(FIELDS_JSON_KEY, threadId.toHex())
            .toString()
    }

    private fun String.isHex(): Boolean = all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }
}
