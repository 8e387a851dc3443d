package network.columba.app.startup

import network.columba.app.data.db.entity.LocalIdentityEntity

/** Loads the active identity for the startup config. */
internal suspend fun StartupConfigLoader.identityDeferred(): LocalIdentityEntity? = identityRepository.getActiveIdentitySync()
