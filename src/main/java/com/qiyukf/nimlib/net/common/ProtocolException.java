/*
 * A checked exception whose message is the link type, a colon and the given text.
 */
package com.qiyukf.nimlib.net.common;

import com.qiyukf.nimlib.push.net.lbs.LbsLink;

public class ProtocolException extends Exception {

    public ProtocolException(LbsLink.LinkType linkType, String message) {
        super(linkType + ": " + message);
    }
}
