/*
 * Callback for an interface going online or offline; implementations may throw JSONException.
 */
package network.columba.app.rns.host.rnode

import org.json.JSONException

interface RNodeOnlineStatusListener {
    @Throws(JSONException::class)
    fun onRNodeOnlineStatusChanged(
        isOnline: Boolean,
        interfaceName: String,
    )
}
