package tech.solvivio.lxst.audio

/**
 * A remote source is a demarcation for an endpoint that is not
 * locally instantiated, such as a sender across an Reticulum link.
 */
abstract class RemoteSource : Source()
