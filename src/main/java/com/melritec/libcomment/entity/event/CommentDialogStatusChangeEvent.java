package com.melritec.libcomment.entity.event;

/** The comment dialog's keyboard opened or closed; memoryKey names the comment being replied to. */
public class CommentDialogStatusChangeEvent {
    private final boolean keyboardOpened;
    private final String memoryKey;

    public CommentDialogStatusChangeEvent(boolean keyboardOpened, String memoryKey) {
        this.keyboardOpened = keyboardOpened;
        this.memoryKey = memoryKey;
    }

    public boolean isKeyboardOpened() { return keyboardOpened; }
    public String getMemoryKey() { return memoryKey; }
}
