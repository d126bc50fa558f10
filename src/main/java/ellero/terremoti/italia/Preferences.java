/*
 * Settings screen built from R.xml.preferences. Toggling the update checkbox schedules or cancels
 * a repeating alarm that starts Myservice. The history, info and help entries open dialogs through
 * showDialog, and onCreateDialog builds them. Dialog 1 clears the event list that Myservice saves
 * under "textData" in "MyPref".
 */
package ellero.terremoti.italia;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preferences extends PreferenceActivity{
	
	Preference aggiornamentoPref,cronologiaPref,infoPref,istruzioniPref;
	String ListPreference;
	SharedPreferences preferences;
	AlarmManager alarmManager_aggiornamento;
	Intent intent_aggiornamento;
	PendingIntent pendingIntent_aggiornamento ;
	int millisecondi;

	private static final String MY_PREFERENCES = "MyPref";
	private static final String TEXT_DATA_KEY = "textData";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);	
			
		aggiornamentoPref = findPreference("checkboxPref_aggiornamento");
	    aggiornamentoPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	       @Override
	       public boolean onPreferenceClick(Preference preference) {
	    	   
	    	   //controllo se è stato abilitato/disabilitato
	    	   preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				//false=bloccato
				if (preferences.getBoolean("checkboxPref_aggiornamento", false) ) {
					//legge la preferenza
						ListPreference = preferences.getString("listPref_aggiornamento", "30");
						// listPref_aggiornamento (default 30) is in minutes; 30 gives 30*1000*60 =
						// 1,800,000 ms, so the first run comes 30 minutes from now and then
						// repeats at that interval, with RTC_WAKEUP waking the device for it.
						millisecondi=Integer.parseInt(ListPreference);
						intent_aggiornamento = new Intent(getApplicationContext(),Myservice.class);
				      	// FLAG_CANCEL_CURRENT drops any earlier pending intent for this service
				      	// with request code 0, so the new alarm replaces the old schedule.
				      	pendingIntent_aggiornamento = PendingIntent.getService(getApplicationContext(), 0, intent_aggiornamento, PendingIntent.FLAG_CANCEL_CURRENT);
				      	alarmManager_aggiornamento = (AlarmManager) getSystemService(ALARM_SERVICE);
				      	alarmManager_aggiornamento.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+millisecondi*1000*60,millisecondi*1000*60, pendingIntent_aggiornamento);
		      	}
		    	else
				{
		    		//blocco l'esecuzione del service cancellando l'intent
		    		try
		    		{
		    			//dopo la ricreazione dell'activity i riferimenti all'allarme sono persi
		    			if (pendingIntent_aggiornamento == null)
		    			{
		    				// A pending intent built for the same service with the same request
		    				// code matches the scheduled one, which is what AlarmManager.cancel
		    				// needs to remove the alarm.
		    				intent_aggiornamento = new Intent(getApplicationContext(),Myservice.class);
		    				pendingIntent_aggiornamento = PendingIntent.getService(getApplicationContext(), 0, intent_aggiornamento, PendingIntent.FLAG_CANCEL_CURRENT);
		    				alarmManager_aggiornamento = (AlarmManager) getSystemService(ALARM_SERVICE);
		    			}
		    			alarmManager_aggiornamento.cancel(pendingIntent_aggiornamento);
		    		}
		    		catch (Exception e)
		    		{
		    			//faccio niente
		    		}
				}      	
	    	   return true;
	       }
	    });
	    
	    cronologiaPref = findPreference("cronologiaPref");
	    infoPref = findPreference("infoPref");
	    istruzioniPref = findPreference("istruzioniPref");
	    // Clear history, info and help open dialogs 1, 2 and 3.
	    Preference.OnPreferenceClickListener apri_dialogo = new Preference.OnPreferenceClickListener() {
	       @Override
	       public boolean onPreferenceClick(Preference preference) {
	    	   // Any preference other than the first two maps to 3.
	    	   showDialog(preference==cronologiaPref ? 1 : preference==infoPref ? 2 : 3);
	    	   return true;
	       }
	    };
	    cronologiaPref.setOnPreferenceClickListener(apri_dialogo);
	    infoPref.setOnPreferenceClickListener(apri_dialogo);
	    istruzioniPref.setOnPreferenceClickListener(apri_dialogo);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog calls this once per id and reuses the dialog it returns; an id other
		// than 1, 2 or 3 returns null.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
			switch(id) {
			case 1:
				
			builder.setTitle(getString(R.string.preferences_cronologia1));
			builder.setMessage(getString(R.string.preferences_cronologia3));
			// Non-cancelable dialogs close only through their buttons, not the back key.
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					//cancellare cronologia dalle preferenze
					  SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
			    	  SharedPreferences.Editor editor = prefs.edit();	    
			          // The list is set to an empty string rather than removed, so Myservice's
			          // "---" default no longer applies; the first record of the next non-empty
			          // update still differs from "" and triggers a notification.
			          editor.putString(TEXT_DATA_KEY, "");
			                
			          editor.commit(); // conferma le modifiche.
					
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(
					getString(R.string.errore_annulla),
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
			
			case 2:
			builder.setTitle(getString(R.string.info_title));
			builder.setMessage(getString(R.string.info_message));

			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.errore_ritorna),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
			
			case 3:
			builder.setTitle(getString(R.string.info_istruzioni));
			builder.setMessage(getString(R.string.info_help));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.errore_ritorna),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
			
			
		}
		return dialog;
	}	

}
