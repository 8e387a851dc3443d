/*
 * When invoked, offers a discovered interface to the TCP client wizard. Only a TCP interface with
 * a non-null reachable host navigates, prefilled with host, port, name, IFAC netname and netkey.
 * Any other case shows a short toast instead.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import network.columba.app.R
import network.columba.app.rns.api.model.DiscoveredInterface

internal class TcpClientWizardAction(
    private val iface: DiscoveredInterface,
    private val reachableHost: String?,
    private val onNavigateToTcpClientWizard:
        (
            host: String,
            port: Int,
            name: String,
            ifacNetname: String,
            ifacNetkey: String,
        ) -> Unit,
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {
        if (iface.isTcpInterface && reachableHost != null) {
            onNavigateToTcpClientWizard(
                reachableHost,
                iface.port ?: 4242,
                iface.name,
                iface.ifacNetname,
                iface.ifacNetkey,
            )
        } else {
            Toast
                .makeText(
                    context,
                    context.getString(R.string.iface_disc_tcp_only),
                    Toast.LENGTH_SHORT,
                ).show()
        }
    }
}
