package com.melritec.lib.lbcharts.model;

import java.util.List;

/** Stand-in for a drawn shape of the OpenGL chart engine (com.melritec.lib.lbcharts, not served): its points so far and of the whole shape. */
public class Record {
    public List<Object> control_points;
    public int current_step;
    public int total_control_points;
    public boolean finished;
    public int id;
    public boolean locked;
    public String color_str;
    public float line_width;
    public int shape_type;
}
