/*
 * Orders ContentDetails items for a download list using their getReleaseDate value compared
 * against download queue status constants. When two items share that value, getCast breaks the tie
 * as a number.
 */
package com.belriro.app.utils;

import com.belriro.app.model.ContentDetails;
import com.brarolix.wedownloadmanager.DownloadQueueManager;

import java.util.Comparator;

public class DownloadItemComparator implements Comparator
{
    /**
     * Returns 0 when either item is null, which keeps null items in place relative to the rest.
     * Positive means content1 sorts after c2.
     */
    public int compareItems(ContentDetails content1, ContentDetails c2)
    {
        int result = -1;

        if(content1 != null && c2 != null)
        {
            if(content1.getReleaseDate().equals(c2.getReleaseDate()))
            {
                // getCast must hold an integer string, or Integer.valueOf throws
                // NumberFormatException. The larger number sorts first: cast 3 against cast 5
                // gives 1, so the item with 3 goes after.
                if(Integer.valueOf(content1.getCast()) < Integer.valueOf(c2.getCast()))
                {
                    result = 1;
                }
                else if(Integer.valueOf(content1.getCast()) > Integer.valueOf(c2.getCast()))
                {
                    result = -1;
                }
                else
                {
                    result = 0;
                }

            }
            else if(content1.getReleaseDate().equals(DownloadQueueManager.STATUS_PENDING))
            {
                result = 1;
            }
            else if(c2.getReleaseDate().equals(DownloadQueueManager.STATUS_PENDING))
            {
                result = -1;
            }
            else if(content1.getReleaseDate().equals(DownloadQueueManager.STATUS_RUNNING))
            {
                result = 1;
            }
            else if(c2.getReleaseDate().equals(DownloadQueueManager.STATUS_RUNNING))
            {
                result = -1;
            }
            else
            {
                result = 0;
            }
        }
        else
        {
            result = 0;
        }

        return result;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        // The comparator is raw, so elements that are not ContentDetails throw ClassCastException
        // here.
        ContentDetails m1 = (ContentDetails) lhs;
        ContentDetails m2 = (ContentDetails) rhs;

        return compareItems(m1, m2);
    }


}
