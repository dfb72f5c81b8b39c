package com.melritec.android.mdnews.export.entity;

import java.io.Serializable;

/**
 * The detail of a live room (mvp.view.LiveRoomView.onGetLiveDetail).
 */
public class LiveDetailEntity implements Serializable {
}
