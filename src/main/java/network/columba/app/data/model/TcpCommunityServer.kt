package network.columba.app.data.model

/**
 * A public Reticulum TCP server offered in the TCP client wizard. A bootstrap server is meant only
 * for joining the network until discovered interfaces take over.
 */
data class TcpCommunityServer(
    val name: String,
    val host: String,
    val port: Int,
    val isBootstrap: Boolean = false,
)

/** The servers the wizard offers. */
object TcpCommunityServers {
    val servers: List<TcpCommunityServer> =
        listOf(
            TcpCommunityServer("RNS Testnet Amsterdam", "amsterdam.connect.reticulum.network", 4965, isBootstrap = true),
            TcpCommunityServer("RNS Testnet BetweenTheBorders", "reticulum.betweentheborders.com", 4242, isBootstrap = true),
        )
}
