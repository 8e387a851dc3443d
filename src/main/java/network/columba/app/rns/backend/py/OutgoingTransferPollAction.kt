/*
 * The three choices one poll of an outgoing transfer can return.
 */
package network.columba.app.rns.backend.py

enum class OutgoingTransferPollAction {
    WAIT,
    PUBLISH,
    STOP,
}
