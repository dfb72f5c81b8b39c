package com.melritec.common.global.entity;

import java.util.List;

/** The access points the server offers (its config "access_points"). */
public class AccessPointsData {
    private List<AccessPoint> access_points;

    public List<AccessPoint> getAccessPointList() {
        return access_points;
    }
}
