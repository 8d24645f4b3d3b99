package org.altarix.android.buzzphrase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Vector;

public class BuzzProvider extends ContentProvider {
	private static final String AUTHORITY="org.altarix.android.buzzphrase.BuzzProvider";

	public static final int SCRATCH_CONTENT_ID = 1;
	
	private static final String SCRATCH_CONTENT_URI_BASE =
			"content://" + AUTHORITY + "/scratch/";

	/**
	 * Gives a null type for any URI that isn't scratch/<non-negative id>.
	 */
	public String getType(Uri uri) {
		if (idFromScratchURI(uri) < 0) return null;
		
		return "image/jpeg";
	}

	public Uri insert(Uri uri, ContentValues values) {
		throw new SecurityException("Buzzphrase's contents are read-only.");
	}

	public boolean onCreate() {
		return false;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Log.d("BuzzProvider.query", "uri: " + uri);
		// A null projection asks for all columns.
		if (projection == null) projection = new String[] {"_id", "_data"};
		for (int i = 0; i < projection.length; i++)
			Log.d("BuzzProvider.query", "projection[" + i + "]: " + projection[i]);
		Log.d("BuzzProvider.query", "selection: " + selection);
		Log.d("BuzzProvider.query", "selectionArgs: " + selectionArgs);
		Log.d("BuzzProvider.query", "sortOrder: " + sortOrder);
		
		int id = idFromScratchURI(uri);
		if (id < 0) return null;
		
		// One row, filled in projection order: _id gets the id and _data the absolute file path,
		// while other columns get null. For scratch/7 and projection {"_data","title"}, the row is
		// [path of scratchJPG(7), null].
		MatrixCursor res = new MatrixCursor(projection, 1);
		Vector<String> values = new Vector<String>();
		for (int i = 0; i < projection.length; i++) {
			if (projection[i].equals("_id")) {
				values.add(Integer.toString(id));
			} else if (projection[i].equals("_data")) {
				values.add(Utilities.scratchJPG(id).getAbsolutePath());
			} else {
				values.add(null);
			}
		}
		res.addRow(values);
		return res;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Silently do nothing - updates not supported.
		return 0;
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode)
		throws FileNotFoundException {
		Log.d("BuzzProvider.openFile", "uri: " + uri);
		
		// Only the exact mode "r" is accepted; "w", "rw" and others throw.
		if (!mode.equals("r")) {
			throw new SecurityException("Buzzphrase's contents are read-only.");
		}
		
		int id = idFromScratchURI(uri);
		if (id < 0) {
			throw new FileNotFoundException("No such content: " + uri);
		}
		
		File f = Utilities.scratchJPG(id);
		Log.d("BuzzProvider.openFile", "using file: " + f);
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new SecurityException("Buzzphrase's contents are read-only.");
	}

	public static Uri scratchContentURI(int id) {
		return Uri.parse(SCRATCH_CONTENT_URI_BASE + id);
	}

	/**
	 * Accepts only two path segments with the first equal to "scratch". /scratch/12 gives 12,
	 * while /scratch/abc and /scratch/3/x give -1. /scratch/-5 gives -5, which callers also reject
	 * because it is below zero.
	 */
	private static int idFromScratchURI(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() != 2) {
			return -1;  // Invalid.
		}
		if (!segments.get(0).equals("scratch")) {
			return -1;
		}
		int res = -1;
		try {
			res = Integer.parseInt(uri.getLastPathSegment());
		} catch (NumberFormatException nfe) {
		}
		return res;
	}

	/**
	 * Deletes files in the scratch directory named scratch<n>.jpg with n <= maxId. With maxId 5,
	 * scratch3.jpg and scratch5.jpg go, while scratch6.jpg and names whose middle isn't an integer
	 * stay.
	 */
	public static void gc(int maxId) {
		File[] filesToDelete = Utilities.scratchDir().listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				if (!filename.startsWith("scratch")) return false;
				if (!filename.endsWith(".jpg")) return false;
				
				// Strips the "scratch" prefix and the ".jpg" suffix, so "scratch12.jpg" leaves
				// "12".
				String idStr = filename.substring(
						"scratch".length(),
						filename.length() - ".jpg".length());
				int id;
				try {
					id = Integer.parseInt(idStr);
				} catch (NumberFormatException e) {
					Log.d("BuzzProvider.gc",
							"filename " + filename + " => " +
							"idStr \"" + idStr + "\", can't parse id");
					return false;
				}
				
				if (id <= maxId) return true;
				return false;
			}
		});
		for (int i = 0; i < filesToDelete.length; i++) {
			Log.d("BuzzProvider.gc", "Delete " + filesToDelete[i]);
			filesToDelete[i].delete();
		}
	}
}
