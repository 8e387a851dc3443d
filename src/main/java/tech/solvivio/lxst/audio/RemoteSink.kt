package tech.solvivio.lxst.audio

/**
 * A remote sink is a demarcation for an endpoint that is not
 * locally instantiated, such as a receiver across an Reticulum Destination.
 */
abstract class RemoteSink : Sink()
