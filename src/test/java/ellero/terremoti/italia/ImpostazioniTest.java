/*
 * Drives the settings screen through preference clicks and checks their effects. The
 * automatic-update box schedules a repeating alarm aimed at Myservice and cancels it on the next
 * tap. The info, instructions and history entries each open a dialog, and the history one clears
 * the saved list once confirmed.
 */
package ellero.terremoti.italia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class ImpostazioniTest extends Prova {

	/**
	 * Reached as a user does: Iinfo on the main screen starts the Preferences activity, which is
	 * then opened from the intent left behind.
	 */
	private Preferences apriImpostazioni() throws Exception {
		TerremotoActivity app = avvia();
		app.findViewById(R.id.Iinfo).performClick();
		return (Preferences) apriProssima(app);
	}

	/**
	 * performClick with the screen dispatches the click as a tap would; attendi then drains any
	 * work the click queued.
	 */
	private void tocca(Preferences impostazioni, String chiave) {
		impostazioni.findPreference(chiave).performClick(impostazioni.getPreferenceScreen());
		attendi();
	}

	@Test
	public void laggiornamentoAutomaticoPuntaECancellaLaSveglia() throws Exception {
		// Written before the screen opens, so the alarm interval checked below is 15 × 60 × 1000 =
		// 900000 ms.
		preferenze().putString("listPref_aggiornamento", "15").commit();
		Preferences impostazioni = apriImpostazioni();
		ShadowAlarmManager sveglie = shadowOf((AlarmManager) impostazioni.getSystemService(Context.ALARM_SERVICE));

		tocca(impostazioni, "checkboxPref_aggiornamento");
		assertTrue(((CheckBoxPreference) impostazioni.findPreference("checkboxPref_aggiornamento")).isChecked());
		ShadowAlarmManager.ScheduledAlarm sveglia = sveglie.peekNextScheduledAlarm();
		assertEquals(15 * 60 * 1000, sveglia.getIntervalMs());
		assertEquals(Myservice.class.getName(),
				shadowOf(sveglia.operation).getSavedIntent().getComponent().getClassName());

		tocca(impostazioni, "checkboxPref_aggiornamento");
		assertTrue(sveglie.getScheduledAlarms().isEmpty());
	}

	@Test
	public void cronologiaInfoEIstruzioniApronoILoroDialog() throws Exception {
		Preferences impostazioni = apriImpostazioni();

		tocca(impostazioni, "infoPref");
		assertEquals(impostazioni.getString(R.string.info_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tocca(impostazioni, "istruzioniPref");
		assertEquals(impostazioni.getString(R.string.info_help),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		tocca(impostazioni, "cronologiaPref");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendi();
		// The key must hold an empty string: had it been removed, the default '---' would come
		// back and the check would fail.
		assertEquals("", impostazioni.getSharedPreferences("MyPref", 0).getString("textData", "---"));
	}
}
