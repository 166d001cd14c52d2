/*
 * Holds one process-wide record of the selected content id, series id and context type. Callers
 * set the record with the setters and read it back elsewhere through getInstance.
 */
package com.belriro.app.utils;

import com.belriro.app.model.Resume;

public class ContentSelection
{
    private long contentId;
    private long seriesId;
    private Resume.ContextType type;

    /**
     * Created lazily on the first getInstance call. The getter and setters are not synchronized.
     */
    private static ContentSelection instance = null;


    public static synchronized ContentSelection getInstance()
    {

        if (instance == null)
        {
            instance = new ContentSelection();

        }
        return instance;
    }

    /**
     * Returns 0 until set.
     */
    public long getSeriesId() {
        return seriesId;
    }

    public Resume.ContextType getType()
    {
        // Falls back to CONTENT while no type has been set, or after null was set.
        return (type == null ? Resume.ContextType.CONTENT : type);
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public void setType(Resume.ContextType type) {
        this.type = type;
    }
}
