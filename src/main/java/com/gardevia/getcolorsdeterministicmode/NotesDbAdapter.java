/*
 * Keeps the saved colours in one SQLite table. open must run before createNote, fetchAllNotes or
 * close, because it sets the helper and db fields that they use. A closed adapter needs open again
 * before further calls. The list screen and the tests read the rows back through fetchAllNotes.
 */
package com.gardevia.getcolorsdeterministicmode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The saved colours: one row a colour, with its name and its red, green and blue. */
public class NotesDbAdapter {
	/**
	 * CursorAdapter needs a column named "_id", so SimpleCursorAdapter in the list screen relies
	 * on this name.
	 */
	static final String KEY_ROWID = "_id";
	static final String KEY_NOME = "nome";
	static final String KEY_ROSSO = "rosso";
	static final String KEY_VERDE = "verde";
	static final String KEY_BLU = "blu";
	private static final String DATABASE_NAME = "colori_salvati.db";
	private static final String DATABASE_TABLE = "colori";
	/**
	 * Raising this runs onUpgrade, which leaves the existing table as it is.
	 */
	private static final int DATABASE_VERSION = 1;

	private final Context context;
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet. AUTOINCREMENT keeps ids rising,
			// so ordering by id gives the order in which colours were saved.
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NOME
					+ " TEXT NOT NULL, " + KEY_ROSSO + " INTEGER NOT NULL, "
					+ KEY_VERDE + " INTEGER NOT NULL, " + KEY_BLU
					+ " INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public NotesDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The first getWritableDatabase creates the file and triggers the helper's onCreate.
	 */
	public NotesDbAdapter open() {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes db, but the field still holds it, so call open before using
	 * this adapter again.
	 */
	public void close() {
		helper.close();
	}

	/** Stores one colour; returns its row id, or -1 on failure. */
	public long createNote(String nome, int rosso, int verde, int blu) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOME, nome);
		values.put(KEY_ROSSO, rosso);
		values.put(KEY_VERDE, verde);
		values.put(KEY_BLU, blu);
		// A null name breaks the NOT NULL constraint, and insert then returns -1. An empty name is
		// stored as it is.
		return db.insert(DATABASE_TABLE, null, values);
	}

	/** Every saved colour, in the order saved. */
	public Cursor fetchAllNotes() {
		// Ascending KEY_ROWID, so save order is kept.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NOME,
				KEY_ROSSO, KEY_VERDE, KEY_BLU }, null, null, null, null,
				KEY_ROWID);
	}
}
