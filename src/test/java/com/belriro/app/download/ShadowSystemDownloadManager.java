/*
 * Narrows the Robolectric DownloadManager shadow's query answer to the status flags set on the
 * query. It reads the query's private status mask and the cursor's request list by reflection. It
 * then drops each request whose status shares no bit with that mask.
 */
package com.belriro.app.download;

import android.app.DownloadManager;
import android.database.Cursor;
import java.lang.reflect.Field;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager, answering a query filtered by status as the system does: an entry counts as
 * running until the test, standing for the system, marks it done.
 */
@Implements(DownloadManager.class)
public class ShadowSystemDownloadManager extends ShadowDownloadManager {
    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor cursor = super.query(query);
        try {
            Field flags = DownloadManager.Query.class.getDeclaredField("mStatusFlags");
            flags.setAccessible(true);
            Integer wanted = (Integer) flags.get(query);
            // A query with no status filter gets the cursor unchanged.
            if (wanted != null) {
                Field requests = cursor.getClass().getField("requests");
                requests.setAccessible(true);
                List<?> list = (List<?>) requests.get(cursor);
                list.removeIf(r -> {
                    int status = ((ShadowRequest) Shadow.extract(r)).getStatus();
                    // A status of 0 counts as STATUS_RUNNING. With a mask of STATUS_RUNNING, an
                    // untouched request stays and one set to STATUS_SUCCESSFUL is removed.
                    return ((status == 0 ? DownloadManager.STATUS_RUNNING : status) & wanted) == 0;
                });
            }
        } catch (ReflectiveOperationException e) {
            // A missing field means the query or cursor layout differs, and the test fails at
            // once.
            throw new AssertionError(e);
        }
        return cursor;
    }
}
