package network.columba.app.data.repository
