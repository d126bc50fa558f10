/*
 * Background update job: each start command downloads the current year's earthquake list page,
 * scrapes up to a configured number of events into a '#'-separated string, and raises a
 * notification when the newest event differs from the one stored last time. onStartCommand reads
 * the event count and hands it to the Aggiornamento task. doInBackground fetches the HTML through
 * getXML and parses it. onPostExecute, on the main thread, compares the result with the "textData"
 * entry of the "MyPref" store, rewrites that entry and calls SetNotifica. Much of the parsing
 * state lives in instance fields shared by these steps.
 */
package ellero.terremoti.italia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Myservice extends Service {
	
	public Myservice() {		
		
	}

	/**
	 * "MyPref" and "textData" are also read by TerremotoActivity and cleared by Preferences; all
	 * of them must name the same store and key.
	 */
	private static final String MY_PREFERENCES = "MyPref";
	private static final String MY_PREFERENCES_AGGIORNAMENTO = "MyPref5";
	private static final String TEXT_DATA_KEY = "textData";
	private static final String TEXT_DATA_KEY_AGGIORNAMENTO = "textData5";

	/**
	 * Every notification uses this same id, so a new one replaces the previous one instead of
	 * stacking.
	 */
	final int NOTIFICATION_ID = 1;
	
	String ListPreference,risultato_ricerca,str,textData,km,dove;	
	String lat,lon;
	String[] dati1,dati2,dati3,data_g,ora;
	SharedPreferences preferences;
	NotificationManager mNotificationManager;
	int i,esclusi;
	Double min,grado;
	boolean CheckboxPreference;
	String ringtonePreference;
	Boolean ListPreference_check;
	Intent intent_ritorno;
	Notification notification;
    PendingIntent pendingIntent_notifica;
    SharedPreferences prefs;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// listPref2 (default 50) is the most events to keep; it reaches doInBackground as args[0].
		String ListPreference = preferences.getString("listPref2", "50");

		new Aggiornamento().execute(ListPreference);
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void SetNotifica(String ultimo_terremoto) {
		
		// The argument has the form "date time@magnitude°, place", so index 0 goes into the title
		// and index 1 becomes the body text.
		String[] dati1=ultimo_terremoto.split("@");
        
        intent_ritorno = new Intent(getApplicationContext(),TerremotoActivity.class);
		
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int icon = R.drawable.notification;
        CharSequence tickerText = "Nuova scossa"; 
          long when = System.currentTimeMillis();
        notification = new Notification(icon, tickerText, when);      
        CharSequence contentTitle = dati1[0]+" Nuovo terremoto"; 
        CharSequence contentText = dati1[1];
        
        // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and refreshes its extras
        // if it already exists.
        pendingIntent_notifica=PendingIntent.getActivity(getApplicationContext(), 0, intent_ritorno, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, pendingIntent_notifica);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        CheckboxPreference=prefs.getBoolean("checkboxPref_sonoro", false);
        ringtonePreference=prefs.getString("ringtonePref", "DEFAULT_RINGTONE_URI");
        
  		// Vibration is always requested; sound is added only when checkboxPref_sonoro is set.
  		notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (CheckboxPreference)
        {
        	// The literal "DEFAULT_RINGTONE_URI" is both the fallback when ringtonePref is unset
        	// and a marker for the system default sound; any other value is parsed as a ringtone
        	// URI.
        	if(ringtonePreference.compareTo("DEFAULT_RINGTONE_URI")!=0)
        	{
	        	notification.sound = Uri.parse(ringtonePreference);
        	}
        	else
        	{
        		notification.defaults |= Notification.DEFAULT_SOUND;
        	}
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL; // faccio cancellare
        // la notifica quando clicco. 
        mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Sends a POST with 20-second connect and read timeouts and returns the whole response body as
	 * a string; on an I/O failure it returns the text "errore connessione", which the caller
	 * treats as its error marker.
	 */
	public static String getXML(String url) {
		String line = "errore connessione";

		try {

			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			line = EntityUtils.toString(httpEntity);

		} catch (UnsupportedEncodingException | MalformedURLException e1) {

		} catch (IOException e1) {
		}

		return line;
	}
	
	/**
	 * Reads the GET response in 2,000-char chunks and concatenates them; it returns "errore
	 * connessione" when the connection fails, when the status is not 200 or when reading fails.
	 */
	private String DownloadText(String URL)
  	{	
          int BUFFER_SIZE=2000;
          InputStream in = null;
          try {
                  in = OpenHttpConnection(URL);
          } catch (IOException e1) {
                  e1.printStackTrace();
                  return "errore connessione";
          }
          // risposta diversa da HTTP 200
          if (in == null)
                  return "errore connessione";

          InputStreamReader isr = new InputStreamReader(in);
          int charRead;
          String str = "";
          char[] inputBuffer = new char[BUFFER_SIZE];         
          try {
                  while ((charRead = isr.read(inputBuffer))>0)
                  {                                   
                          String readString = String.copyValueOf(inputBuffer, 0, charRead);
                          str += readString;
                          inputBuffer = new char[BUFFER_SIZE];
                  }
                  in.close();
          } catch (IOException e) {
                  e.printStackTrace();
                  try { in.close(); } catch (IOException e2) { }
                  return "errore connessione";
          }    
          return str;    
  	}	

	/**
	 * Returns the response stream only for HTTP 200 and null for any other status; any exception
	 * while connecting is rethrown as a single IOException.
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException {
          InputStream inputStream = null;
          URL url = new URL(strURL);
          URLConnection conn = url.openConnection();

          try{
                  HttpURLConnection httpConn = (HttpURLConnection)conn;
                  httpConn.setAllowUserInteraction(false);
                  httpConn.setInstanceFollowRedirects(true);
                  httpConn.setRequestMethod("GET");
                  httpConn.connect();
                  int responseCode = httpConn.getResponseCode();
                  if (responseCode == HttpURLConnection.HTTP_OK){
                          inputStream = httpConn.getInputStream();
                  }
          }
          catch (Exception ex){
        	  throw new IOException("errore connessione");
          }
          return inputStream;
  	}
	
	private class Aggiornamento extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
       	
        }

        @Override
        protected String doInBackground(String... args) {
                
            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// The query asks for the current year with up to 450 records per page.
				str=getXML("http://www.portaleabruzzo.com/nav/terremoti_elenco.asp?anno="+Calendar.getInstance().get(Calendar.YEAR)+"&mese=0&giorno=0&il_distretto=0&RecordXPagina=450&forza=0#");
				if (str=="errore connessione"){
					return "errore connessione";
				}
                else
                {
                		risultato_ricerca="";
                		// Each piece after the first starts with one event's left-aligned place
                		// cell; index 0 is the page before the table and is skipped by starting at
                		// 1.
                		dati1=str.split("<td align=\"left\">");
                		
                		//esclusione se < preferenza
                		ListPreference = preferences.getString("listPref", "2");
                		min=Double.parseDouble(ListPreference);
        				ListPreference_check = preferences.getBoolean("checkboxPref", false);
        	        	// With the magnitude filter off the threshold drops to -1.0, so in
        	        	// practice no event is excluded.
        	        	if(!ListPreference_check)
        	        	{
        	        		min=-1.0;
        	        	} 
        	        	i=1;
                		esclusi=0;
                		// Excluded rows widen the bound so that up to args[0] events are kept:
                		// with 50 requested and 3 below the threshold, up to 53 rows are read. The
                		// last piece of the split is never read.
                		while(i<=Integer.parseInt(args[0])+esclusi && i<=dati1.length-2)
                        {
                			dati3=dati1[i].split("<");
                    		dove=dati3[0].trim();
                    		// A blank place is labelled as a foreign country or sea; longer names
                    		// are cut to their first 20 characters.
                    		if (dove.compareTo("")==0) { dove="Paese estero o mare"; }
                    		else if (dove.length()>20) {dove=dove.substring(0,20);}
                    		
                    		// The third piece after the centred 11px cells is split on '>' and
                    		// read by position: 1 date, 2 time, 4 magnitude, 6 depth, 11
                    		// coordinates, each cut at the next '<'.
                    		dati2=dati1[i].split("<td align=\"center\"><span style=\"font-size:11px\"");
            	    		dati2=dati2[2].split(">");
                        	dati3=dati2[4].split("<");
                        	// The page writes decimals with a comma, so it is swapped for a dot
                        	// before parsing; depth gets the same treatment below.
                        	grado=Double.parseDouble(dati3[0].replace(",","."));
                        	//ESCLUSIONE
                        	if (grado<min)
                        	{
                        		esclusi=esclusi+1;
                        		
                        	}
                        	else
                        	{
	                        	//salvo dati inseriti
	                        	dati3=dati2[1].split("<");
	                        	data_g=dati3[0].split("/");
	                        	dati3=dati2[2].split("<");
	                        	// The non-breaking-space entities are stripped and only hours and
	                        	// minutes are kept, so "12:34:56" becomes "12:34".
	                        	ora=dati3[0].replace("&nbsp;&nbsp;", "").split(":");
	                        	dati3=dati2[6].split("<");
	                        	km=dati3[0].replace(",",".");
	                        	
	                        	//coordinate
                        		dati3=dati2[11].split("<");
                        		// The coordinate cell holds "lat, lon"; splitting on the comma and
                        		// trimming gives the two values.
                        		dati3=dati3[0].split(",");
                        		lat=dati3[0].trim();
                        		lon=dati3[1].trim();
	                        		
	                        	
	                        	// Each kept event becomes "date time@lat@lon@km@magnitude@place#",
	                        	// with the three date parts written in reverse order and the
	                        	// magnitude in Double form such as "3.0".
	                        	risultato_ricerca=risultato_ricerca+data_g[2]+"/"+data_g[1]+"/"+data_g[0]+" "+ora[0]+":"+ora[1]+"@"+lat+"@"+lon+"@"+km+"@"+grado+"@"+dove+"#";
	                        			
                        	}
	                	i++;
                     	}
                }
		return risultato_ricerca;
        }

        @Override
        protected void onPostExecute(String risultato) {
	
			// Only the first record of each list is compared, so a change in later events alone
			// does not notify.
			if (risultato.compareTo("errore connessione")!=0)
			{
				try
				{
					//prendo dalle "preferenze" l'ultimo dato salvato
					prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
					// The "---" default differs from any record, so the first successful update
					// with nothing stored saves the list and notifies.
					textData = prefs.getString(TEXT_DATA_KEY, "---");
					String[] dati1=textData.split("#");
					String[] dati2=risultato.split("#");
					//se ho un nuovo terremoto, inserisco i nuovi dati
					if(dati1[0].compareTo(dati2[0])!=0)
					{
						SharedPreferences.Editor editor = prefs.edit();

						editor.putString(TEXT_DATA_KEY, risultato);
						editor.commit();
						
						//notifica
		                dati1=dati2[0].split("@");
		                // Fields 0, 4 and 5 of the newest record are its date and time, magnitude
		                // and place.
		                SetNotifica(dati1[0]+"@"+dati1[4]+"°, "+dati1[5]);
					}
				}
	        	catch(Exception e)
	        	{
	        	}
			}
		}
	}
}
