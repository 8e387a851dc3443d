package network.columba.app.startup

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import network.columba.app.data.repository.IdentityRepository

/**
 * Checks that the identity the running service announces with is the app's active identity; a
 * service started before an identity switch keeps the old one until it restarts.
 */
@Singleton
class ServiceIdentityVerifier
    @Inject
    constructor(
        private val identityRepository: IdentityRepository,
    ) {
        /**
         * True when [serviceIdentityHash] (hex, any case) is the active identity's hash, or when
         * there is no active identity yet to disagree with.
         */
        suspend fun verify(serviceIdentityHash: String?): Boolean {
            val active = identityRepository.getActiveIdentitySync() ?: return true
            val matches = serviceIdentityHash.equals(active.identityHash, ignoreCase = true)
            if (!matches) {
                Log.w(TAG, "Service runs identity $serviceIdentityHash, active is ${active.identityHash}")
            }
            return matches
        }

        private companion object {
            const val TAG = "ServiceIdentityVerifier"
        }
    }
