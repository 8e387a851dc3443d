/*
 * Lists the two TCP client wizard steps; TcpClientWizardState starts at SERVER_SELECTION.
 */
package network.columba.app.viewmodel

enum class TcpClientWizardStep {
    SERVER_SELECTION,
    REVIEW_CONFIGURE,
}
