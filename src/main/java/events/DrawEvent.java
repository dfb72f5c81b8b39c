package events;

/** What the OpenGL chart asks its view to draw over it, as JSON (data: {color, counter_id, frame}). */
public class DrawEvent {
    public String data;
}
