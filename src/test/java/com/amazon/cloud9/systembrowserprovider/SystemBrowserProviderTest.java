package com.amazon.cloud9.systembrowserprovider;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import com.amazon.cloud9.systembrowser.StubBrowserProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemBrowserProviderTest {

    private static final Uri BROWSER = Uri.parse("content://browser/bookmarks");
    private static final Uri STUB = Uri.parse("content://com.amazon.cloud9.systembrowser/bookmarks");

    private final List<Uri> notified = new ArrayList<>();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(StubBrowserProvider.class, "com.amazon.cloud9.systembrowser");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.registerContentObserver(Uri.parse("content://browser"), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                notified.add(uri);
            }
        });
        for (final String title : new String[] {"a", "b", "c"}) {
            resolver.insert(STUB, title(title));
        }
    }

    private static ContentValues title(String title) {
        final ContentValues values = new ContentValues();
        values.put("title", title);
        return values;
    }

    private String titles(Uri uri, String selection, String... selectionArgs) {
        final StringBuilder titles = new StringBuilder();
        // Sorting by title DESC fixes the order of the joined string the tests compare.
        try (Cursor cursor = resolver.query(uri, new String[] {"title"}, selection, selectionArgs, "title DESC")) {
            while (cursor.moveToNext()) {
                titles.append(cursor.getString(0));
            }
        }
        return titles.toString();
    }

    @Test
    public void queryAndGetTypeReadTheOtherProvider() {
        // Created by the host from the manifest, not set up here.
        final ContentProvider provider = resolver.acquireContentProviderClient("browser").getLocalContentProvider();
        assertTrue(provider instanceof SystemBrowserProvider);

        // Rows a, b and c without b, sorted descending, give "ca".
        assertEquals("ca", titles(BROWSER, "title != ?", "b"));
        assertEquals("vnd.android.cursor.dir/bookmarks", resolver.getType(BROWSER));
    }

    @Test
    public void insertAnswersAndAnnouncesUriUnderBrowser() {
        final Uri uri = resolver.insert(BROWSER, title("d"));

        assertEquals(Uri.parse("content://browser/bookmarks/4"), uri);
        assertEquals("d", titles(STUB, "_id = 4"));
        final ContentValues taken = title("e");
        taken.put("_id", 1);
        // Id 1 already belongs to a, so the stub's insert fails and answers null, and only the
        // first insert is announced.
        assertNull(resolver.insert(BROWSER, taken));
        assertEquals(List.of(uri), notified);
    }

    @Test
    public void updateAndDeleteAnnounceOnlyWhenRowsChanged() {
        assertEquals(0, resolver.update(BROWSER, title("x"), "title = ?", new String[] {"z"}));
        assertEquals(0, resolver.delete(BROWSER, "title = ?", new String[] {"z"}));
        assertTrue(notified.isEmpty());

        // a and c are renamed x and then b is deleted, leaving "xx". Each change is announced
        // once, with the URI as called rather than a row URI.
        assertEquals(2, resolver.update(BROWSER, title("x"), "title != ?", new String[] {"b"}));
        assertEquals(1, resolver.delete(BROWSER, "title = ?", new String[] {"b"}));
        assertEquals("xx", titles(STUB, null));
        assertEquals(List.of(BROWSER, BROWSER), notified);
    }

    @Test
    public void otherProvidersErrorReachesCaller() {
        // The path segment names no table, so the stub's SQLite query throws.
        assertThrows(SQLiteException.class, () -> resolver.query(Uri.parse("content://browser/none"), null, null, null, null));
    }
}
