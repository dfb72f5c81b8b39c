package com.melritec.common.global.entity;

import java.util.List;

/** The access points the server offers (its config "access_points"). */
public class AccessPointsData {
    private final List<AccessPoint> accessPoints;

    public AccessPointsData(List<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
    }

    public List<AccessPoint> getAccessPointList() {
        return accessPoints;
    }
}
