package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The app version the server offers: whether the upgrade is forced, how often it may be offered
 * (alert_frequency), and whether to show the dialog; fields carry the JSON names.
 */
public class ApkVersion implements Serializable {
    public boolean force;
    public String alert_frequency;
    public boolean show_upgrade_dialog;

    public boolean isForce() {
        return force;
    }

    public String getAlertFrequency() {
        return alert_frequency;
    }

    public boolean isShowUpgradeDialog() {
        return show_upgrade_dialog;
    }
}
