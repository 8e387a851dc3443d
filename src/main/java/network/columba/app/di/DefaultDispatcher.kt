/*
 * Qualifier that separates the DefaultDispatcher-tagged binding from other bindings of the same
 * type.
 */
package network.columba.app.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultDispatcher
