/*
 * Base of every test. Before each one it starts the local server, routes AsyncTask work into
 * sfondo, resets the static VariabiliGlobali and marks the first run done. Tests launch screens
 * through avvia, apri and apriProssima, each of which runs setup and then attendi. They read the
 * list back through riga and righe.
 */
package ellero.terremoti.italia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import terremoti.server.ServerTerremoti;

/** Shared start of the tests: the stand-in pages serving, background work run on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prova {
	/**
	 * Queued tasks wait here until attendi runs them, so tests choose when downloads happen.
	 */
	PausedExecutorService sfondo = new PausedExecutorService();

	@Before
	public void prepara() throws Exception {
		ServerTerremoti.avvia();
		ShadowPausedAsyncTask.overrideExecutor(sfondo);
		// These statics outlive a test; resetting them keeps one test's quakes out of the next.
		VariabiliGlobali.Ultima_ricerca = new ArrayList<Terremoto>();
		VariabiliGlobali.selezionato = null;
		// isFirstRun false keeps the first-run notice away; AvvioTest clears it to see the notice.
		RuntimeEnvironment.getApplication().getSharedPreferences("localPreferences", 0).edit()
				.putBoolean("isFirstRun", false).commit();
	}

	SharedPreferences.Editor preferenze() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Saves a list as the app saves it, in "MyPref"/"textData". */
	void salvaLista(String lista) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("textData", lista).commit();
	}

	static String oggi() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	/** The texts of row i of the list as shown: time and date, km, magnitude, place. */
	static String[] riga(Activity app, int i) {
		ListView lista = (ListView) app.findViewById(R.id.ListView);
		View v = lista.getAdapter().getView(i, null, lista);
		return new String[] {testo(v, R.id.Tdata), testo(v, R.id.Tkm), testo(v, R.id.Tgrado), testo(v, R.id.Tdove)};
	}

	static int righe(Activity app) {
		return ((ListView) app.findViewById(R.id.ListView)).getAdapter().getCount();
	}

	static String testo(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Runs the queued background work and then the main thread's messages. */
	void attendi() {
		// runAll returns how many tasks ran. Looping while that is positive also runs tasks queued
		// by the main thread's messages, and the last idle drains what the final round posted.
		while (sfondo.runAll() > 0)
			shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does, from the manifest's launcher entry. */
	TerremotoActivity avvia() throws Exception {
		return (TerremotoActivity) apri(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ellero.terremoti.italia"));
	}

	/** Opens the screen an intent names, as Android does, and lets its background work run. */
	@SuppressWarnings("unchecked")
	Activity apri(Intent intent) throws Exception {
		// Robolectric needs the class, so it is loaded from the component name the intent carries.
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity schermo = Robolectric.buildActivity(classe, intent).setup().get();
		attendi();
		return schermo;
	}

	/** Opens the screen that the given one started last. */
	Activity apriProssima(Activity da) throws Exception {
		// getNextStartedActivity also takes the intent off the queue, so each call moves on to the
		// next started screen.
		return apri(shadowOf(da).getNextStartedActivity());
	}
}
