/*
 * Converts a CallAudioRoute to JSON text for the binder and back. Both functions must use the same
 * four keys.
 */
package network.columba.app.rns.ipc

import network.columba.app.rns.api.model.CallAudioRoute
import org.json.JSONObject

/** A call audio route as the JSON text that IRnsTelephony.getCallAudioRoutes carries. */
internal fun CallAudioRoute.toWire(): String =
    JSONObject()
        .put("deviceId", deviceId)
        .put("type", type)
        .put("name", name)
        .put("isActive", isActive)
        .toString()

/**
 * JSONObject throws JSONException when the text is not JSON, or when a key is missing or holds the
 * wrong type.
 */
internal fun callAudioRouteFromWire(text: String): CallAudioRoute {
    val json = JSONObject(text)
    return CallAudioRoute(
        deviceId = json.getInt("deviceId"),
        type = json.getInt("type"),
        name = json.getString("name"),
        isActive = json.getBoolean("isActive"),
    )
}
