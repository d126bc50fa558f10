/*
 * Checks the options menu and the contacts screen it opens. The update dialog quotes the saved
 * update time, and each contacts image starts an intent to its own address. A stored launch count
 * triggers the vote request, whose negative button opens this package's store page.
 */
package ellero.terremoti.italia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends Prova {

	@Test
	public void ilMenuMostraLultimoAggiornamento() throws Exception {
		TerremotoActivity app = avvia();
		// clickMenuItem runs the item as if it had been chosen from the menu.
		shadowOf(app).clickMenuItem(R.id.menu_opzione);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dati Aggiornati", shadowOf(dialog).getTitle());
		String aggiornamento = app.getSharedPreferences("MyPref5", 0).getString("textData5", "---");
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("\n\n" + aggiornamento));

		dialog.dismiss();
		// Changing textData5 proves the dialog reads the preference on each opening, not a value
		// kept from launch.
		app.getSharedPreferences("MyPref5", 0).edit().putString("textData5", "16/12/2026 10:00").commit();
		shadowOf(app).clickMenuItem(R.id.menu_opzione);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("\n\n16/12/2026 10:00"));
	}

	@Test
	public void iContattiApronoMailFacebookVotoEAltreApp() throws Exception {
		TerremotoActivity app = avvia();
		shadowOf(app).clickMenuItem(R.id.menu_mail);
		Activity contatti = apriProssima(app);
		assertTrue(contatti instanceof info_contatti);

		int[] immagini = {R.id.Imail, R.id.Ifacebook, R.id.Ivotami, R.id.Ialtre_app};
		String[] indirizzi = {"mailto:info@example.com", "https://www.example.com/facebook",
				"market://details?id=ellero.terremoti.italia", "market://search?q=pub:example.com"};
		for (int i = 0; i < immagini.length; i++) {
			contatti.findViewById(immagini[i]).performClick();
			// getNextStartedActivity hands back each intent only once, so every tap is checked
			// against its own intent.
			assertEquals(indirizzi[i], shadowOf(contatti).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void alVentesimoAvvioSiChiedeIlVoto() throws Exception {
		// With the count at 19, the next launch asks nothing and the one after it shows the vote
		// dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref_pubblicita", 0).edit()
				.putString("textData_pubblicita", "19").commit();
		avvia();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		TerremotoActivity app = avvia();
		AlertDialog voto = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.info_video), shadowOf(voto).getTitle());
		// The negative button is the one that leads to the store.
		voto.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		attendi();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=ellero.terremoti.italia", market.getDataString());
	}
}
