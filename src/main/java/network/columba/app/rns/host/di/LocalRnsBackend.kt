package network.columba.app.rns.host.di

import javax.inject.Qualifier

/**
 * Marks the in-process RnsBackend binding (the backend itself), as opposed to the process-aware
 * one that the rest of the app injects.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LocalRnsBackend
