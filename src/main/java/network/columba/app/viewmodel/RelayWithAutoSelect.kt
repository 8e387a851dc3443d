package network.columba.app.viewmodel

import network.columba.app.service.RelayInfo

/**
 * Pairs the current relay with the auto-select flag for the relay monitor.
 */
fun relayWithAutoSelect(
    relay: RelayInfo?,
    autoSelect: Boolean,
): Pair<RelayInfo?, Boolean> = relay to autoSelect
