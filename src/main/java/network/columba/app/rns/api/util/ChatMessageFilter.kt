package network.columba.app.rns.api.util

import network.columba.app.rns.api.model.ReceivedMessage

import org.json.JSONObject

/**
 * Detect whether a received LXMF message is a user-visible chat bubble.
 *
 * A message is a bubble when it carries non-blank text content, OR when
 * its fields JSON contains one of the keys `5`, `6` or `7`. Missing,
 * empty or unparseable fields count as not visible.
 */
fun ReceivedMessage.isUserVisibleChatMessage(): Boolean {
    // Non-blank text is enough, so fields are never parsed for ordinary text messages.
    if (content.isNotBlank()) return true
    val fields = fieldsJson ?: return false
    if (fields.isEmpty()) return false
    return try {
        // Malformed JSON makes this throw; the catch turns that into not visible.
        val obj = JSONObject(fields)
        obj.has("6") || obj.has("5") || obj.has("7")
    } catch (_: Exception) {
        false
    }
}
