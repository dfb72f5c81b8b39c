package com.melritec.lib.lbcharts.model;

/**
 * Stand-in for the OpenGL chart engine's drawing-tool state (com.melritec.lib.lbcharts, not served),
 * read from its JSON: the shape being created or edited and the tool's modes.
 */
public class DrawConfigInfo {
    public Record creating_record;
    public Record editing_record;
    public boolean is_creating_mode;
    public boolean is_editing_mode;
    public boolean continue_draw;
}
