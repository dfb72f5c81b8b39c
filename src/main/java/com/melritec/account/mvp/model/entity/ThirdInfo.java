package com.melritec.account.mvp.model.entity;

/** A provider account linked to the member: 1 Alipay, 3 WeChat, 6 Twitter, 7 Facebook, 8 Google. */
public class ThirdInfo {
    public int platform;
}
