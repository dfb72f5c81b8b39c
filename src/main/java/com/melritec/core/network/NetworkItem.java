package com.melritec.core.network;

/**
 * An entry of a list the network layer hands out (app.network.items.ItemProvider).
 */
public interface NetworkItem {
}
