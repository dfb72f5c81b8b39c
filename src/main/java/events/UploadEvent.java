package events;

/**
 * Posted on EventBus when a photo taken for a page was uploaded: the server's key and url, and the
 * uploaded file.
 */
public class UploadEvent {
    public String url;
    public String key;
    public String filePath;
}
