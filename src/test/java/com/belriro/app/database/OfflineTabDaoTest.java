/*
 * Tests OfflineTabDao against the Robolectric application: rows go in as ContentValues keyed by
 * content_id, and are then read back, updated and deleted. query is called with a content id,
 * while update and delete are called with the id that insert returned. Passing -1 to query or
 * update reaches every row. Each test gets a fresh DAO, which is closed after it.
 */
package com.belriro.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineTabDaoTest {
    private OfflineTabDao dao;

    @Before
    public void setUp() {
        // A new DAO for each test, opened on the shared application and released in tearDown.
        dao = new OfflineTabDao(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        dao.close();
    }

    /**
     * Builds an insert row; content_id is stored as a string here, while the lookups below pass a
     * long.
     */
    private static ContentValues row(String contentId, String title, String status) {
        ContentValues values = new ContentValues();
        values.put("content_id", contentId);
        values.put("title", title);
        values.put("status", status);
        return values;
    }

    /**
     * Returns the status column of the row for contentId. When no row matches, the test fails
     * instead of returning null. try-with-resources closes the cursor either way.
     */
    private String statusOf(long contentId) {
        try (Cursor cursor = dao.query(contentId, new String[]{"status"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    @Test
    public void keepsOneRowPerContentAndUpdatesAndDeletesIt() {
        long id = dao.insert(row("42", "Live at home", "pending"));
        // A positive id shows the insert stored a row.
        assertTrue(id > 0);
        // a second download of the same content replaces the row
        long again = dao.insert(row("42", "Live at home", "running"));
        // -1 selects the whole table, and a count of 1 proves the second insert replaced the row
        // instead of adding one.
        try (Cursor all = dao.query(-1, null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
        assertEquals("running", statusOf(42));

        ContentValues done = new ContentValues();
        done.put("status", "done");
        // update returns the number of rows it changed, which is exactly 1 for the id of the
        // replacing insert.
        assertEquals(1, dao.update(done, again));
        assertEquals("done", statusOf(42));

        // Deleting by that same id removes the row, so the query for content 42 then finds
        // nothing.
        assertEquals(1, dao.delete(again));
        try (Cursor cursor = dao.query(42, null, null, null, null)) {
            assertFalse(cursor.moveToFirst());
        }
    }

    @Test
    public void negativeIdUpdatesEveryRowAndSelectionFiltersTheList() {
        dao.insert(row("1", "One", "pending"));
        dao.insert(row("2", "Two", "pending"));
        ContentValues paused = new ContentValues();
        paused.put("status", "paused");
        // With -1 both pending rows change, so update returns 2.
        assertEquals(2, dao.update(paused, -1));
        // The selection and its argument narrow the whole-table query to content 2, ordered by
        // title, and ask for only the title column.
        try (Cursor cursor = dao.query(-1, new String[]{"title"}, "content_id=?", new String[]{"2"}, "title")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Two", cursor.getString(0));
            assertEquals(1, cursor.getCount());
        }
    }
}
