package com.melritec.core.network;

/**
 * Told of the network state as a service sees it (its requests reach the server or not).
 */
public interface NetworkListener {
}
