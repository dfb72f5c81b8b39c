package com.melritec.libnews.entity;

import com.melritec.common.global.entity.MemberSocialProfile;

import java.io.Serializable;

/**
 * A live room's red packet (mvp.view.LiveChatView.showRedPacket; LiveRedPacketDelayView shows who
 * sent it, its amount and the seconds until it can be opened).
 */
public class RedPacketEntity implements Serializable {
    public MemberSocialProfile member_profile;
    public String money_description;
    /** Seconds until it opens; none = open now. */
    public Long activate_delay;
}
