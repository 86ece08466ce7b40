package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * STAND-IN for the phone's contacts provider (authority ContactsContract.AUTHORITY), which the
 * host, Robolectric, does not have. It is not part of the app: a run or a test registers it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 * It keeps the rows its caller inserts (data rows: Phone.DISPLAY_NAME, Phone.NUMBER,
 * Phone.NORMALIZED_NUMBER ...), returns each row's Uri under ContactsContract.Data.CONTENT_URI, as
 * a contact pick does, and answers a query on that Uri with the asked columns of the row.
 */
public class ContactsProvider extends ContentProvider {

	private final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		int index = (int) ContentUris.parseId(uri) - 1;
		if (index >= 0 && index < rows.size()) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = rows.get(index).get(projection[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
