package com.gardevia.getcolorsdeterministicmode;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the saved colours by name. Choosing one leaves its channels in rosso, verde and blu, sets
 * the main screen's colore_ripristinato and goes back there, where the colour shows.
 */
public class ColoriSalvati extends ListActivity {
	static int rosso;
	static int verde;
	static int blu;
	private NotesDbAdapter database;
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = new NotesDbAdapter(this);
		database.open();
		cursor = database.fetchAllNotes();
		setListAdapter(new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, cursor,
				new String[] { NotesDbAdapter.KEY_NOME },
				new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		cursor.moveToPosition(position);
		rosso = cursor.getInt(cursor.getColumnIndex(NotesDbAdapter.KEY_ROSSO));
		verde = cursor.getInt(cursor.getColumnIndex(NotesDbAdapter.KEY_VERDE));
		blu = cursor.getInt(cursor.getColumnIndex(NotesDbAdapter.KEY_BLU));
		GetColorsDeterministicModeActivity.colore_ripristinato = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		database.close();
		super.onDestroy();
	}
}
