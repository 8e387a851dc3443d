package network.columba.app.rns.host.rnode

/**
 * Receives RNode runtime error notifications.
 */
interface RNodeErrorListener {
    /**
     * Called when an RNode error is reported.
     */
    fun onRNodeError(
        errorCode: Int,
        errorMessage: String,
    )
}
