package network.columba.app.service.manager

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.columba.app.di.ApplicationScope
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.startup.ConfigApplyFlagManager

/**
 * Brings the stack back after a config apply was cut off: when the app starts with the apply
 * flag still set (the process died mid-restart) or the stack reports an error while an apply was
 * under way, the saved config is applied again.
 */
@Singleton
class RnsTransportRecoveryManager
    @Inject
    constructor(
        private val rnsCore: RnsCore,
        private val rnsTransportAdmin: RnsTransportAdmin,
        private val rnsBackend: RnsBackend,
        private val interfaceRepository: InterfaceRepository,
        private val interfaceConfigManager: InterfaceConfigManager,
        private val configApplyFlagManager: ConfigApplyFlagManager,
        private val transportObserver: InterfaceTransportObserver,
        @ApplicationScope private val applicationScope: CoroutineScope,
    ) {
        private var job: Job? = null

        /** Starts watching; a second call does nothing. */
        fun start() {
            if (job != null) return
            job =
                applicationScope.launch {
                    if (configApplyFlagManager.isApplyingConfig()) recover("an apply was interrupted")
                    rnsCore.networkStatus.collect { status ->
                        if (status is NetworkStatus.ERROR && configApplyFlagManager.isApplyingConfig()) {
                            recover(status.message)
                        }
                    }
                }
        }

        /** Applies the saved config again, holding the flag while it runs. */
        suspend fun recover(reason: String): Boolean {
            Log.w(TAG, "Recovering the transport: $reason")
            configApplyFlagManager.setApplyingConfig(true)
            val result = interfaceConfigManager.applyInterfaceChanges()
            configApplyFlagManager.setApplyingConfig(false)
            result.onFailure { Log.e(TAG, "Recovery failed", it) }
            return result.isSuccess
        }

        private companion object {
            const val TAG = "RnsTransportRecoveryManager"
        }
    }
