// Stand-in for the device's media store, which Robolectric lacks; tests register it for MediaStore.AUTHORITY. Rows stay
// in memory, each with a file as its DATA (the one it names, or a new one), which openFile opens.
package device;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;

import java.io.*;
import java.util.*;

public class MediaStoreProvider extends ContentProvider {

    private static final String DATA = MediaStore.MediaColumns.DATA;
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(DATA))
            row.put(DATA, new File(getContext().getCacheDir(), "media" + rows.size() + ".jpg").getPath());
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size() - 1);
    }

    // MediaStore.scanFile, called when an Intent hands a file Uri on (the camera's EXTRA_OUTPUT).
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        ContentValues values = new ContentValues();
        values.put(DATA, path);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return out;
    }

    private ContentValues row(Uri uri) {
        return rows.get((int) ContentUris.parseId(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(row(uri).getAsString(DATA)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        for (String column : projection)
            builder.add(row(uri).get(column));
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        row(uri).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
