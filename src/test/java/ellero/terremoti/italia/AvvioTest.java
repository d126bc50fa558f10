/*
 * Launches TerremotoActivity through Prova's helpers and checks three things. A first run shows
 * the cookie notice only once. Its neutral button lets the list fill, with the Ititolo1 header as
 * wide as the screen. Five pause-resume rounds must leave VariabiliGlobali.interstatial_visto at
 * 0.
 */
package ellero.terremoti.italia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AvvioTest extends Prova {

	@Test
	public void ilPrimoAvvioMostraIlCookieUnaVoltaELaLista() throws Exception {
		// Clearing localPreferences drops the isFirstRun false that Prova.prepara writes, so this
		// launch counts as the first.
		RuntimeEnvironment.getApplication().getSharedPreferences("localPreferences", 0).edit().clear().commit();
		TerremotoActivity app = avvia();

		AlertDialog cookie = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(cookie.isShowing());
		assertEquals(app.getString(R.string.cookies_body), shadowOf(cookie).getMessage().toString());
		cookie.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		attendi();
		assertTrue(((ListView) app.findViewById(R.id.ListView)).getAdapter().getCount() > 0);
		assertEquals(app.getWindowManager().getDefaultDisplay().getWidth(),
				app.findViewById(R.id.Ititolo1).getLayoutParams().width);

		avvia();
		// This is still the same dialog object, so the second launch showed no notice of its own.
		assertSame(cookie, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ogniQuartaRipresaChiedeUnaPubblicitaCheNonSiTrova() {
		ActivityController<TerremotoActivity> app = Robolectric.buildActivity(TerremotoActivity.class).setup();
		for (int i = 0; i < 5; i++)
			app.pause().resume();
		assertEquals(0, VariabiliGlobali.interstatial_visto);
	}
}
