/*
 * Checks the list TerremotoActivity builds from the local pages. It covers which rows appear under
 * each source, magnitude and region setting, how rows are saved and restored, and how the headers
 * sort them. It also checks which dialog appears when a download fails or finds nothing.
 */
package ellero.terremoti.italia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import terremoti.server.ServerTerremoti;

public class ListaTest extends Prova {

	@Test
	public void laFonteDiPredefinitaElencaISismiDellAnnoELiSalva() throws Exception {
		TerremotoActivity app = avvia();

		assertArrayEquals(new String[] {"00:30 " + oggi(), "150.0 km", "4.5°", "(CS) Cosenza"}, riga(app, 1));
		for (int i = 0; i < righe(app); i++)
			assertFalse(riga(app, i)[3].contains("Amatrice"));
		SharedPreferences salvati = app.getSharedPreferences("MyPref", 0);
		assertTrue(salvati.getString("textData", "").contains(
				oggi().replace('/', '@') + "@00@30@39.300@16.250@150.0@4.5@(CS) Cosenza#"));
		assertNotEquals("---", app.getSharedPreferences("MyPref5", 0).getString("textData5", "---"));
	}

	@Test
	public void laltraFonteFiltraPerMagnitudoEChiamaIlMareCosi() throws Exception {
		// checkboxPref_italia off and checkboxPref on choose the other page; listPref 3 is the
		// minimum magnitude that every row is then checked against.
		preferenze().putBoolean("checkboxPref_italia", false).putBoolean("checkboxPref", true)
				.putString("listPref", "3").commit();
		TerremotoActivity app = avvia();

		assertEquals("Paese estero o mare", riga(app, 0)[3]);
		// Unlike the default page, this one gives the place without its (CS) prefix.
		assertArrayEquals(new String[] {"00:30 " + oggi(), "150.0 km", "4.5°", "Cosenza"}, riga(app, 1));
		assertTrue(righe(app) >= 3);
		for (int i = 0; i < righe(app); i++)
			assertTrue(Double.parseDouble(riga(app, i)[2].replace("°", "")) >= 3);
	}

	@Test
	public void ilFiltroPerRegioneChiedeSoloQuellaRegione() throws Exception {
		preferenze().putBoolean("checkboxPref_regione", true).putString("listPref_regione", "10").commit();
		TerremotoActivity app = avvia();

		assertEquals("(PG) Norcia", riga(app, 0)[3]);
		for (int i = 0; i < righe(app); i++)
			assertTrue(riga(app, i)[3].startsWith("(PG)"));
	}

	@Test
	public void unaListaSalvataSiMostraSenzaRichiestaECercaScaricaDiNuovo() throws Exception {
		salvaLista("02@01@2025@07@05@45.0@11.0@9.5@2.2@(VR) Verona#");
		// The server is down, so any request would end in the error dialog; none appears, which
		// proves the saved list was shown without a download.
		ServerTerremoti.ferma();
		TerremotoActivity app = avvia();
		assertArrayEquals(new String[] {"07:05 02/01/2025", "9.5 km", "2.2°", "(VR) Verona"}, riga(app, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ServerTerremoti.avvia();
		app.findViewById(R.id.Bcerca).performClick();
		attendi();
		assertEquals("(CS) Cosenza", riga(app, 1)[3]);
	}

	@Test
	public void leIntestazioniOrdinanoPerMagnitudoEPoiComeLaPagina() throws Exception {
		TerremotoActivity app = avvia();
		String[] pagina = new String[righe(app)];
		for (int i = 0; i < pagina.length; i++)
			pagina[i] = riga(app, i)[0];

		// a download's parse may be running: sorting leaves its row index and pieces alone
		app.i = 5;
		String[] pezzi = app.dati1;
		app.findViewById(R.id.Tmagnitudo_km).performClick();
		assertEquals(5, app.i);
		assertSame(pezzi, app.dati1);
		assertEquals("5.6°", riga(app, 0)[2]);
		for (int i = 1; i < pagina.length; i++)
			assertTrue(riga(app, i - 1)[2].compareTo(riga(app, i)[2]) >= 0);
		assertEquals("2.4°", riga(app, pagina.length - 1)[2]);

		app.findViewById(R.id.Tdata_e_luogo).performClick();
		for (int i = 0; i < pagina.length; i++)
			assertEquals(pagina[i], riga(app, i)[0]);
	}

	@Test
	public void senzaServerErroreESenzaRisultatiNessunRisultato() throws Exception {
		ServerTerremoti.ferma();
		TerremotoActivity app = avvia();
		// With the server down, both the launch and a later Bcerca tap show an error dialog, and
		// Iinfo stays visible.
		assertEquals("Errore", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		app.findViewById(R.id.Bcerca).performClick();
		attendi();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(View.VISIBLE, app.findViewById(R.id.Iinfo).getVisibility());

		ServerTerremoti.avvia();
		// Region 1 with the server back returns no rows, which gives the dialog its other title.
		preferenze().putBoolean("checkboxPref_regione", true).putString("listPref_regione", "1").commit();
		avvia();
		assertEquals("Nessun risultato", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
