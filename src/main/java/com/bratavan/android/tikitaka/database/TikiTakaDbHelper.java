/*
 * Opens tikitaka.db at version 6 and hands creation and upgrades to PlayersTable, which builds and
 * seeds the players table.
 */
package com.bratavan.android.tikitaka.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TikiTakaDbHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "tikitaka.db";
  // when upgrading database increase number
  private static final int DATABASE_VERSION = 6;

  public TikiTakaDbHelper(final Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(final SQLiteDatabase database) {
    PlayersTable.onCreate(database);
  }
  @Override
  public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
    PlayersTable.onUpgrade(database, oldVersion, newVersion);
  }
  
}
