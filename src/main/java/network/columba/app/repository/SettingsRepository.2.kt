package network.columba.app.repository
