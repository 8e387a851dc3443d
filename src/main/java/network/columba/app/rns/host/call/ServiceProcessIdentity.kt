package network.columba.app.rns.host.call

import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Names this run of the service process, so that call history rows tell which run recorded them.
 */
@Singleton
class ServiceProcessIdentity
    @Inject
    constructor() {
        val instanceId: String = UUID.randomUUID().toString()
    }
