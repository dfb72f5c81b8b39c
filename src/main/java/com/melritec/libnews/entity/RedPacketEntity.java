package com.melritec.libnews.entity;

import java.io.Serializable;

/**
 * A live room's red packet (mvp.view.LiveChatView.showRedPacket).
 */
public class RedPacketEntity implements Serializable {
}
