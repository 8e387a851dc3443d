/*
 * Supplies a fresh array with one null slot per given flow each time it is invoked, and never
 * reads the flows themselves.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow

class FlowArrayFactory(
    private val flows: Array<Flow<*>>,
) : () -> Array<Any?> {
    override fun invoke(): Array<Any?> = Array(flows.size) { null }
}
