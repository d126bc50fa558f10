package ellero.terremoti.italia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import terremoti.server.ServerTerremoti;

/** Shared start of the tests: the stand-in pages serving, background work run on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prova {
	PausedExecutorService sfondo = new PausedExecutorService();

	@Before
	public void prepara() throws Exception {
		ServerTerremoti.avvia();
		ShadowPausedAsyncTask.overrideExecutor(sfondo);
		VariabiliGlobali.Ultima_ricerca = new ArrayList<Terremoto>();
		VariabiliGlobali.selezionato = null;
		RuntimeEnvironment.getApplication().getSharedPreferences("localPreferences", 0).edit()
				.putBoolean("isFirstRun", false).commit();
	}

	/** Runs the queued background work and then the main thread's messages. */
	void attendi() {
		while (sfondo.runAll() > 0)
			shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does, from the manifest's launcher entry. */
	@SuppressWarnings("unchecked")
	TerremotoActivity avvia() throws Exception {
		Intent lancio = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ellero.terremoti.italia");
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(lancio.getComponent().getClassName());
		TerremotoActivity app = (TerremotoActivity) Robolectric.buildActivity(classe, lancio).setup().get();
		attendi();
		return app;
	}
}
