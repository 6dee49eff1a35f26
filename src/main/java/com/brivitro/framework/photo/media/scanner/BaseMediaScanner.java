/*
 * Runs one ContentResolver query built from the subclass hooks and turns each returned row into an
 * item through parse. queryMedia asks for the URI, projection, selection, arguments and sort order
 * once per call, so subclasses decide what is read and in what order. It returns an empty list
 * when the cursor is null or has no rows.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class BaseMediaScanner<T> {
    private Context mContext;

    public BaseMediaScanner(Context context) {
        mContext = context;
    }

    public ArrayList<T> queryMedia() {
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver()
                .query(getScanUri(), getProjection(), getSelection(),
                        getSelectionArgs(), getOrder());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(parse(cursor));
            }

            // Closed only after every row is parsed, since parse reads from the cursor's current
            // row.
            cursor.close();
        }

        return result;
    }

    protected abstract Uri getScanUri();

    protected abstract String[] getProjection();

    /**
     * Called once per row, with the cursor already moved to that row.
     */
    protected abstract T parse(Cursor cursor);

    protected abstract String[] getSelectionArgs();

    protected abstract String getOrder();

    protected abstract String getSelection();
}
