// Android's media provider (authority "media"), for the camera screens: an app that targets SDK < 30 and
// asks the camera (ACTION_IMAGE_CAPTURE) for a file:// EXTRA_OUTPUT has Android scan that file first
// (Intent.migrateExtraStreamToClipData -> MediaStore.scanFile); Robolectric has no media provider, so the
// call fails. This one answers a scan with the file's own uri, and the camera writes straight to the file.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

public class StandInMediaStore extends ContentProvider {

	/** Installs the provider under MediaStore.AUTHORITY for the running test. */
	public static void register() {
		Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		}
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
