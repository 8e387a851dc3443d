package network.columba.app.service

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.first

import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.host.manager.filterByTransport
import network.columba.app.service.manager.InterfaceTransportObserver

/**
 * Shared persist-and-apply path for importing one or more [InterfaceConfig] values.
 *
 * Every imported interface is persisted first. When at least one of the imported
 * interfaces is enabled and the active backend supports hot reloads, the enabled
 * interfaces are pushed into the running stack live via
 * [RnsTransportAdmin.reloadInterfaces]. When the backend can't hot reload, or the
 * live apply fails, the enabled imports are marked as pending changes instead.
 */
@Singleton
class InterfaceImportManager
    @Inject
    constructor(
        private val interfaceRepository: InterfaceRepository,
        private val rnsBackend: RnsBackend,
        private val transportAdmin: RnsTransportAdmin,
        private val transportObserver: InterfaceTransportObserver,
        private val configManager: InterfaceConfigManager,
    ) {
        /**
         * Persist [configs] to the database and apply them if possible.
         *
         * @return [ImportApplyResult] describing the inserted row IDs and whether the
         *   live apply succeeded.
         */
        suspend fun importInterfaces(configs: List<InterfaceConfig>): ImportApplyResult {
            // Inserts run one at a time; if one throws, earlier rows stay saved and the exception
            // escapes without a result.
            val insertedIds = configs.map { interfaceRepository.insertInterface(it) }
            // Zip relies on map keeping order, so each inserted ID pairs with the config it came
            // from.
            val enabledIds = insertedIds.zip(configs).filter { it.second.enabled }.map { it.first }

            // No enabled imports, so there is nothing to push into the running stack.
            if (enabledIds.isEmpty()) {
                // Reported as applied because the running stack needs no change.
                return ImportApplyResult(insertedIds = insertedIds, appliedLive = true)
            }

            // Uses the capability value at this moment rather than waiting for an update.
            val canHotReload = rnsBackend.capabilities.value.interfaces.hotReloadInterfaces
            if (!canHotReload) {
                markPending(enabledIds)
                return ImportApplyResult(insertedIds = insertedIds, appliedLive = false)
            }

            return try {
                // Reads after the inserts, so the reload receives every enabled interface, new and
                // existing, not just this batch.
                val enabledInterfaces = interfaceRepository.getEnabledInterfaces().first()
                val filtered =
                    filterByTransport(
                        enabledInterfaces,
                        transportObserver.snapshotTransport(),
                    )
                // Only interfaces matching the current transport snapshot are passed to the
                // reload.
                transportAdmin.reloadInterfaces(filtered)
                ImportApplyResult(insertedIds = insertedIds, appliedLive = true)
            } catch (e: CancellationException) {
                // Cancellation must propagate; without this rethrow the generic catch below would
                // swallow it and mark the imports pending.
                throw e
            } catch (e: Exception) {
                // Live apply failed -- persisting already succeeded, so keep the
                // interfaces saved and mark the new IDs as pending instead.
                markPending(enabledIds)
                ImportApplyResult(
                    insertedIds = insertedIds,
                    appliedLive = false,
                    applyErrorMessage =
                        e.message ?: "Failed to apply interfaces to the running stack",
                )
            }
        }

        private fun markPending(ids: List<Long>) {
            // Mark every newly-imported enabled interface as pending.
            ids.forEach { id ->
                configManager.setPendingChanges(true, id)
            }
        }

        /** Outcome of an import + apply pass. */
        data class ImportApplyResult(
            val insertedIds: List<Long>,
            val appliedLive: Boolean,
            val applyErrorMessage: String? = null,
        )
    }
