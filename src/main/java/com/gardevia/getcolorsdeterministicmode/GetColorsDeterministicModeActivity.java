/*
 * Shows one RGB color across the screen and keeps a history of colors the user can step through.
 * Colors come from random generation, from three seek bars in a sliding drawer, from a typed hex
 * code or color name, or from the settings and saved-colors screens. Most state is held in static
 * fields, so the history, the current index and the flags outlast a recreated activity. onPause
 * writes the rest to a private preferences file, and __init__ reads it back in onCreate. Every
 * displayed color is painted by __setColor__ or __set_color_memoria, which update the field, the
 * channel numbers, the #RRGGBB label and any matching names. Random colors are added by
 * handleMessage, but only while running is true; the same-package Thread class is started with
 * that handler.
 */
package com.gardevia.getcolorsdeterministicmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class GetColorsDeterministicModeActivity extends Activity implements
		OnSharedPreferenceChangeListener {
	/**
	 * This is the same-package Thread class, not java.lang.Thread, as its static setVelocita and
	 * getVelocitaTesto calls show. It is null whenever generation is stopped, and every stop path
	 * calls stopThread() before dropping the reference.
	 */
	Thread thread;
	/**
	 * Created in onCreate and handed to each new Thread; see handleMessage for what one message
	 * does.
	 */
	Handler handler;
	/**
	 * True from a Start press until any stop path clears it. handleMessage generates colors only
	 * while it is set, and the back arrow ignores clicks while it is set.
	 */
	static boolean running;
	SeekBar seekbar_rosso;
	SeekBar seekbar_verde;
	SeekBar seekbar_blu;
	/**
	 * Used as each seek bar's maximum and as the inclusive upper bound for channel values typed on
	 * the settings screen.
	 */
	public static final int MAX_RGB = 255;
	static boolean statusbar_on_off;
	static boolean non_vibrare;
	static boolean speed_mode;
	/**
	 * Parallel resource arrays: entry i of the names matches entry i of the hex codes. __init__
	 * copies both into the array lists that the lookups use.
	 */
	static String[] colori_nomi;
	static String[] colori_hex;
	static ArrayList<String> colori_nomi_arraylist;
	static ArrayList<String> colori_hex_arraylist;
	/**
	 * Saved colors read from the database. They are reloaded on create, restart, pause and after
	 * each save, so name lookups see new rows.
	 */
	static ArrayList<DatiRiga> datiRiga;
	static String nome_colore;
	/**
	 * Label texts captured in onPause. onRestart compares the three channel strings with the
	 * statics to spot a color that was changed on the settings screen.
	 */
	static String hex_gt;
	static String rosso_gt;
	static String verde_gt;
	static String blu_gt;
	/**
	 * Channels of the color on screen, each 0..255. Nearly every handler reads them, and onPause
	 * saves them.
	 */
	static int rosso;
	static int verde;
	static int blu;
	/**
	 * Index into memoria of the color on screen. The arrows move it by one. Colors from the
	 * drawer, the hex dialog or a restart are inserted just after it and it then points at them.
	 */
	static int count;
	/**
	 * When set, the next onRestart shows the channels held in ColoriSalvati's static fields and
	 * then clears the flag. It is persisted in onPause.
	 */
	static boolean colore_ripristinato;
	/**
	 * Ids passed to showDialog and handled in onCreateDialog.
	 */
	private static final int DIALOG_ID_ABOUT = 0;
	private static final int DIALOG_ID_HELP = 1;
	private static final int DIALOG_NOME_COLORE = 2;
	private static final int DIALOG_CAMBIA_HEX = 3;
	/**
	 * Length in milliseconds of the short haptic tick used by the buttons, bars and drawer.
	 */
	private static final int VEL_VIB = 30;
	/**
	 * When true, both arrows stay hidden. It follows the key_frecce_direzionali setting.
	 */
	static boolean nascondi_frecce;
	/**
	 * Set when the user drags a seek bar and cleared when the drawer opens. If it is still set
	 * when the drawer closes, the drawer's color is added to the history.
	 */
	static boolean change;
	static boolean visualizza_selettore;
	/**
	 * Mirrors the drawer's open state through the open and close listeners. It is restored from
	 * preferences so that __visualizza__ can reopen the drawer.
	 */
	static boolean sliding_drawer_aperto;
	/**
	 * Whether the forward arrow was shown at the last pause. The drawer-close listener only shows
	 * the arrow again when this is true.
	 */
	static boolean freccia_dx_visible;
	SlidingDrawer sliding_drawer;
	/**
	 * History of {red, green, blue} arrays. It is static, so it survives a recreated activity.
	 * __init__ adds the saved color only when the list is empty, and this class never removes
	 * entries, so after __init__ it always holds at least one entry.
	 */
	static ArrayList<int[]> memoria = new ArrayList<int[]>();
	TextView text_view_HEX;
	TextView tv_HEX;
	TextView text_view_num_rosso;
	TextView text_view_num_verde;
	TextView text_view_num_blu;
	TextView text_view_rosso;
	TextView text_view_verde;
	TextView text_view_blu;
	TextView text_view_vel;
	TextView textview_nomi_colori_html;
	Typeface typeface;
	/**
	 * Keys into the private PREFS_KEY file, which onPause writes and __init__ reads. They are
	 * separate from the default preferences used by the settings screen.
	 */
	static final String PREFS_KEY = "PREFS_KEY";
	static final String RED_KEY = "RED_KEY";
	static final String GREEN_KEY = "GREEN_KEY";
	static final String BLU_KEY = "BLU_KEY";
	static final String VEL_KEY = "VEL_KEY";
	static final String STATUSBAR_KEY = "STATUSBAR_KEY";
	static final String NOTIFICATIONS_KEY = "NOTIFICATIONS_KEY";
	static final String NON_VIBRARE_KEY = "NON_VIBRARE_KEY";
	static final String SPEED_MODE_KEY = "SPEED_MODE_KEY";
	static final String COLORE_RIPRISTINATO_KEY = "COLORE_RIPRISTINATO_KEY";
	static final String NASCONDI_FRECCE_KEY = "NASCONDI_FRECCE_KEY";
	static final String CHANGE_KEY = "CHANGE_KEY";
	static final String FULL_SCREEN_KEY = "FULL_SCREEN_KEY";
	static final String COUNT_AD_KEY = "COUNT_AD_KEY";
	static final String VISUALIZZA_SELETTORE_KEY = "VISUALIZZA_SELETTORE_KEY";
	static final String SLIDING_DRAWER_APERTO = "SLIDING_DRAWER_APERTO";
	static final String FRECCIA_DX_VISIBLE_KEY = "FRECCIA_DX_VISIBLE";
	static final String TEMI_KEY = "TEMI_KEY";
	/**
	 * Name of the current frame theme. It is compared case-insensitively with the theme strings to
	 * pick the frame drawable, and it defaults to the cornice string.
	 */
	static String TEMI = "";
	Vibrator vibrator;
	/**
	 * Channels of the color being stored by the name dialog.
	 */
	static int r;
	static int v;
	static int b;
	/**
	 * Turns the hint toasts on or off; it defaults to true.
	 */
	static boolean notifications;
	Button handle;
	Button start;
	Button stop;
	Button exit;
	Button speed_plus;
	Button speed_minus;
	RelativeLayout relative_layout_buttons;
	RelativeLayout relative_layout_text;
	RelativeLayout relative_layout_field;
	LinearLayout linear_layout_speed;
	RelativeLayout relative_layout_frecce;
	Button freccia_sx;
	Button freccia_dx;
	Button archivio_colori;
	View cornice;

	/**
	 * Finds every view, loads the name and hex tables, restores the statics and the generator
	 * speed from PREFS_KEY, reloads the saved rows and paints the stored color. It must run after
	 * setContentView, because each findViewById searches the main3 layout. The name tables and
	 * datiRiga are filled before __setColor__ runs, because its name lookup reads both.
	 */
	private void __init__() {

		archivio_colori = (Button) findViewById(R.id.button_colori);
		colori_nomi = getResources().getStringArray(R.array.colori_nomi);
		colori_hex = getResources().getStringArray(R.array.colori_hex);
		colori_nomi_arraylist = new ArrayList<String>();
		colori_hex_arraylist = new ArrayList<String>();
		// The loop runs over the names array's length, so the hex array needs at least as many
		// entries, or get throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < colori_nomi.length; i++) {
			colori_nomi_arraylist.add(colori_nomi[i]);
			colori_hex_arraylist.add(colori_hex[i]);

		}
		datiRiga = new ArrayList<GetColorsDeterministicModeActivity.DatiRiga>();
		exit = (Button) findViewById(R.id.button_exit);
		relative_layout_frecce = (RelativeLayout) findViewById(R.id.relative_layout_frecce);
		relative_layout_field = (RelativeLayout) findViewById(R.id.relative_layout_field);
		linear_layout_speed = (LinearLayout) findViewById(R.id.relative_layout_speed);
		start = (Button) findViewById(R.id.button_start);
		start.setTextSize(16);
		stop = (Button) findViewById(R.id.button_stop);
		stop.setTextSize(16);
		speed_plus = (Button) findViewById(R.id.button_plus_speed);
		speed_minus = (Button) findViewById(R.id.button_minus_speed);
		freccia_sx = (Button) findViewById(R.id.freccia_sx);
		freccia_dx = (Button) findViewById(R.id.freccia_dx);
		text_view_num_rosso = (TextView) findViewById(R.id.text_view_num_rosso);
		text_view_num_verde = (TextView) findViewById(R.id.text_view_num_verde);
		text_view_num_blu = (TextView) findViewById(R.id.text_view_num_blu);
		text_view_rosso = (TextView) findViewById(R.id.text_view_rosso);
		text_view_verde = (TextView) findViewById(R.id.text_view_verde);
		text_view_blu = (TextView) findViewById(R.id.text_view_blu);
		text_view_vel = (TextView) findViewById(R.id.text_view_vel);
		relative_layout_text = (RelativeLayout) findViewById(R.id.linear_layout_text);
		relative_layout_buttons = (RelativeLayout) findViewById(R.id.relative_layout_buttons);
		text_view_HEX = (TextView) findViewById(R.id.text_view_HEX);
		tv_HEX = (TextView) findViewById(R.id.tv_HEX);
		linear_layout_HEX = (LinearLayout) findViewById(R.id.linear_layout_HEX);
		AssetManager asset_manager = getResources().getAssets();

		// Condensed type for the hex label and the names label, thin type for the tv_HEX label.
		// Both font files must exist under assets/fonts, or createFromAsset fails.
		typeface = Typeface.createFromAsset(asset_manager,
				"fonts/Roboto-Condensed.ttf");
		Typeface typeface_thin = Typeface.createFromAsset(asset_manager,
				"fonts/Roboto-Thin.ttf");
		text_view_HEX.setTypeface(typeface);
		tv_HEX.setTypeface(typeface_thin);

		textview_nomi_colori_html = (TextView) findViewById(R.id.nomi_colori_html);
		textview_nomi_colori_html.setTypeface(typeface);
		// The defaults below apply on first launch. non_vibrare defaults to true, so vibration
		// stays off until a saved value or a setting changes it.
		SharedPreferences prefs_activity = getSharedPreferences(PREFS_KEY,
				MODE_PRIVATE);
		statusbar_on_off = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.STATUSBAR_KEY, false);
		notifications = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.NOTIFICATIONS_KEY, true);
		colore_ripristinato = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.COLORE_RIPRISTINATO_KEY,
				false);
		nascondi_frecce = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.NASCONDI_FRECCE_KEY, false);
		non_vibrare = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.NON_VIBRARE_KEY, true);
		change = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.CHANGE_KEY, false);
		visualizza_selettore = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.VISUALIZZA_SELETTORE_KEY,
				true);
		sliding_drawer_aperto = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.SLIDING_DRAWER_APERTO,
				false);
		TEMI = prefs_activity.getString(
				GetColorsDeterministicModeActivity.TEMI_KEY,
				getString(R.string.cornice));
		freccia_dx_visible = prefs_activity.getBoolean(
				GetColorsDeterministicModeActivity.FRECCIA_DX_VISIBLE_KEY,
				false);

		// 600 is the speed used when none has been saved; onPause writes back whatever getVelocita
		// returns.
		Thread.setVelocita(prefs_activity.getInt(
				GetColorsDeterministicModeActivity.VEL_KEY, 600));

		rosso = prefs_activity.getInt(
				GetColorsDeterministicModeActivity.RED_KEY, 0);
		verde = prefs_activity.getInt(
				GetColorsDeterministicModeActivity.GREEN_KEY, 0);
		blu = prefs_activity.getInt(
				GetColorsDeterministicModeActivity.BLU_KEY, 0);
		// Loaded before __setColor__ so that saved names can be matched against the restored
		// color.
		datiRiga = __ottieniDatiRiga();

		__setColor__(rosso, verde, blu);

		// Seeds the history only on a fresh start. A recreated activity keeps the existing static
		// list and its count.
		if (memoria.size() == 0) {
			int[] colori = { rosso, verde, blu };
			memoria.add(colori);
		}

		// A new instance always starts stopped. Any older Thread reference belonged to the
		// previous instance.
		running = false;
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		seekbar_rosso = (SeekBar) findViewById(R.id.seekBar_rosso);
		seekbar_rosso.setMax(MAX_RGB);
		seekbar_verde = (SeekBar) findViewById(R.id.seekBar_verde);
		seekbar_verde.setMax(MAX_RGB);
		seekbar_blu = (SeekBar) findViewById(R.id.seekBar_blu);
		seekbar_blu.setMax(MAX_RGB);
		sliding_drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		handle = (Button) findViewById(R.id.handle);
		cornice = findViewById(R.id.cornice);

		text_view_vel.setText(Thread.getVelocitaTesto());

		// The HEX label and the speed bar follow the default preferences written by the settings
		// screen, not PREFS_KEY. onSharedPreferenceChanged repeats the same two checks.
		SharedPreferences prefs_impostazioni = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (prefs_impostazioni.getBoolean(getString(R.string.KEY_HEX), true)) {
			linear_layout_HEX.setVisibility(View.VISIBLE);
		} else {
			linear_layout_HEX.setVisibility(View.INVISIBLE);
		}

		if (prefs_impostazioni.getBoolean(getString(R.string.key_speed), false)) {
			speed_mode = true;
			linear_layout_speed.setVisibility(View.VISIBLE);
		} else {
			speed_mode = false;
			linear_layout_speed.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Applies the restored drawer flags to the views. It shows or hides the drawer and reopens it
	 * with synced bars if it was open. It then updates the arrows and shows the Start hint while
	 * the history holds at most one color and hints are on.
	 */
	private void __visualizza__() {
		if (visualizza_selettore) {
			sliding_drawer.setVisibility(View.VISIBLE);
		} else {
			sliding_drawer.setVisibility(View.INVISIBLE);
		}

		if (sliding_drawer_aperto) {
			sliding_drawer.open();
			// setProgress here does not repaint or set change, because the bar listeners only
			// react while a bar is pressed.
			seekbar_rosso.setProgress(rosso);
			seekbar_verde.setProgress(verde);
			seekbar_blu.setProgress(blu);
			handle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_dx_luce_drawable));

		}

		__nascondi_frecce();

		if (memoria.size() <= 1 && notifications == true) {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.start_per_generare_colori, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

	}

	/**
	 * Picks the text color for the labels drawn over the field: black only when all three channels
	 * exceed 200, white otherwise. For example, (210, 220, 230) gives black, while (250, 250, 200)
	 * gives white because 200 is not above 200.
	 */
	private void __cambia_color(int rosso, int verde, int blu) {

		if (rosso > 200 && verde > 200 && blu > 200) {
			text_view_HEX.setTextColor(Color.BLACK);
			tv_HEX.setTextColor(Color.BLACK);
			textview_nomi_colori_html.setTextColor(Color.BLACK);

		} else {
			text_view_HEX.setTextColor(Color.WHITE);
			tv_HEX.setTextColor(Color.WHITE);
			textview_nomi_colori_html.setTextColor(Color.WHITE);

		}
	}

	/**
	 * Paints the given channels on the field and the labels, and refreshes the names and the text
	 * contrast. It changes neither memoria nor count, so a seek bar drag repaints without adding a
	 * history entry.
	 */
	private void __setColor__(int rosso, int verde, int blu) {

		relative_layout_field.setBackgroundColor(Color.rgb(rosso, verde, blu));
		text_view_num_rosso.setText("" + rosso);
		text_view_num_verde.setText("" + verde);
		text_view_num_blu.setText("" + blu);

		// Color.rgb sets alpha to 255, so toHexString returns eight lower-case digits starting
		// with ff. For example, (255, 128, 0) gives 0xFFFF8000, then ffff8000, then #ff8000, and
		// after upper-casing #FF8000.
		String hex = Integer.toHexString(Color.rgb(rosso, verde, blu));

		if (hex.startsWith("ff")) {
			hex = "#" + hex.substring(2); // Stringa in HEX
		}
		// Upper case gives the label and the lookups in __setNomiColoriHEX a single spelling to
		// compare.
		hex = hex.toUpperCase();
		__setNomiColoriHEX(hex);
		text_view_HEX.setText(hex);
		__cambia_color(rosso, verde, blu);

	}

	/**
	 * Fills the names label for a #RRGGBB string. It first shows the built-in name whose code
	 * matches, then adds the name of the first saved row with the same color, on a new line when
	 * the label already has text. With no built-in match the label is cleared first, so names from
	 * an earlier color never stay behind.
	 */
	private void __setNomiColoriHEX(String hex) {

		// Drops the # before comparing with the resource list. A match needs the resource entry to
		// be exactly six upper-case hex digits without #, such as FF8000.
		String hex_tocontrol = hex.substring(1);
		if (colori_hex_arraylist.contains(hex_tocontrol)) {

			int index = colori_hex_arraylist.indexOf(hex_tocontrol);
			textview_nomi_colori_html.setText(colori_nomi_arraylist.get(index));

		} else {

			textview_nomi_colori_html.setText("");
		}
		// Rebuilds the #RRGGBB form of every saved row on each call, with the same conversion as
		// __setColor__, so each repaint costs time in proportion to the number of saved colors.
		ArrayList<String> hexDatabase = new ArrayList<String>();
		ArrayList<String> nomiDatabase = new ArrayList<String>();

		for (int i = 0; i < datiRiga.size(); i++) {
			int rosso = datiRiga.get(i).__getColore()[0];
			int verde = datiRiga.get(i).__getColore()[1];
			int blu = datiRiga.get(i).__getColore()[2];

			String h = Integer.toHexString(Color.rgb(rosso, verde, blu));

			if (h.startsWith("ff")) {
				h = "#" + h.substring(2); // Stringa in HEX
			}
			h = h.toUpperCase();

			hexDatabase.add(h);
			nomiDatabase.add(datiRiga.get(i).parola);
		}
		// indexOf returns the first match. When several saved names share a color, only the
		// earliest in cursor order is shown.
		if (hexDatabase.contains(hex)) {
			int index = hexDatabase.indexOf(hex);

			if (textview_nomi_colori_html.getText().toString()
					.equalsIgnoreCase("")) {
				textview_nomi_colori_html.append(nomiDatabase.get(index));
			} else {
				textview_nomi_colori_html.append("\n" + nomiDatabase.get(index));

			}

		}
	}

	/**
	 * Same display steps as __setColor__, but the channels come from memoria at the given index,
	 * which must be within 0..size-1 or get throws. The text contrast is taken from the static
	 * rosso, verde and blu, so each caller sets those to the same entry before calling.
	 */
	private void __set_color_memoria(int indice) {

		relative_layout_field.setBackgroundColor(Color.rgb(
				memoria.get(indice)[0], memoria.get(indice)[1],
				memoria.get(indice)[2]));
		text_view_num_rosso.setText("" + memoria.get(indice)[0]);
		text_view_num_verde.setText("" + memoria.get(indice)[1]);
		text_view_num_blu.setText("" + memoria.get(indice)[2]);

		String hex = Integer.toHexString(Color.rgb(memoria.get(indice)[0],
				memoria.get(indice)[1], memoria.get(indice)[2]));

		if (hex.startsWith("ff")) {
			hex = "#" + hex.substring(2); // Stringa in HEX
		}
		hex = hex.toUpperCase();
		__setNomiColoriHEX(hex);
		text_view_HEX.setText(hex);
		__cambia_color(rosso, verde, blu);

	}

	/**
	 * Reads every row through NotesDbAdapter into a new list, one DatiRiga per row in cursor
	 * order, from the columns nome, rosso, verde and blu. An empty table gives an empty list. The
	 * cursor and the database are closed before returning, so the list is a snapshot that has to
	 * be reloaded after each save.
	 */
	private ArrayList<DatiRiga> __ottieniDatiRiga() {
		ArrayList<DatiRiga> arrayListDatiRiga = new ArrayList<GetColorsDeterministicModeActivity.DatiRiga>();
		NotesDbAdapter database = new NotesDbAdapter(getApplicationContext());
		database.open();
		Cursor cursor = database.fetchAllNotes();
		startManagingCursor(cursor);

		int nameIndex;
		// getColumnIndex returns -1 for a missing column, so these names must match the columns of
		// the table that NotesDbAdapter reads.
		nameIndex = cursor.getColumnIndex("nome");
		int rossoIndex;
		rossoIndex = cursor.getColumnIndex("rosso");
		int verdeIndex;
		verdeIndex = cursor.getColumnIndex("verde");
		int bluIndex;
		bluIndex = cursor.getColumnIndex("blu");

		String nome;
		int[] colori;
		DatiRiga datiriga;
		while (cursor.moveToNext()) {

			nome = cursor.getString(nameIndex);
			colori = new int[] { cursor.getInt(rossoIndex),
					cursor.getInt(verdeIndex), cursor.getInt(bluIndex) };

			datiriga = new DatiRiga(nome, colori);
			arrayListDatiRiga.add(datiriga);

		}
		// stopManagingCursor comes before close, so the activity no longer tracks a cursor that is
		// already closed.
		stopManagingCursor(cursor);
		cursor.close();
		database.close();

		return arrayListDatiRiga;

	}

	/**
	 * Copies one changed setting into the matching static field. The key is compared
	 * case-insensitively with each setting's key string, and each block checks only its own key.
	 * Apart from the drawer's visibility, this only updates state. A new color from the channel or
	 * name fields is shown later by onRestart, which compares it with the labels captured in
	 * onPause.
	 */
	private void __updateView__(SharedPreferences prefs, String key) {
		if (key.equalsIgnoreCase(getString(R.string.key_frecce_direzionali))) {
			if (prefs
					.getBoolean(getString(R.string.key_frecce_direzionali),
							false) == true) {
				nascondi_frecce = true;
			} else {
				nascondi_frecce = false;
			}
		}

		if (key.equalsIgnoreCase(getString(R.string.key_selettore_colori))) {
			if (prefs.getBoolean(getString(R.string.key_selettore_colori),
					false) == true) {
				visualizza_selettore = true;
				sliding_drawer.setVisibility(View.VISIBLE);
			} else {
				visualizza_selettore = false;
				sliding_drawer.setVisibility(View.INVISIBLE);
			}
		}

		if (key.equalsIgnoreCase(getString(R.string.key_elimina_vibrazione))) {
			if (prefs.getBoolean(getString(R.string.key_elimina_vibrazione),
					false) == true) {
				non_vibrare = true;
			} else {
				non_vibrare = false;
			}
		}

		if (key.equalsIgnoreCase(getString(R.string.key_notifications))) {
			if (prefs.getBoolean(getString(R.string.key_notifications), true) == true) {
				notifications = true;
			} else {
				notifications = false;
			}
		}
		if (key.equalsIgnoreCase(getString(R.string.key_status_bar))) {
			if (prefs.getBoolean(getString(R.string.key_status_bar), false) == true) {
				statusbar_on_off = true;

			} else {
				statusbar_on_off = false;

			}
		}

		// The parsed value must be in 0..MAX_RGB. For example, "300" leaves rosso unchanged and
		// shows the range toast, while "abc" throws NumberFormatException and shows the
		// invalid-value toast. The green and blue blocks below keep the same rules.
		if (key.equalsIgnoreCase(getString(R.string.key_red_edit_text))) {
			try {
				if (prefs.getString(getString(R.string.key_red_edit_text), "0") != null) {

					if (Integer.parseInt((prefs.getString(
							getString(R.string.key_red_edit_text), "0"))) >= 0
							&& Integer.parseInt((prefs.getString(
									getString(R.string.key_red_edit_text), "0"))) <= MAX_RGB) {
						rosso = Integer.parseInt((prefs.getString(
								getString(R.string.key_red_edit_text), "0")));
					} else {
						Toast toast = Toast
								.makeText(
										getApplicationContext(),
										R.string.errore_il_numero_inserito_deve_essere_compreso_tra_0_e_256_riprova_,
										Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

			} catch (NumberFormatException e) {
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								R.string.errore_non_hai_inserito_un_valore_corretto_riprova_,
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}

		}

		if (key.equalsIgnoreCase(getString(R.string.key_green_edit_text))) {
			try {
				if (prefs.getString(getString(R.string.key_green_edit_text), "0") != null) {

					if (Integer
							.parseInt((prefs.getString(
									getString(R.string.key_green_edit_text), "0"))) >= 0
							&& Integer.parseInt((prefs
									.getString(
											getString(R.string.key_green_edit_text),
											"0"))) <= MAX_RGB) {
						verde = Integer
								.parseInt((prefs.getString(
										getString(R.string.key_green_edit_text),
										"0")));
					} else {
						Toast toast = Toast
								.makeText(
										getApplicationContext(),
										R.string.errore_il_numero_inserito_deve_essere_compreso_tra_0_e_256_riprova_,
										Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

			} catch (NumberFormatException e) {
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								R.string.errore_non_hai_inserito_un_valore_corretto_riprova_,
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		}

		if (key.equalsIgnoreCase(getString(R.string.key_blu_edit_text))) {
			try {
				if (prefs.getString(getString(R.string.key_blu_edit_text), "0") != null) {

					if (Integer.parseInt((prefs.getString(
							getString(R.string.key_blu_edit_text), "0"))) >= 0
							&& Integer.parseInt((prefs.getString(
									getString(R.string.key_blu_edit_text), "0"))) <= MAX_RGB) {
						blu = Integer.parseInt((prefs.getString(
								getString(R.string.key_blu_edit_text), "0")));
					} else {
						Toast toast = Toast
								.makeText(
										getApplicationContext(),
										R.string.errore_il_numero_inserito_deve_essere_compreso_tra_0_e_256_riprova_,
										Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

			} catch (NumberFormatException e) {
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								R.string.errore_non_hai_inserito_un_valore_corretto_riprova_,
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		}

		// Accepts a name from the built-in list in any case, or a hex code with or without #. For
		// example, "ff8000" becomes "#ff8000" and Color.parseColor yields 255, 128, 0. An unknown
		// word such as "bluish" becomes "#bluish", parseColor throws, and the channels keep their
		// old values.
		if (key.equalsIgnoreCase(getString(R.string.KEY_HMTL_EDITTEXT))) {

			// When the setting has no stored value, the text now in the names label is used as the
			// default.
			String s = prefs.getString(getString(R.string.KEY_HMTL_EDITTEXT),
					textview_nomi_colori_html.getText().toString());

			s = s.toLowerCase();
			ArrayList<String> nomiColoriMinuscoli = new ArrayList<String>();
			for (int i = 0; i < colori_nomi_arraylist.size(); i++) {
				nomiColoriMinuscoli.add(colori_nomi_arraylist.get(i)
						.toLowerCase());
			}

			if (nomiColoriMinuscoli.contains(s)) {
				int index = nomiColoriMinuscoli.indexOf(s);
				s = colori_hex_arraylist.get(index);
				s = "#" + s;
			} else {
				if (!s.contains("#")) {
					s = "#" + s;
				}
			}
			try {
				int c = Color.parseColor(s);
				rosso = Color.red(c);
				verde = Color.green(c);
				blu = Color.blue(c);
			} catch (Exception e) {

				Toast.makeText(
						getApplicationContext(),
						getString(R.string.errore_non_hai_inserito_un_valore_corretto_riprova_),
						Toast.LENGTH_LONG).show();

			}

		}

	}

	/**
	 * Switches the window between full screen and forced non-full-screen. Each branch adds one
	 * flag and clears the other, so the two never stay set together.
	 */
	private void __statusbar_on_off__() {
		if (statusbar_on_off == true) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

	}

	/**
	 * Called from onRestart. If any channel label captured in onPause differs from the current
	 * statics, a settings edit changed the color, so the color is inserted after count and shown.
	 * The _gt strings are set by then, because onPause always runs before an activity can restart.
	 */
	private void __visualizza_colore_dopo_cambiamento_impostazioni() {

		if (!rosso_gt.equalsIgnoreCase("" + GetColorsDeterministicModeActivity.rosso)
				|| !verde_gt.equalsIgnoreCase("" + verde)
				|| !blu_gt.equalsIgnoreCase("" + blu)) {
			int[] colori = { rosso, verde, blu };
			count++;
			// add(index, element) inserts and shifts later entries right, so colors ahead of count
			// stay reachable with the forward arrow. For example, with [A, B, C] and count 0, the
			// new color N gives [A, N, B, C] with count 1.
			memoria.add(count, colori);
			__set_color_memoria(count);
			if (sliding_drawer_aperto == true) {
				seekbar_rosso.setProgress(rosso);
				seekbar_verde.setProgress(verde);
				seekbar_blu.setProgress(blu);
			}
		}

	}

	/**
	 * When the restore flag is set, it takes the channels from ColoriSalvati's static fields and
	 * inserts them after count, as the settings path does. It shows them, syncs the bars if the
	 * drawer is open, then flips the flag back so it acts only once.
	 */
	private void __visualizza_colore_ripristinato() {
		if (colore_ripristinato == true) {
			rosso = ColoriSalvati.rosso;
			verde = ColoriSalvati.verde;
			blu = ColoriSalvati.blu;
			int[] colori = { rosso, verde, blu };
			count++;
			memoria.add(count, colori);
			__set_color_memoria(count);
			if (sliding_drawer_aperto == true) {
				seekbar_rosso.setProgress(rosso);
				seekbar_verde.setProgress(verde);
				seekbar_blu.setProgress(blu);
			}
			colore_ripristinato = !colore_ripristinato;

		}
	}

	/**
	 * Hides both arrows when the setting asks for it. Otherwise it shows the back arrow when an
	 * earlier entry exists and the forward arrow when a later one exists, each only while the
	 * drawer is closed. When a condition fails, that arrow's visibility is left as it was.
	 */
	private void __nascondi_frecce() {

		if (nascondi_frecce == true) {
			freccia_sx.setVisibility(View.INVISIBLE);
			freccia_dx.setVisibility(View.INVISIBLE);

		} else {
			if (count > 0 && memoria.size() > 0
					&& sliding_drawer_aperto != true) {
				freccia_sx.setVisibility(View.VISIBLE);

			}
			if (memoria.size() > 0 && count < memoria.size() - 1
					&& sliding_drawer_aperto != true) {
				freccia_dx.setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * Sets the frame background from TEMI and the screen rotation: 0 or 180 degrees uses the
	 * portrait drawable, 90 or 270 the _land one. senza_sfondo removes the background, and any
	 * other unmatched TEMI value falls through to the cornice_acciaio pair. API 8 and later call
	 * getRotation, which first appeared in that release; older releases call getOrientation.
	 */
	private void __setCornice_in_Oncreate() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {// inizio android>= 2.2

			if (TEMI.equalsIgnoreCase(getString(R.string.legno))) {
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_legno);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_legno_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.cornice))) {
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice2);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice2_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.senza_sfondo))) {
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundDrawable(null);
				} else {
					cornice.setBackgroundDrawable(null);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.marmo))) {
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_marmo);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_marmo_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.pelle))) {
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_pelle);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_pelle_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.radica))) {
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_radica);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_radica_land);
				}
			} else if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
					|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
				cornice.setBackgroundResource(R.drawable.cornice_acciaio);
			} else {
				cornice.setBackgroundResource(R.drawable.acciaio_land);
			}

		} else { // android<=2.1
			if (TEMI.equalsIgnoreCase(getString(R.string.legno))) {
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {

					cornice.setBackgroundResource(R.drawable.cornice_legno);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_legno_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.cornice))) {
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice2);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice2_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.senza_sfondo))) {
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundDrawable(null);
				} else {
					cornice.setBackgroundDrawable(null);
				}
			}

			else if (TEMI.equalsIgnoreCase(getString(R.string.marmo))) {
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_marmo);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_marmo_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.pelle))) {
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_pelle);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_pelle_land);
				}
			} else if (TEMI.equalsIgnoreCase(getString(R.string.radica))) {
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_radica);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_radica_land);
				}
			} else {
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {

					cornice.setBackgroundResource(R.drawable.cornice_acciaio);
				} else {
					cornice.setBackgroundResource(R.drawable.acciaio_land);
				}
			}

		}
	}

	/**
	 * Acts only when the changed key is the theme key. It reads the new theme (default cornice),
	 * stores it in TEMI so that onPause persists it, and applies the same drawable mapping as
	 * __setCornice_in_Oncreate. Unlike that method, a value that matches no theme string changes
	 * neither TEMI nor the frame, and acciaio is matched by its own string rather than as the
	 * fallback.
	 */
	private void __setCornice_in_OnSharedPreferenceChange(
			SharedPreferences prefs, String key) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.senza_sfondo))) {
				TEMI = getString(R.string.senza_sfondo);
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundDrawable(null);
				} else {
					cornice.setBackgroundDrawable(null);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.cornice))) {
				TEMI = getString(R.string.cornice);
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice2);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice2_land);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.acciaio))) {
				TEMI = getString(R.string.acciaio);
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_acciaio);
				} else {
					cornice.setBackgroundResource(R.drawable.acciaio_land);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.legno))) {
				TEMI = getString(R.string.legno);
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_legno);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_legno_land);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.radica))) {
				TEMI = getString(R.string.radica);
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_radica);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_radica_land);
				}
			}
			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.pelle))) {
				TEMI = getString(R.string.pelle);
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_pelle);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_pelle_land);
				}
			}
			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.marmo))) {
				TEMI = getString(R.string.marmo);
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_marmo);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_marmo_land);
				}
			}

		} else { // < android 2.2

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.senza_sfondo))) {
				TEMI = getString(R.string.senza_sfondo);
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundDrawable(null);
				} else {
					cornice.setBackgroundDrawable(null);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.cornice))) {
				TEMI = getString(R.string.cornice);
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice2);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice2_land);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.acciaio))) {
				TEMI = getString(R.string.acciaio);
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_acciaio);
				} else {
					cornice.setBackgroundResource(R.drawable.acciaio_land);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.legno))) {
				TEMI = getString(R.string.legno);
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_legno);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_legno_land);
				}
			}

			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.radica))) {
				TEMI = getString(R.string.radica);
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_radica);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_radica_land);
				}
			}
			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.pelle))) {
				TEMI = getString(R.string.pelle);
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_pelle);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_pelle_land);
				}
			}
			if (key.equalsIgnoreCase(getString(R.string.key_temi))
					&& prefs.getString(getString(R.string.key_temi),
							getString(R.string.cornice)).equalsIgnoreCase(
							getString(R.string.marmo))) {
				TEMI = getString(R.string.marmo);
				if (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0
						|| getWindowManager().getDefaultDisplay()
								.getOrientation() == Surface.ROTATION_180) {
					cornice.setBackgroundResource(R.drawable.cornice_marmo);
				} else {
					cornice.setBackgroundResource(R.drawable.cornice_marmo_land);

				}
			}
		}
	}

	/**
	 * Container of the hex label. Touching it opens the hex dialog, and its visibility follows the
	 * KEY_HEX setting.
	 */
	LinearLayout linear_layout_HEX;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which is why it comes
		// first.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		}
		setContentView(R.layout.main3);

		SharedPreferences prefs_impostazioni = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Registers this activity for changes to the default preferences, including changes made
		// on the Setting screen while this activity is paused.
		prefs_impostazioni.registerOnSharedPreferenceChangeListener(this);

		__init__();

		// The isTablet resource decides whether the frame is drawn; tablets skip it.
		if (!getResources().getBoolean(R.bool.isTablet)) {
			__setCornice_in_Oncreate();
		}
		__visualizza__();
		__statusbar_on_off__();
		// With the cornice theme on API 8 to 10 in portrait, the text and button rows get padding
		// that depends on display height, split at 700 pixels. Other themes on API 8 and later get
		// zero padding. onResume repeats this block.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {// inizio android>= 2.2
			if (TEMI.equalsIgnoreCase(getString(R.string.cornice))) {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
							|| getWindowManager().getDefaultDisplay()
									.getRotation() == Surface.ROTATION_180) {
						if (getWindow().getWindowManager().getDefaultDisplay()
								.getHeight() >= 700) {
							relative_layout_text.setPadding(10, 20, 10, 0);
							relative_layout_buttons.setPadding(5, 0, 5, 13);
						} else {
							relative_layout_text.setPadding(7, 5, 7, 0);
						}
					}
				}
			} else {
				relative_layout_text.setPadding(0, 0, 0, 0);
				relative_layout_buttons.setPadding(0, 0, 0, 0);
			}
		}
		// 300 ms fades that keep their final alpha because of setFillAfter. The drawer listeners
		// use them to fade the arrows out on open and back in on close.
		final AlphaAnimation animation_fade_out = new AlphaAnimation(1.0f, 0.0f);
		animation_fade_out.setDuration(300);
		animation_fade_out.setFillAfter(true);
		final AlphaAnimation animation_fade_in = new AlphaAnimation(0.0f, 1.0f);
		animation_fade_in.setDuration(300);
		animation_fade_in.setFillAfter(true);

		sliding_drawer
				.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

					@Override
					public void onScrollStarted() {

						if (non_vibrare != true) {
							vibrator.vibrate(VEL_VIB);
						}

					}

					@Override
					public void onScrollEnded() {

					}

				});

		sliding_drawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {

						// Marks the drawer as open and resets change, so that only drags made
						// during this opening count. It then loads the current color into the
						// bars, fades and disables any visible arrows, and hides the speed bar
						// while open.
						sliding_drawer_aperto = true;
						handle.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.icon_dx_luce_drawable));

						change = false;
						seekbar_rosso.setProgress(rosso);
						seekbar_verde.setProgress(verde);
						seekbar_blu.setProgress(blu);

						if (freccia_sx.isShown()) {
							freccia_sx.setAnimation(animation_fade_out);
							freccia_sx
									.setEnabled(false);
						}
						if (freccia_dx.isShown()) {
							freccia_dx.setAnimation(animation_fade_out);
							freccia_dx
									.setEnabled(false);

						}
						if (speed_mode) {
							linear_layout_speed
									.setVisibility(View.INVISIBLE);
						}
						animation_fade_out.startNow();
					}
				});
		sliding_drawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {

						// If a bar was dragged, the color is inserted after count and count moves
						// to it. The field already shows that color, because every drag went
						// through __setColor__.
						sliding_drawer_aperto = false;
						handle.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.icon_sx_luce_drawable));
						// For example, with [A, B] and count 0, a drag to N gives [A, N, B] and
						// count 1.
						if (change) {
							int[] colori = { rosso, verde, blu };
							count++;
							memoria.add(count, colori);
						}

						freccia_sx.setAnimation(animation_fade_in);
						freccia_dx.setAnimation(animation_fade_in);

						if (speed_mode) {
							linear_layout_speed
									.setVisibility(View.VISIBLE);
						}
						animation_fade_in.startNow();
						freccia_sx.clearAnimation();
						freccia_dx.clearAnimation();

						if (count > 0 && memoria.size() > 0
								&& nascondi_frecce != true) {
							freccia_sx.setVisibility(View.VISIBLE);

						}

						// The forward arrow comes back only if it was visible at the last pause,
						// generation is stopped, a later entry exists and arrows are not hidden.
						if (freccia_dx_visible == true && running != true
								&& memoria.size() > 0
								&& count < memoria.size() - 1
								&& nascondi_frecce != true) {

							freccia_dx.setVisibility(View.VISIBLE);

						}
						// Re-enabled here because onDrawerOpened disabled both arrows.
						freccia_sx
								.setEnabled(true);
						freccia_dx
								.setEnabled(true);

					}

				});

		seekbar_rosso
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Tick when a drag starts, unless vibration is turned off.
						if (non_vibrare != true) {
							vibrator.vibrate(VEL_VIB);
						}

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// isPressed is false unless the user is touching the bar, so programmatic
						// setProgress calls never repaint or set change. A drag sets one channel
						// and repaints; the history entry is added when the drawer closes.
						if (seekBar.isPressed()) {
							rosso = progress;
							__setColor__(rosso, verde, blu);
							change = true;
						}

					}
				});

		seekbar_verde
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (non_vibrare != true) {
							vibrator.vibrate(VEL_VIB);
						}

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Green channel, with the same press rule as red.
						if (seekBar.isPressed()) {
							verde = progress;
							__setColor__(rosso, verde, blu);
							change = true;
						}

					}
				});

		seekbar_blu
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (non_vibrare != true) {
							vibrator.vibrate(VEL_VIB);
						}

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Blue channel, with the same press rule as red.
						if (seekBar.isPressed()) {
							blu = progress;
							__setColor__(rosso, verde, blu);
							change = true;
						}

					}
				});

		// A Handler built without a Looper attaches to the creating thread, here the UI thread, so
		// handleMessage may update views. While running, each message appends a random color and
		// makes it current. For example, with five entries the new one goes to index 5 and count
		// becomes 5.
		handler = new Handler() {
			public void handleMessage(Message msg) {

				if (running) {
					Random random = new Random();
					// nextInt(MAX_RGB + 1) yields 0 to 255 for each channel.
					rosso = random.nextInt(MAX_RGB + 1);
					verde = random.nextInt(MAX_RGB + 1);
					blu = random.nextInt(MAX_RGB + 1);
					int[] colori = { rosso, verde, blu };
					memoria.add(colori);
					// Generation jumps count to the end, so the newest random color is always the
					// current one, even after the user has stepped back.
					count = memoria.size() - 1;

					__set_color_memoria(count);

				}
				// When stopped and the drawer is open, a message only syncs the bars to the
				// current channels.
				if (sliding_drawer.isOpened() && running != true) {
					seekbar_rosso.setProgress(rosso);
					seekbar_verde.setProgress(verde);
					seekbar_blu.setProgress(blu);
				}

			}
		};

		// Starts generation only when it is not already running: an old Thread is stopped, then a
		// new one is built around handler and started. The arrow visibility below is applied on
		// every press. The back arrow is shown unless the drawer is open, and the forward arrow is
		// hidden because the current entry will always be the newest. The stop label is restored,
		// which the Stop listener reads as state.
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (running != true) {
					if (non_vibrare != true) {
						vibrator.vibrate(VEL_VIB);
					}
					if (thread != null) {
						thread.stopThread();
						thread = null;
						running = false;
					}
					if (thread == null) {
						thread = new Thread(handler);
						thread.start();
						running = true;
					}

				}

				if (nascondi_frecce != true) {
					if (sliding_drawer_aperto != true) {
						freccia_sx.setVisibility(View.VISIBLE);
					}
					freccia_dx.setVisibility(View.INVISIBLE);

				}
				// At index 0 with the drawer open there is no earlier color, so the back arrow is
				// hidden.
				if (count == 0) {
					if (sliding_drawer.isOpened()) {
						freccia_sx.setVisibility(View.INVISIBLE);
					}

				}
				stop.setText(R.string.stop);

			}
		});

		freccia_sx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back one entry, only while generation is stopped. The count != 0 guard
				// keeps count from going below zero.
				if (running != true) {
					if (non_vibrare != true) {
						vibrator.vibrate(VEL_VIB);
					}
					if (count != 0
							&& (memoria.size() != 0 || nascondi_frecce == true)) {

						count--;
						if (nascondi_frecce != true && running != true) {
							freccia_dx.setVisibility(View.VISIBLE);
						}

						// The statics are set to the entry before __set_color_memoria runs,
						// because it reads them for the text contrast.
						rosso = memoria.get(count)[0];
						verde = memoria.get(count)[1];
						blu = memoria.get(count)[2];

						__set_color_memoria(count);

						// On reaching index 0 the back arrow hides and, when hints are on, a toast
						// points to the forward arrow or Start.
						if (count == 0) {
							if (nascondi_frecce != true) {

								freccia_sx.setVisibility(View.INVISIBLE);
								if (notifications == true) {
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													R.string.freccia_destra_o_start_per_nuovi_colori,
													Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}

						}

					} else {

						freccia_sx
								.setVisibility(View.INVISIBLE);
						if (notifications == true) {
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											R.string.freccia_destra_o_start_per_nuovi_colori,
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

					}

				}

			}
		});

		// Steps forward one entry if a later one exists, and unlike the back arrow it also reacts
		// while generation runs. For example, with three entries and count 1, a press makes count
		// 2, which equals size-1. That hides the arrow, clears freccia_dx_visible and shows a
		// hint.
		freccia_dx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (non_vibrare != true) {
					vibrator.vibrate(VEL_VIB);
				}
				if (count < memoria.size() - 1) {
					count++;
					if (nascondi_frecce != true) {
						freccia_sx.setVisibility(View.VISIBLE);
						if (count == memoria.size() - 1) {
							freccia_dx.setVisibility(View.INVISIBLE);
							freccia_dx_visible = false;
							if (notifications == true) {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												R.string.freccia_sinistra_o_start_per_nuovi_colori,
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}

					}
					rosso = memoria.get(count)[0];
					verde = memoria.get(count)[1];
					blu = memoria.get(count)[2];
					__set_color_memoria(count);

				} else {
					if (nascondi_frecce != true) {
						freccia_dx.setVisibility(View.INVISIBLE);
						if (notifications == true) {
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											R.string.freccia_sinistra_o_start_per_nuovi_colori,
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}

			}
		});

		// The button's label doubles as its state. A stop label means a press stops the Thread and
		// switches the label to the save string. A label beginning with Sa means generation has
		// stopped, and a press opens the name dialog.
		stop.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					if (non_vibrare != true) {
						vibrator.vibrate(VEL_VIB);
					}

					// subSequence(0, 2) needs a label of at least two characters. The save string,
					// in every language, must begin with Sa, or a save press is taken for a stop.
					if (stop.getText().subSequence(0, 2)
							.toString()
							.equalsIgnoreCase("Sa")) {
						// Saving is refused while the drawer is open; a toast is shown instead of
						// the dialog.
						if (sliding_drawer_aperto != true) {
							showDialog(DIALOG_NOME_COLORE);
						} else {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.toast_salva_selettore_colori),
									Toast.LENGTH_SHORT).show();
						}

					} else {

						if (thread != null) {
							thread.stopThread();
							running = false;
							thread = null;
						}

						stop.setText(getString(R.string.save));
					}

					// Pressed drawable on down and normal one on up, each from the tablet or phone
					// set chosen by isTablet.
					if (getResources().getBoolean(R.bool.isTablet)) {
						stop.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.icon_stop_pressed));
					} else {

						stop.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.ic_stop_button_pressed));
					}
					break;
				}

				case MotionEvent.ACTION_UP: {

					if (getResources().getBoolean(R.bool.isTablet)) {
						stop.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.icon_stop_button_tablet_drawable));
					} else {
						stop.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.ic_stop_button));
					}

					break;
				}
				}

				// Returning false leaves the event unconsumed, so the button's own press handling
				// still runs.
				return false;
			}
		});

		speed_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (non_vibrare != true) {
					vibrator.vibrate(VEL_VIB);
				}
				// Speed is changed through Thread's static methods, and the label is refreshed
				// from getVelocitaTesto. onPause saves getVelocita under VEL_KEY.
				Thread.velocitaPlus();
				text_view_vel.setText(Thread.getVelocitaTesto());

			}
		});

		speed_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (non_vibrare != true) {
					vibrator.vibrate(VEL_VIB);
				}
				Thread.velocitaMinus();
				text_view_vel.setText(Thread.getVelocitaTesto());

			}
		});

		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (non_vibrare != true) {
					vibrator.vibrate(VEL_VIB);
				}

				// Generation is stopped before finish(). onPause then saves state as it does on
				// any exit.
				if (thread != null) {
					thread.stopThread();
					running = false;
					thread = null;
				}
				finish();

			}
		});

		archivio_colori.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (non_vibrare != true) {
					vibrator.vibrate(VEL_VIB);
				}
				// Stops generation and opens ColoriSalvati. When this activity returns from being
				// stopped, onRestart shows a restored color if the flag is set.
				if (thread != null) {
					thread.stopThread();
					running = false;
					thread = null;
				}

				Intent intent = new Intent(getApplicationContext(),
						ColoriSalvati.class);
				startActivity(intent);
			}
		});

		// Returning true consumes ACTION_DOWN, which is what lets this view receive the matching
		// ACTION_UP. The label is stretched and turned red while pressed, and the hex dialog opens
		// on release.
		linear_layout_HEX.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					text_view_HEX.setTextScaleX(2f);
					text_view_HEX.setTextColor(Color.RED);
					if (non_vibrare != true) {
						vibrator.vibrate(VEL_VIB);
					}
					break;

				case MotionEvent.ACTION_UP:
					text_view_HEX.setTextScaleX(1f);
					text_view_HEX.setTextColor(Color.WHITE);
					showDialog(DIALOG_CAMBIA_HEX);
					break;
				}

				return true;
			}
		});

	}

	/**
	 * Runs when the activity comes back after being stopped, for example from the settings or
	 * saved-colors screens. Saved rows are reloaded first so name lookups see them. A settings
	 * color is inserted before a restored one, so if both occur, the restored color ends up
	 * current.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
		datiRiga = __ottieniDatiRiga();

		__visualizza_colore_dopo_cambiamento_impostazioni();
		__visualizza_colore_ripristinato();
		__statusbar_on_off__();
		__nascondi_frecce();
		text_view_vel.setText(Thread.getVelocitaTesto());

	}

	/**
	 * Repeats the onCreate padding rule. The speed bar stays hidden while the drawer is open and
	 * is otherwise shown only in speed mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {// inizio android>= 2.2
			if (TEMI.equalsIgnoreCase(getString(R.string.cornice))) {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
							|| getWindowManager().getDefaultDisplay()
									.getRotation() == Surface.ROTATION_180) {
						if (getWindow().getWindowManager().getDefaultDisplay()
								.getHeight() >= 700) {
							relative_layout_text.setPadding(10, 20, 10, 0);
							relative_layout_buttons.setPadding(5, 0, 5, 13);
						} else {
							relative_layout_text.setPadding(7, 5, 7, 0);
						}
					}
				}
			} else {
				relative_layout_text.setPadding(0, 0, 0, 0);
				relative_layout_buttons.setPadding(0, 0, 0, 0);
			}
		}
		if (sliding_drawer.isOpened()) {
			linear_layout_speed.setVisibility(View.INVISIBLE);

		} else {
			if (speed_mode) {
				linear_layout_speed.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Called once for each changed default-preference key. The frame (phones only) and the static
	 * flags update according to the key. The HEX label and speed bar visibility are re-read on
	 * every call, whatever the key.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (!getResources().getBoolean(R.bool.isTablet)) {

			__setCornice_in_OnSharedPreferenceChange(prefs, key);
		}
		__updateView__(prefs, key);
		if (prefs.getBoolean(getString(R.string.KEY_HEX), true)) {
			linear_layout_HEX.setVisibility(View.VISIBLE);
		} else {
			linear_layout_HEX.setVisibility(View.INVISIBLE);
		}
		if (prefs.getBoolean(getString(R.string.key_speed), false)) {
			speed_mode = true;
			linear_layout_speed.setVisibility(View.VISIBLE);
		} else {
			speed_mode = false;
			linear_layout_speed.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;

	}

	/**
	 * Any selection stops generation first, even one passed on to super, so the about, help and
	 * settings screens always open with generation stopped.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (thread != null) {
			thread.stopThread();
			running = false;
			thread = null;
		}
		Intent setting_intent;
		switch (item.getItemId()) {

		case R.id.about:
			showDialog(DIALOG_ID_ABOUT);
			return true;

		case R.id.help:
			showDialog(DIALOG_ID_HELP);
			return true;

		case R.id.setting:
			setting_intent = new Intent(this, Setting.class);
			startActivity(setting_intent);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds each dialog the first time its id is shown. showDialog then reuses the same Dialog,
	 * so the listeners and captured EditText fields below persist across showings, which is why
	 * both paths clear their text field. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dialog = null;

		final Button ok_nome_colore;
		final Button cancel_nome_colore;
		Button ok_HEX;
		Button cancel_HEX;
		AlertDialog.Builder helpBuilder;
		switch (id) {
		case DIALOG_ID_ABOUT:
			final Dialog customDialog = new Dialog(this);
			customDialog.setContentView(R.layout.dialog_about);
			customDialog.setTitle(R.string.app_name_ver);
			dialog = customDialog;
			break;
		case DIALOG_ID_HELP:
			helpBuilder = new AlertDialog.Builder(this);
			helpBuilder.setTitle("Help");
			helpBuilder.setMessage(R.string.help);
			helpBuilder.setCancelable(true);
			helpBuilder.setPositiveButton(R.string.ok, null);
			helpBuilder.setIcon(R.drawable.icon_myapp);
			dialog = helpBuilder.create();
			break;
		case DIALOG_NOME_COLORE:
			final Dialog customColorDialog = new Dialog(this);
			customColorDialog.setContentView(R.layout.inserisci_nome);
			customColorDialog.setTitle(R.string.enter_the_name_of_the_color);
			// This local EditText shadows the static String field nome_colore inside this case.
			final EditText nome_colore = (EditText) customColorDialog
					.findViewById(R.id.edit_text_nomecolore);

			ok_nome_colore = (Button) customColorDialog
					.findViewById(R.id.button_ok_nomecolore);
			ok_nome_colore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					boolean didItWork = true;
					try {
						String n = nome_colore.getText().toString();

						// At index 0 the static channels are stored; otherwise the history entry
						// at count is stored.
						if (count == 0) {
							r = rosso;
							v = verde;
							b = blu;
						} else {
							r = memoria.get(count)[0];
							v = memoria.get(count)[1];
							b = memoria.get(count)[2];
						}

						NotesDbAdapter database = new NotesDbAdapter(
								getApplicationContext());
						database.open();
						database.createNote(n, r, v, b);
						database.close();
						// Rows are reloaded so that later name lookups include the new entry.
						datiRiga = __ottieniDatiRiga();

					} catch (Exception e) {
						// On any failure didItWork stays false, so the finally block shows nothing
						// and the dialog stays open with its text.
						didItWork = false;

					} finally {
						if (didItWork) {
							if (non_vibrare != true) {
								// Times in milliseconds, alternating wait and buzz: 0 ms wait, 40
								// ms buzz, 100 ms pause, 40 ms buzz. A repeat index of -1 plays
								// the pattern once.
								long[] pattern = { 0, 40, 100, 40 };
								vibrator.vibrate(pattern, -1);
							}
							Toast.makeText(getApplicationContext(),
									R.string.saved, Toast.LENGTH_SHORT).show();

							// A non-empty name appears at once in the names label, on a new line
							// when the label already has text.
							if (!nome_colore.getText().toString()
									.equalsIgnoreCase("")) {

								if (textview_nomi_colori_html.getText()
										.toString().equalsIgnoreCase("")) {
									textview_nomi_colori_html.setText(nome_colore
											.getText().toString());
								} else {
									textview_nomi_colori_html.append("\n"
											+ nome_colore.getText().toString());

								}

							}
							nome_colore.setText("");
							customColorDialog.dismiss();
						}
					}
				}
			});
			cancel_nome_colore = (Button) customColorDialog
					.findViewById(R.id.button_cancel_nomecolore);
			cancel_nome_colore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (non_vibrare != true) {
						vibrator.vibrate(VEL_VIB);
					}

					customColorDialog.dismiss();

				}
			});

			dialog = customColorDialog;
			break;

		// Parses the entry with the same name-or-hex rules as the settings field. It then inserts
		// the color after count, shows it, syncs open bars and reapplies the drawer and arrow
		// state through __visualizza__. A parse failure shows a toast, clears the field and keeps
		// the dialog open.
		case DIALOG_CAMBIA_HEX:
			final Dialog customHexDialog = new Dialog(this);
			customHexDialog.setContentView(R.layout.inserisci_nome_hex);
			customHexDialog.setTitle(R.string.hex_value);

			ok_HEX = (Button) customHexDialog.findViewById(R.id.button_ok_nomecolore);
			final EditText colore_hex_edit_text = (EditText) customHexDialog
					.findViewById(R.id.edit_text_nomecolore);

			ok_HEX.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (non_vibrare != true) {
						vibrator.vibrate(VEL_VIB);
					}

					String s = colore_hex_edit_text.getText().toString();

					s = s.toLowerCase();
					ArrayList<String> nomiColoriMinuscoli = new ArrayList<String>();
					for (int i = 0; i < colori_nomi_arraylist.size(); i++) {
						nomiColoriMinuscoli.add(colori_nomi_arraylist.get(i)
								.toLowerCase());
					}

					if (nomiColoriMinuscoli.contains(s)) {
						int index = nomiColoriMinuscoli.indexOf(s);
						s = colori_hex_arraylist.get(index);
						s = "#" + s;
					} else {
						if (!s.contains("#")) {
							s = "#" + s;
						}
					}
					try {
						int c = Color.parseColor(s);
						rosso = Color.red(c);
						verde = Color.green(c);
						blu = Color.blue(c);

						int[] colori = { rosso, verde, blu };
						count++;
						memoria.add(count, colori);

						__set_color_memoria(count);
						if (sliding_drawer_aperto == true) {
							seekbar_rosso.setProgress(rosso);
							seekbar_verde.setProgress(verde);
							seekbar_blu.setProgress(blu);
						}
						customHexDialog.dismiss();
						colore_hex_edit_text.setText("");
						__visualizza__();

					} catch (Exception e) {

						Toast.makeText(
								getApplicationContext(),
								getString(R.string.errore_non_hai_inserito_un_valore_corretto_riprova_),
								Toast.LENGTH_LONG).show();
						colore_hex_edit_text.setText("");
					}

				}
			});
			cancel_HEX = (Button) customHexDialog.findViewById(R.id.button_cancel_nomecolore);
			cancel_HEX.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (non_vibrare != true) {
						vibrator.vibrate(VEL_VIB);
					}
					customHexDialog.dismiss();
				}
			});
			dialog = customHexDialog;
			break;
		}

		return dialog;

	}

	/**
	 * Stops generation, captures the channel and hex labels for onRestart's comparison, and writes
	 * the statics to PREFS_KEY for the next __init__. The drawer state and the forward arrow come
	 * from the views, not from the flags. commit() writes synchronously, so the values are stored
	 * before this method returns.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		datiRiga = __ottieniDatiRiga();

		if (thread != null) {
			thread.stopThread();
			running = false;
			thread = null;
		}

		// These strings hold the numbers that __setColor__ or __set_color_memoria last wrote.
		// __visualizza_colore_dopo_cambiamento_impostazioni compares them with the statics.
		rosso_gt = (String) (text_view_num_rosso.getText());
		verde_gt = (String) text_view_num_verde.getText();
		blu_gt = (String) text_view_num_blu.getText();
		hex_gt = text_view_HEX.getText().toString();
		SharedPreferences prefs = getSharedPreferences(
				GetColorsDeterministicModeActivity.PREFS_KEY, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(GetColorsDeterministicModeActivity.RED_KEY, rosso);
		editor.putInt(GetColorsDeterministicModeActivity.GREEN_KEY, verde);
		editor.putInt(GetColorsDeterministicModeActivity.BLU_KEY, blu);
		editor.putBoolean(GetColorsDeterministicModeActivity.NOTIFICATIONS_KEY,
				notifications);

		editor.putInt(GetColorsDeterministicModeActivity.VEL_KEY,
				Thread.getVelocita());
		editor.putBoolean(GetColorsDeterministicModeActivity.STATUSBAR_KEY,
				statusbar_on_off);
		editor.putBoolean(
				GetColorsDeterministicModeActivity.COLORE_RIPRISTINATO_KEY,
				colore_ripristinato);
		editor.putBoolean(GetColorsDeterministicModeActivity.NASCONDI_FRECCE_KEY,
				nascondi_frecce);
		editor.putBoolean(GetColorsDeterministicModeActivity.NON_VIBRARE_KEY,
				non_vibrare);
		editor.putBoolean(GetColorsDeterministicModeActivity.CHANGE_KEY, change);
		editor.putBoolean(
				GetColorsDeterministicModeActivity.VISUALIZZA_SELETTORE_KEY,
				visualizza_selettore);
		editor.putBoolean(GetColorsDeterministicModeActivity.SLIDING_DRAWER_APERTO,
				sliding_drawer.isOpened());
		editor.putString(GetColorsDeterministicModeActivity.TEMI_KEY, TEMI);
		editor.putBoolean(GetColorsDeterministicModeActivity.FRECCIA_DX_VISIBLE_KEY,
				freccia_dx.isShown());
		editor.commit();

	}

	/**
	 * Pairs a saved color's name with its {red, green, blue} array, as read from one database row.
	 * The constructor stores the array reference as passed. As an inner class, each instance holds
	 * a reference to an activity instance. toString returns the name.
	 */
	public class DatiRiga {
		String parola = null;
		int[] colore = null;

		public DatiRiga(String nome, int[] colori) {
			this.colore = colori;
			this.parola = nome;
		}

		@Override
		public String toString() {
			return (parola);
		}

		/**
		 * Returns the stored array itself: index 0 is red, 1 green and 2 blue, as
		 * __ottieniDatiRiga fills it.
		 */
		public int[] __getColore() {
			return (colore);
		}

	}
}
