package org.altarix.android.buzzphrase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class Utilities
{

	public static void goToURL(Activity act, String urlString)
	{
		Intent i = mkURLIntent(urlString);
		act.startActivity(i);
	}

	public static Intent mkURLIntent(String urlString)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
	}

	/**
	 * Breaks a string into maximal length sequences of non-whitespace. (Note:
	 * uses {@code Character.isSpace()}, not {@code Character.isWhitespace()}.)
	 * 
	 * @param s
	 *            string to split up
	 * @return list of sequences
	 */
	public static List<String> splitWords(String s)
	{
		int start = 0;
		Vector<String> v = new Vector<String>();
		for ( int i = 0; i < s.length(); ++i )
		{
			char ch = s.charAt(i);
			if ( Character.isSpace(ch) )
			{
				// Runs of spaces never produce empty strings: "a  b" yields ["a","b"].
				if ( start < i ) v.add(s.substring(start, i));
				// start moves past each space, so leading spaces are skipped as well.
				start = i + 1;
			}
		}
		// Adds the last word when the string does not end in a space; "" yields an empty list.
		if ( start < s.length() ) v.add(s.substring(start));
		return v;
	}

	public static final Random rand = new Random();

	/**
	 * Generates a uniformly-distributed random value between 0 and N-1 (in the
	 * range [0,N)).
	 * 
	 * @param N
	 *            exclusive upper bound
	 * @return the random number
	 */
	public static int rnd(int N)
	{
		// Random.nextInt throws IllegalArgumentException when N is zero or negative. N=2 gives 0
		// or 1.
		return rand.nextInt(N);
	}

	/**
	 * 
	 * @return 50% true, 50% false.
	 */
	public static boolean flipCoin()
	{
		// True for 1 out of the two outcomes {0,1}.
		return rnd(2) == 1;
	}

	/**
	 * Ascertains whether external file storage is available for read/write.
	 * 
	 * @return true if read/write available
	 */
	public static boolean externalIsWritable()
	{
		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals(state) )
		{
			// We can read and write the media
			return true;
		}
		return false;
	}

	/**
	 * Ascertains whether external file storage is available for read.
	 * 
	 * @return true if read available
	 */
	public static boolean externalIsReadable()
	{
		// Writable media are always readable, so that check settles most cases first.
		if ( externalIsWritable() ) return true;
		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) )
		{
			// We can only read the media
			return true;
		}
		return false;
	}

	/**
	 * Returns directory for scratch files in external storage.
	 * 
	 * @return directory, existing
	 */
	public static File scratchDir()
	{
		// The path lies under the external storage root. mkdirs creates the directory and any
		// missing parents, and does nothing if they already exist.
		File res = new File(Environment.getExternalStorageDirectory(),
				"/Android/data/org.altarix.android.buzzphrase/");
		res.mkdirs();
		return res;
	}

	/**
	 * Returns name for a scratch JPG file.
	 * 
	 * @param id
	 *            distinguishes files
	 * @return file.
	 */
	public static File scratchJPG(int id)
	{
		// id 3 gives "scratch3.jpg"; equal ids map to the same file.
		return new File(scratchDir(), "scratch" + id + ".jpg");
	}

	/**
	 * Returns the MenuItem on a menu by the given id.
	 * 
	 * @param menu
	 *            in which to search
	 * @param id
	 *            desired
	 * @return MenuItem, or null if the menu is null or has no such item
	 */
	public static MenuItem getMenuItem(Menu menu, int id)
	{
		if ( menu != null )
		{
			int n = menu.size();
			// Linear scan; the first item with a matching id wins.
			for ( int i = 0; i < n; ++i )
			{
				MenuItem mi = menu.getItem(i);
				if ( mi.getItemId() == id ) return mi;
			}
			return null;
		}
		else
		{
			return null;
		}
	}

}
