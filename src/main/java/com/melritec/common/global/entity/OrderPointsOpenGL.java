package com.melritec.common.global.entity;

import java.util.List;

/** The member's buys and sells per K-line day that the OpenGL chart marks (JSON names). */
public class OrderPointsOpenGL {
    public List<OrderPoints> points;
}
