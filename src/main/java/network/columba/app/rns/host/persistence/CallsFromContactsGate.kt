package network.columba.app.rns.host.persistence

import android.content.Context
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.di.DatabaseModule
import network.columba.app.rns.api.util.hexToBytes
import network.reticulum.common.toHexString
import network.reticulum.destination.Destination

/**
 * Decides whether an incoming call may ring: always, unless calls are allowed from contacts only,
 * then only when the caller's LXMF address is a contact of the active identity.
 */
class CallsFromContactsGate(
    private val context: Context,
    private val settingsAccessor: ServiceSettingsAccessor,
) {
    private val database: ColumbaDatabase by lazy { DatabaseModule.provideColumbaDatabase(context) }

    suspend fun allows(callerIdentityHash: String): Boolean {
        if (!settingsAccessor.allowCallsFromContactsOnly()) return true
        val active = database.localIdentityDao().getActiveIdentity().first() ?: return false
        val address = Destination.hash(callerIdentityHash.hexToBytes(), "lxmf", "delivery").toHexString()
        return database.contactDao().getContact(address, active.identityHash) != null
    }
}
