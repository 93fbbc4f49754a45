/*
 * Fakes the parts of an Android device that the app's photo and list screens use, so Robolectric
 * tests can drive them. mediaStore mounts external storage and registers MediaStoreProvider, which
 * keeps inserted or scanned pictures as rows in memory. answerCamera, takePhoto and answerPicker
 * then answer the activities a screen started for a result, writing the picture where the request
 * asks and delivering RESULT_OK. The remaining helpers find rows, text and dialogs in the view
 * tree and tap them, calling AppRun.settle after each tap so the app's follow-up work runs before
 * the test continues.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.base.CWAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device under the app, stood in for the tests: a mounted SD card, its media store (pictures
 * the camera took and the photo library's albums), the camera app and the picture picker; and the
 * lookups of lists and dialogs the tests share.
 */
public class Device {

	/** A mounted SD card and the media store below (call it before the screen that takes photos opens). */
	public static void mediaStore() {
		// Sets the external storage state that Environment.getExternalStorageState reports to
		// MEDIA_MOUNTED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers a new provider instance under the media store authority, so every resolver
		// call to a MediaStore content URI during the test reaches the rows below.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store: the pictures inserted or scanned (a picture's album is its folder's
	 * name), newest first, under MediaStore's columns. A camera request of this app's target SDK has
	 * Android scan the file the request names and hand the camera that file's content address.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Newest first: index 0 is the latest insert. _ID equals the 1-based insert count, so ids
		 * are unique because rows are never removed.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The caller's values are copied, so later changes to them leave the stored row alone.
			// The third insert gets _ID 3.
			ContentValues row = new ContentValues(values);
			row.put(MediaStore.Images.Media._ID, rows.size() + 1);
			// Adding at the front keeps the newest-first order that query returns, because query
			// ignores its sort argument.
			rows.add(0, row);
			// After the add, rows.size() equals the id just given, so the third picture's address
			// is EXTERNAL_CONTENT_URI/3, which query matches by that id.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
		}

		/** MediaStore.scanFile, as Android calls it on a camera's file output for an older app. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Only the scan call is served; any other method name fails the test.
			assertEquals(MediaStore.SCAN_FILE_CALL, method);
			Bundle out = new Bundle();
			// Scanning inserts a row for the file, with its folder as the album, and returns the
			// new content address under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media(new File(path))));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// A numeric last segment, as in .../media/3, marks a single-picture address. The
			// collection address ends in a word, so every row is returned.
			boolean one = uri.getLastPathSegment().matches("\\d+");
			for (ContentValues row : rows) {
				// For a single picture, only the row with that _ID is kept; selection and args are
				// ignored.
				if (one && ContentUris.parseId(uri) != row.getAsLong(MediaStore.Images.Media._ID))
					continue;
				// Each requested column is copied from the row; a column the row lacks comes back
				// null.
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every address is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Rows can't be removed; a delete throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Rows can't be changed either; an update throws.
			throw new UnsupportedOperationException();
		}
	}

	/** A picture's columns: its path, and its folder as its album. */
	static ContentValues media(File file) {
		// DATA holds the absolute path. The album is the parent folder's name, so .../Camera/a.jpg
		// goes in album Camera.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		return values;
	}

	/** A picture in the photo library: a file in the album's folder, inserted into the media store; its bytes. */
	static byte[] addAlbumPicture(String album, String name, int color) {
		// The file goes in a folder named after the album, under the app's external files
		// directory; the insert then places it first in the store.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), album + "/" + name);
		byte[] bytes = picture(file, color);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media(file));
		return bytes;
	}

	/** Writes a small JPEG picture to file; its bytes. */
	static byte[] picture(File file, int color) {
		// A 64x48 bitmap filled with the color, saved as JPEG at quality 90. The returned bytes
		// are exactly the ones written, so tests can compare them with what the app uploads or
		// shows.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Creates missing folders, so new album folders and camera targets can be written. An
		// IOException becomes unchecked, so callers need not declare it.
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Answers the camera the screen started for a result, as the camera app does: the picture written
	 * where the request points (a file, or a picture of the media store), then RESULT_OK. Its bytes.
	 */
	static byte[] answerCamera(Activity screen, int color) {
		// Takes the next activity started for a result off the shadow's queue; a second call
		// answers the request after it.
		return answerCamera(screen, shadowOf(screen).getNextStartedActivityForResult().intent, color);
	}

	/** Answers that camera request to the screen: one rebuilt while the camera was open gets the request of the one before. */
	static byte[] answerCamera(Activity screen, Intent camera, int color) {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT can be a file address, whose path is used directly, or a media store
		// address, which is resolved to its DATA path through the provider above.
		Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String path = uri.getPath();
		if ("content".equals(uri.getScheme()))
			try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				// The media store address must name a stored row.
				assertTrue(c.moveToFirst());
				path = c.getString(0);
			}
		byte[] photo = picture(new File(path), color);
		// The result goes back with the request intent, which Robolectric matches to its request
		// code. Its data intent is empty, because the picture has already been written to
		// EXTRA_OUTPUT. The settle lets the screen handle the result.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		AppRun.settle();
		return photo;
	}

	/** Picks the camera in the photo dialog the screen shows, and answers it. */
	static byte[] takePhoto(Activity screen) {
		choose(screen, "拍照");
		// The camera is answered with a fixed opaque colour.
		return answerCamera(screen, 0xff808080);
	}

	/** Answers a picture request the screen made (a gallery or file picker): the picture's file as the result's data. */
	static void answerPicker(Activity screen, Intent request, Bitmap picture) throws IOException {
		// The picker's data is a file address of a PNG, not a media store address.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(picture))));
		AppRun.settle();
	}

	/** A PNG file of the bitmap in the app's cache folder. */
	static File png(Bitmap bitmap) throws IOException {
		// createTempFile gives each call a new name, so several pictures in one test don't
		// overwrite each other.
		File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/* ---------- lists and dialogs ---------- */

	/** The app's adapter behind the list (past the header rows). */
	static CWAdapter<?> adapter(ListView list) {
		// A ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
		// added. Unwrapping reaches the app's adapter; the cast fails if that adapter is not a
		// CWAdapter.
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return (CWAdapter<?>) a;
	}

	/** The position of the first row of the list that shows text, -1 if none. */
	static int position(ListView list, String text) {
		// Positions are taken on the list's own adapter, so header rows count and the index is
		// what performItemClick expects. Each row is built fresh by getView; a list with no
		// adapter gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text))
				return i;
		return -1;
	}

	/** Taps the first row of a list that shows text, once the list has it (rows may come from the server). */
	static void tapRow(ListView list, String text) {
		// Rows may come from the server, so this waits until the text appears before looking up
		// its position.
		AppRun.settle(() -> position(list, text) >= 0);
		int p = position(list, text);
		// The click uses a freshly built row, with its position and item id from the same adapter.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
		AppRun.settle();
	}

	/** Whether a shown text view under v reads exactly text. */
	static boolean shows(View v, String text) {
		// Depth-first search for an exact match; a TextView counts only if it is itself VISIBLE,
		// and its parents' visibility is not checked.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString()))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/** All the text a view shows. */
	static String text(View view) {
		// Invisible or gone views add nothing, and neither do their children. Each TextView's text
		// is followed by a space, so two labels give "a b ", which is why callers test with
		// contains.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(text(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** The text of the text view with that id under parent. */
	static String text(View parent, int id) {
		// The cast fails unless the view with that id is a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// The same lookup, searched through the activity's content.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps row index of a table (rows and dividers alternate). */
	static void tableRow(Activity a, int tableId, int index) {
		((ViewGroup) a.findViewById(tableId)).getChildAt(index * 2).performClick();
		// Lets the work the tap started run before returning. The tap hit child index*2, so row 2
		// is child 4, skipping the dividers.
		AppRun.settle();
	}

	/** How many fragments of that class the screen holds. */
	static long fragments(Activity screen, Class<?> type) {
		// isInstance also counts fragments of subclasses of that type.
		return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
	}

	/** The dialog shown under that tag (null if none). */
	static DialogFragment dialog(Activity screen, String tag) {
		// The cast fails if the fragment under that tag is not a DialogFragment.
		return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Picks an entry of the list dialog the screen shows last. */
	static void choose(Activity screen, String entry) {
		// The last DialogFragment in the manager's list wins, taken as the one shown last.
		DialogFragment dialog = null;
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
			if (f instanceof DialogFragment)
				dialog = (DialogFragment) f;
		// The entries are read from the dialog's own list, which must be on screen.
		ListView items = (ListView) dialog.getDialog().findViewById(R.id.listview_dialog);
		assertTrue(items.isShown());
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (entry.equals(items.getAdapter().getItem(i))) {
				// Clicks with no row view, passing the position as the id.
				items.performItemClick(null, i, i);
				AppRun.settle();
				return;
			}
		// Fails naming the entry that was not found.
		throw new AssertionError("no entry " + entry);
	}
}
