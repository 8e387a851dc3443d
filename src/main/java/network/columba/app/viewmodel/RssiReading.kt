package network.columba.app.viewmodel

/** Reads the current RNode RSSI from the config manager. */
private fun RNodeWizardViewModel.readCurrentRssi(): Int = configManager.getRNodeRssi()
