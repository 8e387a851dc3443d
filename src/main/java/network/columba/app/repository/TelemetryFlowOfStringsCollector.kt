/*
 * Forwards each value downstream cast to String, and a value of another type throws
 * ClassCastException.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.FlowCollector

class TelemetryFlowOfStringsCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    collector.emit(value as String)
  }
}
