/*
 * Checks, under Robolectric, the content provider that serves scratch JPEG files: a scratch URI
 * with a numeric id maps to the file Utilities.scratchJPG gives for that id. That URI can be
 * queried for its id and path and opened for reading, but not written, inserted into or deleted.
 * setUp registers the provider under its authority and writes a short byte array to scratch file 5
 * before each test, so each test starts with that file present. Malformed or foreign paths give
 * null types and rows and FileNotFoundException on open, and gc removes numbered scratch files up
 * to a bound.
 */
package org.altarix.android.buzzphrase;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuzzProviderTest {
    /**
     * Must match the authority registered in setUp; the tests build expected and bad URIs from it.
     */
    private static final String BASE = "content://org.altarix.android.buzzphrase.BuzzProvider/";
    /**
     * Bytes written to scratch file 5 and compared back as they are; nothing here reads them as an
     * image.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    private ContentResolver resolver;
    /**
     * Built by the provider's own scratchContentURI, so the first test checks its form against
     * BASE.
     */
    private final Uri uri = BuzzProvider.scratchContentURI(5);

    @Before
    public void setUp() throws Exception {
        // Registering the provider under this authority is what makes the resolver's calls on BASE
        // URIs reach it.
        Robolectric.setupContentProvider(BuzzProvider.class,
                "org.altarix.android.buzzphrase.BuzzProvider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Written before every test, so the read test finds content and the gc test has file 5 to
        // delete.
        try (FileOutputStream out = new FileOutputStream(Utilities.scratchJPG(5))) {
            out.write(JPEG);
        }
    }

    @Test
    public void servesAScratchJpegReadOnly() throws Exception {
        assertEquals(Uri.parse(BASE + "scratch/5"), uri);
        assertEquals("image/jpeg", resolver.getType(uri));

        // Columns come back in the requested order, and the unknown column "other" gives null
        // rather than an error.
        Cursor row = resolver.query(uri, new String[] {"_id", "_data", "other"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("5", row.getString(0));
        assertEquals(Utilities.scratchJPG(5).getAbsolutePath(), row.getString(1));
        assertNull(row.getString(2));
        row.close();
        // A null projection asks for all columns.
        row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("5", row.getString(row.getColumnIndexOrThrow("_id")));
        assertEquals(Utilities.scratchJPG(5).getAbsolutePath(),
                row.getString(row.getColumnIndexOrThrow("_data")));
        row.close();

        ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
        // One byte longer than the data, so a read count of exactly JPEG.length shows the file
        // ends after the last written byte.
        byte[] read = new byte[JPEG.length + 1];
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            assertEquals(JPEG.length, in.read(read));
        }
        assertArrayEquals(JPEG, Arrays.copyOf(read, JPEG.length));
    }

    @Test
    public void refusesChangesAndBadUris() throws Exception {
        // Opening for writing is refused with SecurityException, as insert and delete are below.
        try {
            resolver.openFileDescriptor(uri, "w");
            fail();
        } catch (SecurityException expected) {
        }
        try {
            resolver.insert(uri, new ContentValues());
            fail();
        } catch (SecurityException expected) {
        }
        try {
            resolver.delete(uri, null, null);
            fail();
        } catch (SecurityException expected) {
        }
        // A non-numeric id, an extra path segment and an unknown first segment; each must give
        // null type, null cursor and FileNotFoundException.
        for (String bad : new String[] {"scratch/x", "scratch/4/2", "other/5"}) {
            Uri badUri = Uri.parse(BASE + bad);
            assertNull(resolver.getType(badUri));
            assertNull(resolver.query(badUri, new String[] {"_id"}, null, null, null));
            try {
                resolver.openFileDescriptor(badUri, "r");
                fail(bad);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void gcDeletesOnlyUpToMaxId() throws Exception {
        // gc(5) must delete ids up to and including 5 (file 3 and setUp's file 5), keep 6, and
        // keep a file whose name carries no number.
        File three = Utilities.scratchJPG(3);
        File six = Utilities.scratchJPG(6);
        File other = new File(Utilities.scratchDir(), "scratchx.jpg");
        // createNewFile returns false for a file that exists, so this also fails if any of the
        // three was already there.
        assertTrue(three.createNewFile() && six.createNewFile() && other.createNewFile());
        BuzzProvider.gc(5);
        assertFalse(three.exists());
        assertFalse(Utilities.scratchJPG(5).exists());
        assertTrue(six.exists());
        assertTrue(other.exists());
    }
}
