package chartmessage;

/** A message the OpenGL chart sends its view (e.g. a long press on a past day): its data as JSON. */
public class ChartMessage {
    public String data;
}
