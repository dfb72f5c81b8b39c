/*
 * Checked failure raised when packet bytes are too short or malformed.
 */
package com.qiyukf.nimlib.push.packet.core;

public class PacketParseException extends Exception {

    public PacketParseException(String message) {
        super(message);
    }
}
