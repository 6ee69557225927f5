/*
 * Defines the SQLite players table: column names, position and team codes, the create statement,
 * seed rows and upgrade rows. TikiTakaDbHelper calls onCreate on a new database and onUpgrade on
 * an older one, while the activity and fragment query through the column constants. Each team gets
 * five free starters, one per position code 0 to 4, stored selected and unlocked. It also gets ten
 * priced players, two per position, stored neither selected nor unlocked.
 */
package com.bratavan.android.tikitaka.database;

import android.database.sqlite.SQLiteDatabase;

public class PlayersTable {
	
	public static final String NAME = "players";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_POS = "position";
	public static final String COLUMN_SPEED = "speed";
	public static final String COLUMN_PASS = "pass";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_TEAM = "team";
	public static final String COLUMN_SELECTED = "selected";
	public static final String COLUMN_UNLOCKED = "unlocked";

	/**
	 * Position codes; TeamFragment sorts by this column, so the starters appear in order 0 to 4.
	 */
	public static final int LEFT = 0;
	public static final int CENTER_LEFT = 1;
	public static final int FORWARD = 2;
	public static final int CENTER_RIGHT = 3;
	public static final int RIGHT = 4;
	/**
	 * Team codes stored in the team column; TeamActivity keeps 0 or 1 in its "team" preference,
	 * whose default of -1 equals NO_TEAM.
	 */
	public static final int TEAM_MADRID = 0;
	public static final int TEAM_BARSA = 1;
	public static final int NO_TEAM = -1;
	
	/**
	 * Each statement appends one parenthesised tuple in this order: team, name, position, speed,
	 * pass, image, price, selected, unlocked; _id comes from autoincrement.
	 */
	private static final String INSERT = "INSERT INTO " + NAME + "(" + COLUMN_TEAM + ", " +
			COLUMN_NAME + ", " + COLUMN_POS + ", " + COLUMN_SPEED + ", " + COLUMN_PASS + 
			", " + COLUMN_IMAGE + ", " + COLUMN_PRICE + ", " + COLUMN_SELECTED + ", " + 
			COLUMN_UNLOCKED + ") VALUES ";
	
	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + NAME + 
			"(" + COLUMN_ID + " integer primary key autoincrement, " + 
			COLUMN_TEAM + " integer not null, " +
			COLUMN_NAME + " text not null, " + 
			COLUMN_POS + " integer not null, " +
			COLUMN_SPEED + " integer not null, " +
			COLUMN_PASS + " integer not null, " +
			COLUMN_IMAGE + " text, " +
			COLUMN_PRICE + " integer not null, " +
			COLUMN_SELECTED + " integer not null," +
			COLUMN_UNLOCKED + " integer not null);";
	
  /**
   * Runs once for a new file: the table, then 30 rows, 15 per team; the first tuple reads team 0,
   * position 0, speed 3, pass 3, price 0, selected 1, unlocked 1.
   */
  public static void onCreate(final SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE);
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Bran'," + LEFT + ",3,3,'real_front', 0,1,1)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Rob'," + CENTER_LEFT + ",3,3,'real_front', 0,1,1)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'John'," + FORWARD + ",3,3,'real_front', 0,1,1)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Edd'," + CENTER_RIGHT + ",3,3,'real_front', 0,1,1)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Ricky'," + RIGHT + ",3,3,'real_front', 0,1,1)");
    
    // optional players for the first team
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Marcelo'," + LEFT + ",1,3,'marcelo_front', 25,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Gary'," + LEFT + ",1,2,'gary_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Xabi'," + CENTER_LEFT + ",3,1,'xabi_front', 25,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Toni'," + CENTER_LEFT + ",2,1,'toni_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Karim'," + FORWARD + ",1,2,'karim_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'James'," + FORWARD + ",2,1,'james_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Sergio'," + CENTER_RIGHT + ",2,2,'sergio_front', 25,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Luka'," + CENTER_RIGHT + ",2,1,'luka_front', 50,0,0)");
    // This row's 100 is the top price; with the 25s and 50s, a team's priced players total 450,
    // the figure TeamActivity's achievement thresholds are measured against.
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Cris'," + RIGHT + ",1,1,'cris_front', 100,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_MADRID + ", 'Dani'," + RIGHT + ",1,3,'dani_front', 25,0,0)");
	    
    // second team players
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Joff'," + LEFT + ",3,3,'barsa_front', 0,1,1)");
    // Team 1 rows mirror team 0 row for row in position, speed, pass and price; only names and
    // images differ.
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Lance'," + CENTER_LEFT + ",3,3,'barsa_front', 0,1,1)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Tyler'," + FORWARD + ",3,3,'barsa_front', 0,1,1)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Jaime'," + CENTER_RIGHT + ",3,3,'barsa_front', 0,1,1)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Tom'," + RIGHT + ",3,3,'barsa_front', 0,1,1)");
    
    // optional players for the second team
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Jordi'," + LEFT + ",1,3,'jordi_front', 25,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Luis'," + LEFT + ",1,2,'luis_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Xavi'," + CENTER_LEFT + ",3,1,'xavi_front', 25,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Ivan'," + CENTER_LEFT + ",2,1,'ivan_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Junior'," + FORWARD + ",1,2,'junior_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Sergi'," + FORWARD + ",2,1,'sergi_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Gerard'," + CENTER_RIGHT + ",2,2,'gerard_front', 25,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Andy'," + CENTER_RIGHT + ",2,1,'andy_front', 50,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Leo'," + RIGHT + ",1,1,'leo_front', 100,0,0)");
    database.execSQL(INSERT
			+ "(" + TEAM_BARSA + ", 'Pete'," + RIGHT + ",1,3,'pete_front', 25,0,0)");
  }

  /**
   * Only inserts rows and issues no schema change. Because cases fall through, upgrading from 3
   * runs cases 3, 4 and 5 and adds six rows, while from 5 only the last pair is added and from 6
   * nothing. Every row added here also appears in onCreate, so both paths end up holding it.
   */
  public static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
    // each case falls through so every later version's players are added too
    switch(oldVersion) {
    	// Each case adds one locked, unselected priced player per team, both at the same position
    	// with the same stats.
    	case 1:
    		database.execSQL(INSERT
				+ "(" + TEAM_MADRID + ", 'Toni'," + CENTER_LEFT + ",2,1,'toni_front', 50,0,0)");
    		database.execSQL(INSERT
				+ "(" + TEAM_BARSA + ", 'Ivan'," + CENTER_LEFT + ",2,1,'ivan_front', 50,0,0)");
    	case 2:
    		database.execSQL(INSERT
				+ "(" + TEAM_MADRID + ", 'Gary'," + LEFT + ",1,2,'gary_front', 50,0,0)");
    		database.execSQL(INSERT
				+ "(" + TEAM_BARSA + ", 'Luis'," + LEFT + ",1,2,'luis_front', 50,0,0)");   		
    	case 3:
    		database.execSQL(INSERT
				+ "(" + TEAM_MADRID + ", 'Luka',"  + CENTER_RIGHT + ",2,1,'luka_front', 50,0,0)");
    		database.execSQL(INSERT
				+ "(" + TEAM_BARSA + ", 'Andy',"  + CENTER_RIGHT + ",2,1,'andy_front', 50,0,0)");   		
    	case 4:
    		database.execSQL(INSERT
				+ "(" + TEAM_MADRID + ", 'Dani'," + RIGHT + ",1,3,'dani_front', 25,0,0)");
    		database.execSQL(INSERT
				+ "(" + TEAM_BARSA + ", 'Pete'," + RIGHT + ",1,3,'pete_front', 25,0,0)");   		
    	// A higher DATABASE_VERSION needs a new case after this one, and the same rows in
    	// onCreate, so every install ends with matching rows.
    	case 5:
    		database.execSQL(INSERT
				+ "(" + TEAM_MADRID + ", 'James'," + FORWARD + ",2,1,'james_front', 50,0,0)");
    		database.execSQL(INSERT
				+ "(" + TEAM_BARSA + ", 'Sergi'," + FORWARD + ",2,1,'sergi_front', 50,0,0)");   		
    }
  }

}
