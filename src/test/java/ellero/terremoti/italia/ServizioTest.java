/*
 * Runs Myservice once per check, as its alarm would, and reads the notifications it posts. A new
 * first quake gives one notification with sound and vibration and is saved. A repeat check of the
 * same quake, or a failed download, posts nothing.
 */
package ellero.terremoti.italia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import terremoti.server.ServerTerremoti;

public class ServizioTest extends Prova {

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager gestore = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notifiche = shadowOf(gestore);

	/** Starts Myservice as the alarm's intent does and lets its check finish. */
	private void controlla() {
		// startCommand(0, 1) passes no flags and start id 1; attendi then runs the queued
		// background work.
		Robolectric.buildService(Myservice.class, new Intent(app, Myservice.class)).create().startCommand(0, 1);
		attendi();
	}

	@Test
	public void unNuovoPrimoSismaVieneNotificatoESalvatoUnaVolta() {
		preferenze().putBoolean("checkboxPref_sonoro", true).putString("ringtonePref", "content://suoneria/1").commit();
		controlla();

		assertEquals(1, notifiche.size());
		Notification notifica = notifiche.getAllNotifications().get(0);
		// The title's date is in yyyy/MM/dd form, unlike the dd/MM/yyyy the list shows.
		String oggi = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		assertEquals(oggi + " 00:40 Nuovo terremoto", shadowOf(notifica).getContentTitle().toString());
		assertEquals("5.6°, Paese estero o mare", shadowOf(notifica).getContentText().toString());
		assertTrue((notifica.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertEquals(Uri.parse("content://suoneria/1"), notifica.sound);
		assertTrue(app.getSharedPreferences("MyPref", 0).getString("textData", "")
				.startsWith(oggi + " 00:40@38.250@15.100@420.0@5.6@Paese estero o mare#"));

		// After cancelAll, a second check with the same newest quake must post nothing, since that
		// quake is already saved.
		gestore.cancelAll();
		controlla();
		assertEquals(0, notifiche.size());
	}

	@Test
	public void unDownloadFallitoNonNotifica() {
		ServerTerremoti.ferma();
		controlla();
		assertEquals(0, notifiche.size());
	}
}
