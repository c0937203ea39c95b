package com.velmetor.safes.feature.tools.notepad;

public class NoteEntry {

    public int id;
    public String content;
    public String summary;
    public int type;
    public boolean pinned;
    public long createTime;
    public long modifiedTime;

    /**
     * Sets only content and pin state. id, type and the times stay 0, and summary stays null.
     */
    public static NoteEntry create(String text, boolean pinned) {
        NoteEntry noteEntry = new NoteEntry();
        noteEntry.content = text;
        noteEntry.pinned = pinned;
        return noteEntry;
    }

}
