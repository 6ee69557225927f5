/*
 * Exposes the players table of the TikiTakaDbHelper database to content resolvers. A query returns
 * a cursor that watches CONTENT_URI. An update uses either the caller's selection or, for a uri
 * that ends in a row id, that row alone, then notifies the uri it was given. Inserts and deletes
 * are refused with an exception.
 */
package com.bratavan.android.tikitaka.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the players table, and one row of it under CONTENT_URI with the row id appended.
 */
public class PlayersProvider extends ContentProvider {

	public static final String AUTHORITY = "com.bratavan.android.tikitaka.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PlayersTable.NAME);

	private TikiTakaDbHelper database;

	@Override
	public boolean onCreate() {
		// The helper is only constructed here, and each call asks it for a database when it needs
		// one.
		database = new TikiTakaDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		final Cursor cursor = database.getReadableDatabase().query(PlayersTable.NAME, projection,
				selection, selectionArgs, null, null, sortOrder);
		// Lists reload when an update notifies this uri.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Any uri other than the table's is taken as CONTENT_URI with a row id appended, so a uri
		// ending in 7 becomes "id column = ?" with "7", and the caller's selection and arguments
		// are dropped.
		if (!CONTENT_URI.equals(uri)) {
			selection = PlayersTable.COLUMN_ID + " = ?";
			selectionArgs = new String[] {uri.getLastPathSegment()};
		}
		final int rows = database.getWritableDatabase().update(PlayersTable.NAME, values, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Players are only added by the database");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Players are never deleted");
	}
}
