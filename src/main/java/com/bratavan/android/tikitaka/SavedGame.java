/*
 * Holds a saved game's credit, team, total and list of saved players, and converts it to and from
 * version-tagged JSON. Both the byte and string constructors go through loadFromJson. toString
 * builds the JSON, and toBytes encodes that text with the platform default charset. The methods
 * after toString return fixed values (an empty array, false, zero or null) and ignore the object's
 * state.
 */
package com.bratavan.android.tikitaka;

import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedGame {
	   private static final String SERIAL_VERSION = "1.1";
	   private static final String TAG = "TIKI TAKA";

	   private int mCredit;
	   private int mTeam;
	   private int mTotal;
	   private ArrayList<SavedPlayer> mPlayers;
	   
	   public SavedGame(int credit,int team, int total, ArrayList<SavedPlayer> players){
		   this.mCredit = credit;
		   this.mTeam = team;
		   this.mTotal = total;
		   this.mPlayers = players;
	   }
	   
	   /**
	    * A null array leaves every field at its default, including a null mPlayers. Non-null bytes
	    * are decoded with the platform default charset.
	    */
	   public SavedGame(byte[] data) {
	      if (data != null) {
	         loadFromJson(new String(data));
	      }
	   }

	   public SavedGame(String jsonData) {
	      if (jsonData != null) {
	         loadFromJson(jsonData);
	      }
	   }

	   public int getCredit(){
		   return mCredit;
	   }
	   
	   public int getTeam(){
		   return mTeam;
	   }

	   public int getTotal() {
	      return mTotal;
	   }

	   public ArrayList<SavedPlayer> getPlayers() {
	      return mPlayers;
	   }

	   /**
	    * Null or whitespace-only input returns early and changes no field.
	    */
	   public void loadFromJson(String jsonData) {
	      if (jsonData == null || jsonData.trim().equals("")) return;

	      try {
	         JSONObject obj = new JSONObject(jsonData);
	         String version = obj.getString("version");
	         // Only version "1.1" is accepted. Any other tag throws before a single field is
	         // assigned.
	         if (!version.equals(SERIAL_VERSION)) {
	            throw new RuntimeException("Unexpected loot format " + version);
	         }

	         // Fields are set one at a time. If a later key is missing, the JSONException is
	         // logged and swallowed, so the earlier fields keep their new values while the rest
	         // keep their old ones.
	         mCredit = obj.getInt("credit");
	         mTeam = obj.getInt("team");
	         mTotal = obj.getInt("total");
	         JSONArray players = obj.getJSONArray("players");
	         // A fresh list replaces the old one. Only the name, selected and unlocked values of
	         // each player are read.
	         mPlayers = new  ArrayList<SavedPlayer>();
	         for (int i = 0; i < players.length(); i++) {
	        	SavedPlayer player = new SavedPlayer();
	            JSONObject p = players.getJSONObject(i);
	            player.setName(p.getString("name"));
	            player.setSelected(p.getInt("selected"));
	            player.setUnlocked(p.getInt("unlocked"));
	            mPlayers.add(player);
	         }
	      }
	      catch (JSONException ex) {
			ex.printStackTrace();
	         Log.e(TAG, "Save data has a syntax error: " + jsonData, ex);
	      }
	      catch (NumberFormatException ex) {
			ex.printStackTrace();
	         // Unlike a JSON error, which is only logged, a bad number is rethrown as an unchecked
	         // exception.
	         throw new RuntimeException("Save data has an invalid number in it: " + jsonData, ex);
	      }
	   }

	   public byte[] toBytes() {
	      return toString().getBytes();
	   }
	   
	   /**
	    * Writes the same keys and version tag that loadFromJson expects, in the same nesting, so
	    * text produced here can be read back there.
	    */
	   @Override public String toString() {
	      try {
	         JSONObject obj = new JSONObject();
	         obj.put("version", SERIAL_VERSION);
	         obj.put("credit", mCredit);
	         obj.put("team", mTeam);
	         obj.put("total", mTotal);
	         JSONArray players = new JSONArray();
	         for (int i=0;i<mPlayers.size();i++) {
	            JSONObject p = new JSONObject();
	            p.put("name", mPlayers.get(i).getName());
	            p.put("selected", mPlayers.get(i).getSelected());
	            p.put("unlocked", mPlayers.get(i).getUnlocked());
	            players.put(p);
	         }
	         obj.put("players",players);
	         
	         return obj.toString();
	      }
	      catch (JSONException ex) {
			ex.printStackTrace();
	         throw new RuntimeException("Error converting save data to JSON.", ex);
	      }
	   }

		public byte[] readFully() {
			return new byte[0];
		}

		public void writeToParcel(Parcel dest, int flags) {
		}

		public boolean writeBytes(byte[] b) {
			return false;
		}

		public void jy() {
		}

		public boolean modifyBytes(int offset, byte[] buffer, int start,
				int count) {
			return false;
		}

		/**
		 * Returns false in every case, whatever data has been loaded.
		 */
		public boolean isDataValid() {
			return false;
		}

		public int describeContents() {
			return 0;
		}

		/**
		 * This getter and the two after it return null no matter what the object holds.
		 */
		public Snapshot freeze() {
			return null;
		}

		public SnapshotMetadata getMetadata() {
			return null;
		}

		public Contents getContents() {
			return null;
		}
	}
