/*
 * Opens the map and details screens from the list and checks what each receives. The map gets a
 * lat@lon extra and sorts its markers into four magnitude layers. The details screen reads the
 * quake from VariabiliGlobali.selezionato. The map's panel fills from a marker tap, and its
 * distance comes from the location manager's fixes.
 */
package ellero.terremoti.italia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class MappaTest extends Prova {

	@Test
	public void unaRigaApreLaMappaIlToccoLungoEIlPulsanteIDettagli() throws Exception {
		TerremotoActivity app = avvia();
		ListView lista = (ListView) app.findViewById(R.id.ListView);

		lista.performItemClick(null, 1, 1);
		Activity mappa = apriProssima(app);
		assertTrue(mappa instanceof mappa_list);
		assertEquals("39.300@16.250", mappa.getIntent().getStringExtra(".num_ricerche"));

		// True tells the list the long press was consumed; the quake it picked is then read from
		// selezionato.
		assertTrue(lista.getOnItemLongClickListener().onItemLongClick(lista, null, 2, 2));
		assertTrue(apriProssima(app) instanceof EnergiaEquivalente);
		assertEquals("(AQ) L'Aquila", VariabiliGlobali.selezionato.getDove());

		lista.getAdapter().getView(1, null, lista).findViewById(R.id.ImostraDettagli).performClick();
		assertTrue(apriProssima(app) instanceof EnergiaEquivalente);
		assertEquals("(CS) Cosenza", VariabiliGlobali.selezionato.getDove());
	}

	@Test
	public void laMappaMetteOgniSismaNelColoreDellaSuaMagnitudo() throws Exception {
		mappa_list mappa = apriMappa(avvia());

		// Bands are open below and closed above: 4.0 belongs to yellow, 4.5 to red and 5.6 to
		// black, and a magnitude of 0 or above 10 would match no band.
		double[][] fasce = {{0, 3}, {3, 4}, {4, 5}, {5, 10}};
		mappa_list.HelloItemizedOverlay[] colori = {mappa.itemizedoverlay_verde, mappa.itemizedoverlay_giallo,
				mappa.itemizedoverlay_rosso, mappa.itemizedoverlay_nero};
		int segnaposti = 0;
		for (int c = 0; c < colori.length; c++) {
			assertTrue(((MapView) mappa.findViewById(R.id.mapView)).getOverlays().contains(colori[c]));
			for (int i = 0; i < colori[c].size(); i++, segnaposti++) {
				double grado = Double.parseDouble(colori[c].createItem(i).getSnippet());
				assertTrue(grado > fasce[c][0] && grado <= fasce[c][1]);
			}
		}
		// Counted together, the four layers must hold as many markers as Ultima_ricerca holds
		// quakes.
		assertEquals(VariabiliGlobali.Ultima_ricerca.size(), segnaposti);
	}

	@Test
	public void ilToccoDiUnSegnapostoRiempieIlPannelloCheApreQuelSisma() throws Exception {
		TerremotoActivity app = avvia();
		mappa_list mappa = apriMappa(app);
		ImageView posizione = (ImageView) mappa.findViewById(R.id.mia_posizione);
		posizione.performClick();
		assertEquals(R.drawable.posizione_si, shadowOf(posizione.getDrawable()).getCreatedFromResId());

		// The red layer's first marker is the 4.5° Cosenza quake; tapping it also resets the
		// mia_posizione icon to posizione_no.
		mappa.itemizedoverlay_rosso.onTap(0);
		View pannello = mappa.findViewById(R.id.RLayout_sotto);
		assertEquals(View.VISIBLE, pannello.getVisibility());
		assertEquals(R.drawable.posizione_no, shadowOf(posizione.getDrawable()).getCreatedFromResId());
		assertEquals("00:30 " + oggi(), testo(pannello, R.id.Tdata));
		assertEquals("4.5°", testo(pannello, R.id.Tmagnitudo));
		assertEquals("---", testo(pannello, R.id.Tdistanza));

		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A fix on the quake's own coordinates must give 0 m once attendi lets the update reach
		// the panel.
		shadowOf(gps).simulateLocation(posizione(39.300, 16.250));
		attendi();
		assertEquals("0 m", testo(pannello, R.id.Tdistanza));

		pannello.performClick();
		assertTrue(apriProssima(mappa) instanceof EnergiaEquivalente);
		assertEquals("(CS) Cosenza", VariabiliGlobali.selezionato.getDove());

		// The long press hides the panel and must report itself handled.
		assertTrue(pannello.performLongClick());
		assertEquals(View.GONE, pannello.getVisibility());
	}

	@Test
	public void laDistanzaParteDallUltimaPosizioneNota() throws Exception {
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Set before the map opens: 0.095° of latitude north of the quake, about 0.095 × 111.2 ≈
		// 10.6 km, shown as 10 km.
		shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, posizione(39.395, 16.250));
		mappa_list mappa = apriMappa(avvia());

		mappa.itemizedoverlay_rosso.onTap(0);
		assertEquals("10 km", testo(mappa.findViewById(R.id.RLayout_sotto), R.id.Tdistanza));
	}

	@Test
	public void iDettagliDiOggiEDiGiorniFa() throws Exception {
		Calendar giorni_fa = Calendar.getInstance();
		giorni_fa.add(Calendar.DAY_OF_MONTH, -5);
		// Two saved rows, today's and one from five days back; %1$td@%1$tm@%1$tY writes
		// giorni_fa's day, month and year joined by @.
		salvaLista(oggi().replace('/', '@') + "@09@30@38.1@15.6@320.0@6.5@Stretto di Messina#"
				+ String.format("%1$td@%1$tm@%1$tY", giorni_fa) + "@18@05@43.1@12.4@80.0@3.0@(PG) Perugia#");
		TerremotoActivity app = avvia();
		ListView lista = (ListView) app.findViewById(R.id.ListView);

		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
		Activity dettagli = apriProssima(app);
		View schermo = dettagli.getWindow().getDecorView();
		assertEquals("oggi", testo(schermo, R.id.Tgiorni_indietro));
		assertEquals("09:30", testo(schermo, R.id.Tora));
		assertEquals("6.5", testo(schermo, R.id.Tgrado));
		assertEquals("CATEGORIA:\nPROFONDO", testo(schermo, R.id.Tcategoria));
		// The 6.5 quake is sized in bombs with LLatomica_visible shown; the 3.0 quake below is
		// sized in kilograms of TNT with that row hidden.
		assertEquals("5.7 bombe di Hiroshima", testo(schermo, R.id.Tatomica));
		assertEquals(View.VISIBLE, schermo.findViewById(R.id.LLatomica_visible).getVisibility());
		schermo.findViewById(R.id.ImostraMappaDettagli).performClick();
		assertEquals("38.1@15.6", shadowOf(dettagli).getNextStartedActivity().getStringExtra(".num_ricerche"));

		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 1);
		schermo = apriProssima(app).getWindow().getDecorView();
		assertEquals("5 giorni fa", testo(schermo, R.id.Tgiorni_indietro));
		assertEquals("CATEGORIA:\nINTERMEDIO", testo(schermo, R.id.Tcategoria));
		assertEquals("476.9 kg di TNT", testo(schermo, R.id.Ttnt));
		assertEquals(View.GONE, schermo.findViewById(R.id.LLatomica_visible).getVisibility());
	}

	/** Opens the map from the list's second row (the red quake), as its tap does. */
	private mappa_list apriMappa(TerremotoActivity app) throws Exception {
		ListView lista = (ListView) app.findViewById(R.id.ListView);
		lista.performItemClick(null, 1, 1);
		return (mappa_list) apriProssima(app);
	}

	private static Location posizione(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}
}
