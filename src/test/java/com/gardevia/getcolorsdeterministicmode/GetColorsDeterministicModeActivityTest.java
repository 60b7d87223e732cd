/*
 * Launches the main screen through the launcher intent under Robolectric and checks its widgets,
 * toasts and dialogs, the saved-colour table, and the activity's static fields memoria, count,
 * running and colore_ripristinato. Those fields and Thread's interval are static and outlive one
 * activity, so newProcess resets the activity's fields before each test and stopGenerator stops
 * any generator afterwards. Helpers reduce touches, clicks and dialog answers to one call each.
 * numbers() writes the three channels and the hex label as "r,g,b #HEX", so one string comparison
 * checks all four.
 */
package com.gardevia.getcolorsdeterministicmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the app does, each through the launched main screen. */
@RunWith(RobolectricTestRunner.class)
public class GetColorsDeterministicModeActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<GetColorsDeterministicModeActivity> controller;
	private GetColorsDeterministicModeActivity screen;

	/** The history and its cursor are static: a new process starts them empty. */
	@Before
	public void newProcess() {
		// memoria is the colour history as {r, g, b} arrays and count is the index of the shown
		// entry. The tests bear this out: after generating, count equals size - 1.
		GetColorsDeterministicModeActivity.memoria.clear();
		GetColorsDeterministicModeActivity.count = 0;
		GetColorsDeterministicModeActivity.colore_ripristinato = false;
	}

	@After
	public void stopGenerator() {
		// thread is null after exit, as exitStopsGenerationAndCloses asserts. Stopping it keeps a
		// real background thread from posting colours into later tests.
		if (screen != null && screen.thread != null) {
			screen.thread.stopThread();
		}
	}

	private void launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Proves the manifest's launcher entry opens the main activity, so every test starts the
		// way the launcher would.
		assertEquals(GetColorsDeterministicModeActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(GetColorsDeterministicModeActivity.class, intent).setup();
		screen = controller.get();
	}

	private void leaveAndComeBack(Runnable meanwhile) {
		// pause/stop then restart/resume sends the screen down the same return path as coming back
		// from Settings or ColoriSalvati, which is where changed settings and a chosen saved
		// colour take effect.
		controller.pause().stop();
		meanwhile.run();
		controller.restart().resume();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String numbers() {
		return text(R.id.text_view_num_rosso) + "," + text(R.id.text_view_num_verde) + ","
				+ text(R.id.text_view_num_blu) + " " + text(R.id.text_view_HEX);
	}

	private int shown(int id) {
		return screen.findViewById(id).getVisibility();
	}

	private void touch(int id) {
		View view = screen.findViewById(id);
		// A down then an up at (0,0), so handlers acting on either event see a whole press.
		// click() serves the views that respond to performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	/** Fills the latest dialog's field and presses its OK. */
	private Dialog answer(String text) {
		// The naming and typed-colour dialogs share the edit_text_nomecolore and
		// button_ok_nomecolore ids, so one helper answers both. It must run right after the dialog
		// opens.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_text_nomecolore)).setText(text);
		dialog.findViewById(R.id.button_ok_nomecolore).performClick();
		return dialog;
	}

	private Dialog typeColour(String text) {
		// Colours are typed through the dialog that the hex panel opens on touch.
		touch(R.id.linear_layout_HEX);
		return answer(text);
	}

	private void saveAs(String name) {
		// button_stop reads Save once generation is stopped. If it reads anything else, one touch
		// stops generation, and the next touch opens the naming dialog.
		if (!text(R.id.button_stop).equals(app.getString(R.string.save))) {
			touch(R.id.button_stop);
		}
		touch(R.id.button_stop);
		answer(name);
	}

	private int[] entry(int index) {
		return GetColorsDeterministicModeActivity.memoria.get(index);
	}

	private String savedNames() {
		// Opens its own adapter on the application context, which reaches the same database file.
		// The result is "[name r,g,b]" per row in save order, so an empty name gives "[ 0,0,0]".
		NotesDbAdapter database = new NotesDbAdapter(app);
		database.open();
		Cursor cursor = database.fetchAllNotes();
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext()) {
			names.append('[').append(cursor.getString(cursor.getColumnIndex("nome"))).append(' ')
					.append(cursor.getInt(cursor.getColumnIndex("rosso"))).append(',')
					.append(cursor.getInt(cursor.getColumnIndex("verde"))).append(',')
					.append(cursor.getInt(cursor.getColumnIndex("blu"))).append(']');
		}
		cursor.close();
		database.close();
		return names.toString();
	}

	private void setDefault(int key, boolean value) {
		// commit writes synchronously, so the value is stored before the next launch reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(key), value).commit();
	}

	private void idleFor(int millis) throws InterruptedException {
		// The generator sleeps in real time on its own thread, so this waits in 10 ms real steps
		// and idles the main looper after each one to deliver the handler messages queued
		// meanwhile.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			java.lang.Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void launchShowsBlackWithItsNameFrameAndHint() {
		launch();
		// A fresh history holds only black, at index 0.
		assertEquals("0,0,0 #000000", numbers());
		assertEquals("Black", text(R.id.nomi_colori_html));
		assertEquals(Color.BLACK,
				((ColorDrawable) screen.findViewById(R.id.relative_layout_field).getBackground()).getColor());
		assertEquals(R.drawable.cornice2,
				shadowOf(screen.findViewById(R.id.cornice).getBackground()).getCreatedFromResId());
		assertEquals(app.getString(R.string.start_per_generare_colori), ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void hintShowsOnlyWhileTheHistoryHoldsOneColour() {
		launch();
		typeColour("#FF0000");
		controller.pause().stop().destroy();
		// The second launch finds the history's two entries (black and red) still there, because
		// the fields are static. Resetting the toasts shows that no hint is given then.
		ShadowToast.reset();
		launch();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("255,0,0 #FF0000", numbers());
	}

	@Test
	public void startGeneratesColoursAtTheIntervalUntilStop() throws InterruptedException {
		launch();
		// At 20 ms an idle of 400 ms allows about 20 ticks; asking for at least 4 leaves room for
		// scheduling delays.
		Thread.setVelocita(20);
		click(R.id.button_start);
		idleFor(400);
		int size = GetColorsDeterministicModeActivity.memoria.size();
		assertTrue("ticks: " + size, size >= 4);
		// Each generated colour is appended and shown, so count follows the last entry and the
		// labels show its channels and hex.
		assertEquals(size - 1, GetColorsDeterministicModeActivity.count);
		int[] last = entry(size - 1);
		assertEquals(String.format("%d,%d,%d #%02X%02X%02X", last[0], last[1], last[2], last[0], last[1],
				last[2]), numbers());

		// Once stopped, a further 200 ms of idling must not grow the history.
		touch(R.id.button_stop);
		assertFalse(GetColorsDeterministicModeActivity.running);
		size = GetColorsDeterministicModeActivity.memoria.size();
		idleFor(200);
		assertEquals(size, GetColorsDeterministicModeActivity.memoria.size());
	}

	@Test
	public void stopThenSaveStoresTheColourUnderItsName() {
		launch();
		// The looper is never idled between start and stop, so no generated colour is shown and
		// the typed #FF8000 (255,128,0) is what gets saved.
		typeColour("#FF8000");
		click(R.id.button_start);
		touch(R.id.button_stop);
		assertFalse(GetColorsDeterministicModeActivity.running);
		assertEquals("Save", text(R.id.button_stop));

		// With the label at Save, one touch opens the naming dialog; OK closes it, stores the row
		// and toasts.
		touch(R.id.button_stop);
		Dialog dialog = answer("Arancio");
		assertFalse(dialog.isShowing());
		assertEquals("[Arancio 255,128,0]", savedNames());
		assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		assertEquals("Arancio", text(R.id.nomi_colori_html));
	}

	@Test
	public void saveTakesEmptyNamesCancelsAndWaitsForTheDrawer() {
		launch();
		// An empty name is stored but adds nothing to the name label, which stays "Black".
		saveAs("");
		assertEquals("[ 0,0,0]", savedNames());
		assertEquals("Black", text(R.id.nomi_colori_html));

		// After a save the label still reads Save, so one touch reopens the dialog; Cancel closes
		// it without a row.
		touch(R.id.button_stop);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_cancel_nomecolore).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[ 0,0,0]", savedNames());

		((SlidingDrawer) screen.findViewById(R.id.slidingDrawer)).open();
		// With the drawer open, touching save shows a toast instead of a dialog; the reset makes a
		// null latest dialog prove that none opened.
		ShadowDialog.reset();
		touch(R.id.button_stop);
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(app.getString(R.string.toast_salva_selettore_colori), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void arrowsBrowseTheHistoryAndHideAtEitherEnd() {
		launch();
		// The history is now black, red, blue, with count at 2.
		typeColour("#FF0000");
		typeColour("#0000FF");
		assertEquals(View.VISIBLE, shown(R.id.freccia_sx));

		click(R.id.freccia_sx);
		assertEquals("255,0,0 #FF0000", numbers());
		assertEquals(View.VISIBLE, shown(R.id.freccia_dx));
		click(R.id.freccia_sx);
		assertEquals("0,0,0 #000000", numbers());
		assertEquals(View.INVISIBLE, shown(R.id.freccia_sx));
		assertEquals(app.getString(R.string.freccia_destra_o_start_per_nuovi_colori),
				ShadowToast.getTextOfLatestToast());

		// Two steps right from index 0 reach blue at index 2, the last entry, where the right
		// arrow hides.
		click(R.id.freccia_dx);
		click(R.id.freccia_dx);
		assertEquals("0,0,255 #0000FF", numbers());
		assertEquals(View.INVISIBLE, shown(R.id.freccia_dx));
		assertEquals(app.getString(R.string.freccia_sinistra_o_start_per_nuovi_colori),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void speedButtonsChangeTheIntervalAndItIsKept() {
		// The speed panel shows only when this preference is set before launch.
		setDefault(R.string.key_speed, true);
		launch();
		assertEquals(View.VISIBLE, shown(R.id.relative_layout_speed));
		assertEquals("600 ms", text(R.id.text_view_vel));
		// Each press moves the interval by PASSO: 600 - 100 = 500, then 500 + 100 + 100 = 700.
		click(R.id.button_plus_speed);
		assertEquals(500, Thread.getVelocita());
		assertEquals("500 ms", text(R.id.text_view_vel));
		click(R.id.button_minus_speed);
		click(R.id.button_minus_speed);
		assertEquals("700 ms", text(R.id.text_view_vel));

		controller.pause().stop().destroy();
		// Resetting the static field to 600 means the 700 read after relaunch must come from
		// stored state.
		Thread.setVelocita(600);
		launch();
		assertEquals(700, Thread.getVelocita());
		assertEquals("700 ms", text(R.id.text_view_vel));
	}

	@Test
	public void speedStaysWithinItsBounds() {
		setDefault(R.string.key_speed, true);
		launch();
		// Forty steps of 100 cover the whole 100–3000 range, which needs at most 29, so each loop
		// must end at its bound.
		for (int i = 0; i < 40; i++) {
			click(R.id.button_plus_speed);
		}
		assertEquals(Thread.VELOCITA_MIN, Thread.getVelocita());
		for (int i = 0; i < 40; i++) {
			click(R.id.button_minus_speed);
		}
		assertEquals(Thread.VELOCITA_MAX, Thread.getVelocita());
	}

	@Test
	public void drawerBarsDialTheColourAndClosingRecordsIt() {
		launch();
		SlidingDrawer drawer = (SlidingDrawer) screen.findViewById(R.id.slidingDrawer);
		drawer.open();
		SeekBar red = (SeekBar) screen.findViewById(R.id.seekBar_rosso);
		// The bar is held pressed while its progress changes, as under a finger; 200 is 0xC8,
		// hence #C80000.
		red.setPressed(true);
		red.setProgress(200);
		red.setPressed(false);
		assertEquals("200,0,0 #C80000", numbers());
		// Dialling changes the shown colour without adding to the history.
		assertEquals(1, GetColorsDeterministicModeActivity.memoria.size());

		// Closing the drawer appends the dialled colour as entry 1 and shows it.
		drawer.close();
		assertEquals(2, GetColorsDeterministicModeActivity.memoria.size());
		assertEquals(1, GetColorsDeterministicModeActivity.count);
		assertEquals(200, entry(1)[0]);

		// Reopening keeps the bar at 200, and closing with no change appends nothing.
		drawer.open();
		assertEquals(200, red.getProgress());
		drawer.close();
		assertEquals(2, GetColorsDeterministicModeActivity.memoria.size());
	}

	@Test
	public void typedHexOrNameShowsAfterTheCurrentColour() {
		launch();
		// Hex is accepted without '#' and in lower case, and "RED" matches the name Red whatever
		// the case.
		typeColour("ff8000");
		assertEquals("255,128,0 #FF8000", numbers());
		typeColour("RED");
		assertEquals("255,0,0 #FF0000", numbers());
		assertEquals("Red", text(R.id.nomi_colori_html));

		// Back at index 1 (#FF8000), a typed colour is inserted right after it: blue goes to index
		// 2 and the earlier red moves to index 3, so later entries are kept.
		click(R.id.freccia_sx);
		typeColour("#0000ff");
		assertEquals(4, GetColorsDeterministicModeActivity.memoria.size());
		assertEquals(2, GetColorsDeterministicModeActivity.count);
		assertEquals(255, entry(2)[2]);
		assertEquals(255, entry(3)[0]);
	}

	@Test
	public void badTypedColourGivesTheErrorAndClearsTheField() {
		launch();
		// A bad entry keeps the dialog open, empties its field, shows the error toast and adds no
		// entry.
		Dialog dialog = typeColour("nocolour");
		assertTrue(dialog.isShowing());
		assertEquals("", ((EditText) dialog.findViewById(R.id.edit_text_nomecolore)).getText().toString());
		assertEquals(app.getString(R.string.errore_non_hai_inserito_un_valore_corretto_riprova_),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, GetColorsDeterministicModeActivity.memoria.size());
	}

	@Test
	public void textTurnsBlackOnlyWhenEveryChannelIsLight() {
		launch();
		// #D2D2D2 has 210 in every channel and gets black text. #FFFF64 keeps white text, because
		// blue is only 100 even though red and green are 255.
		typeColour("#D2D2D2");
		assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.text_view_HEX)).getCurrentTextColor());
		typeColour("#FFFF64");
		assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.text_view_HEX)).getCurrentTextColor());
	}

	@Test
	public void htmlAndSavedNamesShowOneALine() {
		launch();
		// A colour's HTML name and saved names show one per line. #123456 matches neither and
		// shows nothing, while going back to #000000 brings both back.
		saveAs("Notte");
		assertEquals("Black\nNotte", text(R.id.nomi_colori_html));
		typeColour("#123456");
		assertEquals("", text(R.id.nomi_colori_html));
		typeColour("#000000");
		assertEquals("Black\nNotte", text(R.id.nomi_colori_html));
	}

	@Test
	public void menuOpensAboutHelpAndSettings() {
		launch();
		// Menu items are clicked through the shadow. About and Help open dialogs, and Setting only
		// records an intent, which the test builds itself.
		shadowOf(screen).clickMenuItem(R.id.about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.app_name_ver), shadowOf(about).getTitle());
		assertTrue(about.isShowing());

		shadowOf(screen).clickMenuItem(R.id.help);
		assertEquals(app.getString(R.string.help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(screen).clickMenuItem(R.id.setting);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Setting.class.getName(), next.getComponent().getClassName());
		Setting setting = Robolectric.buildActivity(Setting.class, next).setup().get();
		assertNotNull(setting.findPreference(app.getString(R.string.key_temi)));
	}

	/**
	 * Robolectric records started activities without running them, so the Setting screen is built
	 * from the recorded intent.
	 */
	private Setting openSettings() {
		shadowOf(screen).clickMenuItem(R.id.setting);
		return Robolectric.buildActivity(Setting.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void settingsShowOnTheMainScreenOnReturn() {
		launch();
		// Preferences are changed while the main screen is stopped. On return the wood frame,
		// hidden hex panel and drawer, speed panel, full screen and typed channels 10, 20, 30 all
		// apply.
		leaveAndComeBack(() -> {
			Setting setting = openSettings();
			((ListPreference) setting.findPreference(app.getString(R.string.key_temi)))
					.setValue(app.getString(R.string.legno));
			((CheckBoxPreference) setting.findPreference(app.getString(R.string.KEY_HEX))).setChecked(false);
			((CheckBoxPreference) setting.findPreference(app.getString(R.string.key_speed))).setChecked(true);
			((CheckBoxPreference) setting.findPreference(app.getString(R.string.key_frecce_direzionali)))
					.setChecked(true);
			((CheckBoxPreference) setting.findPreference(app.getString(R.string.key_selettore_colori)))
					.setChecked(false);
			((CheckBoxPreference) setting.findPreference(app.getString(R.string.key_status_bar))).setChecked(true);
			((CheckBoxPreference) setting.findPreference(app.getString(R.string.key_elimina_vibrazione)))
					.setChecked(false);
			((CheckBoxPreference) setting.findPreference(app.getString(R.string.key_notifications))).setChecked(false);
			((EditTextPreference) setting.findPreference(app.getString(R.string.key_red_edit_text))).setText("10");
			((EditTextPreference) setting.findPreference(app.getString(R.string.key_green_edit_text))).setText("20");
			((EditTextPreference) setting.findPreference(app.getString(R.string.key_blu_edit_text))).setText("30");
		});
		assertEquals(R.drawable.cornice_legno,
				shadowOf(screen.findViewById(R.id.cornice).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, shown(R.id.linear_layout_HEX));
		assertEquals(View.VISIBLE, shown(R.id.relative_layout_speed));
		assertEquals(View.INVISIBLE, shown(R.id.slidingDrawer));
		assertEquals(View.INVISIBLE, shown(R.id.freccia_sx));
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// 10, 20 and 30 are 0x0A, 0x14 and 0x1E. The channels from the settings become one new
		// history entry, giving size 2 and count 1.
		assertEquals("10,20,30 #0A141E", numbers());
		assertEquals(2, GetColorsDeterministicModeActivity.memoria.size());
		assertEquals(1, GetColorsDeterministicModeActivity.count);
		assertFalse(GetColorsDeterministicModeActivity.notifications);
		// With vibration left on, start vibrates for 30 ms.
		click(R.id.button_start);
		assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void settingsRejectBadNumbersAndTakeHtmlNames() {
		launch();
		leaveAndComeBack(() -> {
			// 300 is out of range and "abc" is no number; each gives its own error toast, and
			// neither changes the colour nor adds an entry.
			Setting setting = openSettings();
			((EditTextPreference) setting.findPreference(app.getString(R.string.key_red_edit_text))).setText("300");
			assertEquals(app.getString(R.string.errore_il_numero_inserito_deve_essere_compreso_tra_0_e_256_riprova_),
					ShadowToast.getTextOfLatestToast());
			((EditTextPreference) setting.findPreference(app.getString(R.string.key_green_edit_text))).setText("abc");
			assertEquals(app.getString(R.string.errore_non_hai_inserito_un_valore_corretto_riprova_),
					ShadowToast.getTextOfLatestToast());
		});
		assertEquals("0,0,0 #000000", numbers());
		assertEquals(1, GetColorsDeterministicModeActivity.memoria.size());

		// An HTML name in the settings sets the colour: Crimson is 220,20,60, or #DC143C.
		leaveAndComeBack(() -> ((EditTextPreference) openSettings()
				.findPreference(app.getString(R.string.KEY_HMTL_EDITTEXT))).setText("Crimson"));
		assertEquals("220,20,60 #DC143C", numbers());
		assertEquals("Crimson", text(R.id.nomi_colori_html));
	}

	@Test
	public void chosenSavedColourComesBackOnce() {
		launch();
		typeColour("#FF8000");
		saveAs("Arancio");
		typeColour("#000080");
		// button_colori records an intent for ColoriSalvati, which the test builds and clicks
		// within one leave-and-return.
		click(R.id.button_colori);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ColoriSalvati.class.getName(), next.getComponent().getClassName());
		leaveAndComeBack(() -> {
			ColoriSalvati saved = Robolectric.buildActivity(ColoriSalvati.class, next).setup().get();
			ListView list = saved.getListView();
			assertEquals(1, list.getCount());
			assertEquals("Arancio", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
			// Choosing the only row finishes the list screen, and on resume the main screen
			// appends #FF8000 after black, #FF8000 and #000080, giving size 4 and count 3.
			shadowOf(list).performItemClick(0);
			assertTrue(saved.isFinishing());
		});
		assertEquals("255,128,0 #FF8000", numbers());
		assertEquals("Arancio", text(R.id.nomi_colori_html));
		assertEquals(4, GetColorsDeterministicModeActivity.memoria.size());
		assertEquals(3, GetColorsDeterministicModeActivity.count);

		// A second return without a choice adds nothing, so a chosen colour is applied only once.
		leaveAndComeBack(() -> { });
		assertEquals(4, GetColorsDeterministicModeActivity.memoria.size());
	}

	@Test
	public void exitStopsGenerationAndCloses() {
		launch();
		click(R.id.button_start);
		assertTrue(GetColorsDeterministicModeActivity.running);
		// Exit stops generation, clears thread and finishes the screen.
		click(R.id.button_exit);
		assertFalse(GetColorsDeterministicModeActivity.running);
		assertEquals(null, screen.thread);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void stateComesBackAtTheNextLaunch() {
		// Colour, speed, theme and drawer state are set, then the screen is destroyed.
		setDefault(R.string.key_speed, true);
		launch();
		typeColour("#123456");
		click(R.id.button_plus_speed);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.key_temi), app.getString(R.string.marmo)).commit();
		((SlidingDrawer) screen.findViewById(R.id.slidingDrawer)).open();
		controller.pause().stop().destroy();

		// Resetting the static fields and the interval copies a new process, so the colour (0x12,
		// 0x34, 0x56 is 18, 52, 86), the 500 ms interval, the marble frame and the open drawer
		// must all come from stored state.
		newProcess();
		Thread.setVelocita(600);
		launch();
		assertEquals("18,52,86 #123456", numbers());
		assertEquals(500, Thread.getVelocita());
		assertEquals(R.drawable.cornice_marmo,
				shadowOf(screen.findViewById(R.id.cornice).getBackground()).getCreatedFromResId());
		assertTrue(((SlidingDrawer) screen.findViewById(R.id.slidingDrawer)).isOpened());
		assertEquals(18, ((SeekBar) screen.findViewById(R.id.seekBar_rosso)).getProgress());
	}
}
