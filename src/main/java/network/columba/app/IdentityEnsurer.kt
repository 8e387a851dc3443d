/*
 * Makes sure Room has an active identity. If none exists, it builds one from Reticulum's LXMF
 * identity and destination hashes, stores it with the full private key and activates it. If either
 * hash is missing, it tries migrating the default identity file instead. Errors are logged, not
 * thrown.
 */
package network.columba.app

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class IdentityEnsurer(
    private val application: ColumbaApplication,
    private val displayName: String?,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Check if we have an active identity in Room
            val existingIdentity = application.identityRepository.getActiveIdentitySync()
            // Returning early leaves an existing active identity untouched.
            if (existingIdentity != null) {
                Log.d(TAG, "Active identity already in Room: ${existingIdentity.identityHash.take(8)}")
                return
            }

            // Get identity from Reticulum
            val reticulumIdentity = application.rnsLxmf.getLxmfIdentity().getOrNull()
            val destination = application.rnsLxmf.getLxmfDestination().getOrNull()

            // Each byte becomes two lowercase hex digits, so bytes 0x0A and 0xFF give "0aff".
            val identityHash = reticulumIdentity?.hash?.joinToString("") { "%02x".format(it) }
            val destHash = destination?.hash?.joinToString("") { "%02x".format(it) }

            // If either hash is null, both are passed as they are to the migration call.
            if (identityHash != null && destHash != null) {
                val privateKey = application.rnsCore.getFullIdentityKey()
                // Create identity in Room
                val result =
                    application.identityRepository.createIdentity(
                        identityHash = identityHash,
                        displayName = displayName ?: "Anonymous Peer",
                        destinationHash = destHash,
                        filePath = "",
                        privateKey = privateKey, // Persist the private key
                    )
                // A failed insert is only logged and no switch happens, so Room stays without an
                // active identity.
                if (result.isFailure) {
                    Log.e(TAG, "Failed to create identity in Room: ${result.exceptionOrNull()}")
                } else {
                    // Switch to the new identity
                    application.identityRepository.switchActiveIdentity(identityHash)
                    Log.i(
                        TAG,
                        "Created active identity in Room: ${identityHash.take(8)} " +
                            "(key encrypted: ${privateKey != null})",
                    )
                }
            } else {
                // Try to migrate from default identity file
                application.identityRepository.migrateDefaultIdentityIfNeeded(identityHash, destHash)
            }
        } catch (e: Exception) {
            // Any exception from the lookups or repository calls is logged and swallowed here.
            Log.e(TAG, "Error ensuring identity in Room", e)
        }
    }

    companion object {
        private const val TAG = "ColumbaApplication"
    }
}
