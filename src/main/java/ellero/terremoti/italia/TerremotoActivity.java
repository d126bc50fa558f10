/*
 * Shows a list of recent earthquakes taken from one of two web listings, parsed from HTML in a
 * background task and cached in shared preferences as '#'-separated records of '@'-separated
 * fields, so a later launch can rebuild the list without the network. onCreate wires the controls
 * and tries the cache first, falling back to WebRicerca. WebRicerca picks the source and filters
 * from the default preferences, and onPostExecute hands the rows to costruisci_lista and records
 * the update time. costruisci_lista sorts by flag_ordinamento and binds rows whose taps pass the
 * chosen entry to other screens through VariabiliGlobali. onCreate also counts launches for a rate
 * prompt, and onResume periodically requests an interstitial ad.
 */
package ellero.terremoti.italia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import io.presage.Presage;
import io.presage.utils.IADHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Many fields here are written both by UI handlers and by WebRicerca.doInBackground on its worker
 * thread, so their values depend on which ran last.
 */
public class TerremotoActivity extends Activity {

	/**
	 * These fields serve as scratch state written by the background parse; costruisci_lista and
	 * its sorts keep their own loop index and pieces.
	 */
	Double min,grado;
	/**
	 * i walks the split HTML pieces; esclusi counts rows dropped below the minimum magnitude, so
	 * the loop bound grows and still keeps up to the requested number of rows.
	 */
	int i,esclusi;
	/**
	 * Read in doInBackground: the first holds the region checkbox, and in the first source branch
	 * it is reused for the magnitude filter checkbox.
	 */
	Boolean ListPreference_check,AltroFormato_check;
	/**
	 * Pieces of the HTML row currently being parsed; each split overwrites them.
	 */
	String[] dati1,dati2,dati3,dati4,ora,data_g;
	/**
	 * ListPreference holds the requested row count in onCreate, then the minimum magnitude or the
	 * region code in doInBackground; textData holds the cached result and later the launch
	 * counter.
	 */
	String km,lat,lon,ListPreference,textData,risultato_ricerca,min_pref,dove,str,ultimo_aggiornamento;
	SharedPreferences prefs;
	ListView List;
	HashMap<String, Object> TerremotoMap;
	Terremoto terremoto;
	SharedPreferences preferences;
	Button cerca;
	TextView data_luogo,magnitudo_km;
	ProgressBar progress;
	/**
	 * 0 sorts by download index (page order), 1 by magnitude descending; set by tapping the two
	 * header labels.
	 */
	int flag_ordinamento;
	ImageView info;
	/**
	 * The year used in both download URLs comes from the moment this activity object was created.
	 */
	Calendar Now = Calendar.getInstance();
	
	/**
	 * Holds the cached result string written by doInBackground and read by
	 * costruisci_lista_da_file.
	 */
	private static final String MY_PREFERENCES = "MyPref";
	private static final String TEXT_DATA_KEY = "textData";
	
	/**
	 * Holds the launch counter, as text, that drives the rate prompt (dialog 4).
	 */
	private static final String MY_PREFERENCES_PUBBLICITA = "MyPref_pubblicita";
	private static final String TEXT_DATA_KEY_PUBBLICITA = "textData_pubblicita";
	
	/**
	 * Holds the formatted time of the last successful download, shown by dialog 3.
	 */
	private static final String MY_PREFERENCES_AGGIORNAMENTO = "MyPref5";
	private static final String TEXT_DATA_KEY_AGGIORNAMENTO = "textData5";
	/**
	 * Starting at 3 means the first onResume raises it to 4, so the second resume is the first one
	 * that requests an ad.
	 */
	private int pubb_vista=3;

	/**
	 * The cookie notice reappears on every start until its neutral button is pressed; dismissing
	 * it another way leaves isFirstRun true.
	 */
	@Override
	public void onStart() {

		super.onStart();

		final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
		
		if (settings.getBoolean("isFirstRun", true)) {



			new AlertDialog.Builder(this)
			.setTitle("Cookies")
			.setMessage(getString(R.string.cookies_body))
			.setNeutralButton(getString(R.string.cookies_close), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					settings.edit().putBoolean("isFirstRun", false).commit();
				}
			}).show();

		}

	}

	/**
	 * Sets up the screen, then either shows the cached list or starts a download, and finally
	 * advances the launch counter.
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		// The banner is stretched to the screen width keeping a 1280:163 ratio; for example a
		// width of 720 gives a height of 720/1280*163 = 91.6875, truncated to 91.
		double width = display.getWidth(); 
		
		ImageView titolo = (ImageView)findViewById(R.id.Ititolo1);
		titolo.getLayoutParams().width=(int) width;
		titolo.getLayoutParams().height=(int) (width/1280*163);
		
			// The ad SDK is started here so that onResume's later ad requests have a context.
			Presage.getInstance().setContext(getBaseContext());
			Presage.getInstance().start();
			
		
		flag_ordinamento=0;
		List=(ListView) findViewById(R.id.ListView);
		progress=(ProgressBar)findViewById(R.id.progressBar1);
		cerca=(Button)findViewById(R.id.Bcerca);
		info=(ImageView)findViewById(R.id.Iinfo);
		data_luogo=(TextView)findViewById(R.id.Tdata_e_luogo);
		magnitudo_km=(TextView)findViewById(R.id.Tmagnitudo_km);
		
		// The search button always downloads again using the row count preference (default "50");
		// progress stays visible until costruisci_lista or onPostExecute hides it.
		cerca.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {
	        	// This local ListPreference shadows the field of the same name; only the local is
	        	// passed to the task.
	        	preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    		String ListPreference = preferences.getString("listPref2", "50");
	    		progress.setVisibility(View.VISIBLE);
	    		info.setVisibility(View.GONE);
	    		new WebRicerca().execute(ListPreference);
	        }
	         
	    });
		
		// Each navigation to another screen increments VariabiliGlobali.visualizzazioni.
		info.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {
	        		VariabiliGlobali.visualizzazioni++;
	                Intent settingsActivity = new Intent(getBaseContext(),
	                                Preferences.class);
	                startActivity(settingsActivity);
	        
	        }
	         
	    });
		
		// Re-sorting uses the in-memory last result when it has rows, otherwise rebuilds from the
		// cache; if the cache cannot be read the list is left as it was.
		magnitudo_km.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {
	        	flag_ordinamento=1;
				
	        	if (VariabiliGlobali.Ultima_ricerca.size()!=0)
	        		costruisci_lista(VariabiliGlobali.Ultima_ricerca);
	        	else
		        	costruisci_lista_da_file();
	        	progress.setVisibility(View.GONE);
	    		info.setVisibility(View.VISIBLE);
	        
	        }
	         
	    });
		
		// Same as the magnitude header, but restores download order.
		data_luogo.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {
	        	flag_ordinamento=0;
				
	        	if (VariabiliGlobali.Ultima_ricerca.size()!=0)
	        		costruisci_lista(VariabiliGlobali.Ultima_ricerca);
	        	else
		        	costruisci_lista_da_file();
				
	        	progress.setVisibility(View.GONE);
	    		info.setVisibility(View.VISIBLE);
	        
	        }
	         
	    });
		
		
		// A stored result lets the list appear without the network; when it cannot be used, the
		// list is cleared and a download starts with an explanatory toast.
		prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
		textData = prefs.getString(TEXT_DATA_KEY, "---");
		
		if (textData!="---"){
			if (costruisci_lista_da_file()){	
				progress.setVisibility(View.GONE);
	    		info.setVisibility(View.VISIBLE);
			}
			else{
				progress.setVisibility(View.VISIBLE);
				// Clearing the adapter removes stale rows while the download runs.
				List.setAdapter(null);
	        	preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    		ListPreference = preferences.getString("listPref2", "50");
	    		
	    		Toast.makeText(getApplicationContext(), 
	    				"Novità\ntenendo premuto un item della lista, potete vedere la potenza equivalente (espressa in kg di TNT) del sisma."
	    				, Toast.LENGTH_LONG).show();
	    		new WebRicerca().execute(ListPreference);
			}
		}
		else{
			progress.setVisibility(View.VISIBLE);
			List.setAdapter(null);
        	preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    		ListPreference = preferences.getString("listPref2", "50");
    		
    		Toast.makeText(getApplicationContext(), 
    			"L'operazione di recupero dati può richiedere qualche momento, si consiglia di vedere la pagina delle opzioni accessibile dal menù nell'attesa"
    				, Toast.LENGTH_LONG).show();
    		new WebRicerca().execute(ListPreference);
		}
		
		prefs = getSharedPreferences(MY_PREFERENCES_PUBBLICITA, MODE_PRIVATE);
		textData = prefs.getString(TEXT_DATA_KEY_PUBBLICITA, "7");
		// The counter cycles through each onCreate: the default "7" is stored as 8 on first run,
		// climbs to 20, where the rate prompt shows, then restarts at 1. A non-numeric stored
		// value would throw here.
		int numero_visualizzazioni=Integer.parseInt(textData);
		// At 20 the rate prompt is shown and the counter restarts at "1", so the prompt returns
		// after about twenty more launches.
		if (numero_visualizzazioni==20){
			showDialog(4);
			SharedPreferences.Editor editor = prefs.edit();
	    	editor.putString(TEXT_DATA_KEY_PUBBLICITA, "1");
	    	editor.commit();
		}
		else{
			numero_visualizzazioni++;
			SharedPreferences.Editor editor = prefs.edit();
	    	editor.putString(TEXT_DATA_KEY_PUBBLICITA, ""+numero_visualizzazioni);
	    	editor.commit();
		}
		
		
	}

	/**
	 * Trace: pubb_vista 3 becomes 4 on the first resume; on the next resume 4 is a multiple of 4,
	 * so an ad is requested if fewer than three interstitials have been shown this process.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (pubb_vista%4==0){
			if (VariabiliGlobali.interstatial_visto<3){
		   	 	// Only onAdFound advances pubb_vista, so when no ad is found the next resume asks
		   	 	// again; once three ads were found, pubb_vista stays a multiple of 4 and no
		   	 	// further requests are made.
		   	 	Presage.getInstance().adToServe("interstitial", new IADHandler() {
			   	    @Override
			   	    public void onAdNotFound() {
			   	    }
	
			   	    @Override
			   	    public void onAdFound() {
			   	    	VariabiliGlobali.interstatial_visto++;	
			   	    	pubb_vista++;
			   	    }
		
			   	    @Override
			   	    public void onAdClosed() {
			   	    }
			   	});
	        }
		}
		else
			pubb_vista++;
	}

	/**
	 * Rebuilds the list from the cached string. Returns false when nothing is cached or on any
	 * exception; an empty cache string, for example, splits into one record with a single field,
	 * so reading field 2 throws and the caller downloads instead.
	 */
	public boolean costruisci_lista_da_file(){
		try{
			
			prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
			textData = prefs.getString(TEXT_DATA_KEY, "---");
			if (textData!="---"){
				ArrayList<Terremoto> lista_salvata = new ArrayList<Terremoto>();
				
				String[] temp_dati=textData.split("#");
				for (int j=0;j<temp_dati.length;j++){
					// Fields in order: day, month, year, hour, minute, lat, lon, km, magnitude,
					// place, matching what doInBackground writes.
					String [] temp_terremoto = temp_dati[j].split("@");
					Calendar c1 = GregorianCalendar.getInstance(); 
					// Calendar months are zero-based, hence the minus 1; seconds and milliseconds
					// keep the current time's values because only five fields are set.
					c1.set(Integer.parseInt(temp_terremoto[2]), Integer.parseInt(temp_terremoto[1])-1, Integer.parseInt(temp_terremoto[0]), Integer.parseInt(temp_terremoto[3]), Integer.parseInt(temp_terremoto[4]));
				    Date giorno = c1.getTime(); 
					// j, the position in the cache, becomes the index, so sorting by index
					// restores the stored order.
					Terremoto nuovo = new Terremoto(temp_terremoto[3]+":"+temp_terremoto[4]+" "+temp_terremoto[0]+"/"+temp_terremoto[1]+"/"+temp_terremoto[2]
								,temp_terremoto[5],temp_terremoto[6],temp_terremoto[7],temp_terremoto[8],temp_terremoto[9],giorno,j);
					
					lista_salvata.add(nuovo);
				}
				// Publishing the list globally lets the header sorts reuse it without reparsing.
				VariabiliGlobali.Ultima_ricerca=lista_salvata;
				costruisci_lista(lista_salvata);
				
				return true;
			}
			else
				return false; 
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Sorts the given list in place, so when it is VariabiliGlobali.Ultima_ricerca the global
	 * order changes too; click positions index this same sorted list, keeping rows and entries
	 * aligned.
	 */
	public void costruisci_lista(final ArrayList<Terremoto> lista_terremoti){
		
		ArrayList<Terremoto> dati_lista = new ArrayList<Terremoto>();
		
		if (flag_ordinamento==0){
			Comparator<Terremoto> comparator_data = new Comparator<Terremoto>() {
			    public int compare(Terremoto obj1, Terremoto obj2) {
			    	// Indices are small non-negative row numbers, so subtraction cannot overflow;
			    	// ascending index means source-page order.
			    	return obj1.getIndice() - obj2.getIndice();
			    }
			};
			Collections.sort(lista_terremoti, comparator_data);
		}
		else
			if (flag_ordinamento==1){
				// ordine decrescente di magnitudo (confronto testuale)
				Comparator<Terremoto> comparator_magnitudo = new Comparator<Terremoto>() {
				    public int compare(Terremoto obj1, Terremoto obj2) {
				    	return obj2.getGrado().compareToIgnoreCase(obj1.getGrado());
				    }
				};
				Collections.sort(lista_terremoti, comparator_magnitudo);
		}
		//costruisco la ListView
		
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		
		
		 for(int i=0;i<lista_terremoti.size();i++)  
	     {  
			 	Terremoto p = lista_terremoti.get(i);  
		        // A fresh map per row, so rows never share values even though the field is reused.
		        TerremotoMap = new HashMap<String, Object>();  
		        
		        TerremotoMap.put("Data",p.getData());
		        TerremotoMap.put("Lat", p.getLat());
		        TerremotoMap.put("Lon", p.getLon());
		        TerremotoMap.put("Km",p.getKm()+" km");
		        TerremotoMap.put("Grado",p.getGrado()+"°");
		        // Place names are capped at 35 characters for display.
		        if (p.getDove().length()>35)
		        	TerremotoMap.put("Dove",p.getDove().substring(0,35));
		        else
		        	TerremotoMap.put("Dove",p.getDove());
		        
		        data.add(TerremotoMap);
	     }
		 // Only these four keys are bound to the row layout; Lat and Lon stay unused by the
		 // adapter.
		 String[] from = {"Data", "Km","Grado","Dove"}; 
		 int[] to = {R.id.Tdata, R.id.Tkm,R.id.Tgrado,R.id.Tdove};  
		 // getView is overridden so the detail icon of each bound row gets a listener for that
		 // row's position; recycled views get their listener replaced on every bind.
		 SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), data,R.layout.item,
				    from, to){  
		        @Override  
		        public View getView(final int position, View convertView, ViewGroup parent)   
		        {  
		            View view = super.getView(position, convertView, parent);
		            ImageView mostra_dettagli = (ImageView) view.findViewById(R.id.ImostraDettagli);  
		            
		            mostra_dettagli.setOnClickListener(new View.OnClickListener(){
		                
		                @Override  
		                public void onClick(View v) {
		                	
		                    // position indexes the sorted list, which is also the adapter's order.
		                    terremoto = lista_terremoti.get(position);
		                    
		                    VariabiliGlobali.selezionato=terremoto;
		                    
		                    
		                    VariabiliGlobali.visualizzazioni++;
		                    Intent intent_energia = new Intent(getApplicationContext(),EnergiaEquivalente.class);
		            		startActivity(intent_energia);
		                }  
		            });  
		            
		            return view;  
		        }  
			};

		List.setAdapter(adapter);
		
		List.setTextFilterEnabled(true);
		List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				terremoto=lista_terremoti.get(position);
				VariabiliGlobali.visualizzazioni++;
				Intent intent_mappa = new Intent(getApplicationContext(),mappa_list.class);
        		// The map screen receives the coordinates as one "lat@lon" string.
        		intent_mappa.putExtra(".num_ricerche", terremoto.getLat()+"@"+terremoto.getLon());
        		startActivity(intent_mappa);
			}
		});
		
		List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				terremoto=lista_terremoti.get(position);
				VariabiliGlobali.selezionato=terremoto;
				VariabiliGlobali.visualizzazioni++;
				Intent intent_energia = new Intent(getApplicationContext(),EnergiaEquivalente.class);
        		startActivity(intent_energia);
				// Returning true consumes the long press, so the row's tap does not follow it.
				return true;
			}
		});
		
		
		 
		// Reaching here means rows were bound, so the spinner is hidden and the settings icon
		// restored.
		progress.setVisibility(View.GONE);
		info.setVisibility(View.VISIBLE);
		
	}
	
	 /**
	  * POSTs to the URL with 20-second connect and read timeouts and returns the whole body as
	  * text, whatever the status code; on the caught exceptions it returns the marker "errore
	  * connessione", which callers test for.
	  */
	 public static String getXML(final String url){
 		 
 		String line = "errore connessione";
 		 
 		try {
            final HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            final DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);            
            final HttpPost httpPost = new HttpPost(url);
            
            final HttpResponse httpResponse = httpClient.execute(httpPost);
            
            // Ottieni una risposta
            final HttpEntity httpEntity = httpResponse.getEntity();
 
            // With no charset declared by the response, EntityUtils decodes the body as
            // ISO-8859-1.
            line = EntityUtils.toString(httpEntity);
        
 		} catch (UnsupportedEncodingException e) { 
 		} catch (MalformedURLException e) { 
 		} catch (IOException e) { 
 		}
 		
 		return line;

	 }
	
	/**
	 * Ids: 1 no results, 2 download error, 3 last update time, 4 rate prompt. Callers use
	 * removeDialog before showDialog for 1 to 3 so this runs again: dialog 3's text embeds
	 * ultimo_aggiornamento when built, and dialogs 1 and 2 restore the settings icon here.
	 */
	@Override
	   protected Dialog onCreateDialog(int id) {
	      Dialog dialog;
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      switch(id) {
	      case 1:
	    	 builder.setTitle("Nessun risultato");
	    	 builder.setMessage("Non è stato trovato nessun risultato con i criteri selezionati");
	    	 info.setVisibility(View.VISIBLE);
	    	 
	    	 builder
			  	.setCancelable(false)
			  	.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		 				public void onClick(DialogInterface dialog,int id) {
		 					dialog.dismiss();
		 				}
			  	});
	    	 dialog= builder.create();
	    	 
	         break;
	      case 2:
	    	 builder.setTitle("Errore");
	    	 builder.setMessage("Impossibile scaricare i dati. Rete internet assente o sito di riferimento non disponibile. Riprovare più tardi");
	    	 info.setVisibility(View.VISIBLE);
	    	 
	    	 builder
			  	.setCancelable(false)
			  	.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		 				public void onClick(DialogInterface dialog,int id) {
		 					dialog.dismiss();
		 				}
			  	});
	    	 dialog= builder.create();
	    	 
	         break;
	      case 3:
		    	 builder.setTitle("Dati Aggiornati");
		    	 builder.setMessage("Ultimo aggiornamento effetuato in data/ora:\n\n"+ultimo_aggiornamento);
		    	 
		    	 builder
		    	 	.setCancelable(false)
				  	.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog,int id) {
			 					dialog.dismiss();
			 				}
				  	});
		    	 dialog= builder.create();
		    	 
		         break;
	      case 4:
	    	  	builder.setTitle(getString(R.string.info_video));
		    	builder.setMessage(getString(R.string.info_video_message));

		    	builder
		    		 .setCancelable(false)
				  	 .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog,int id) {
			 					dialog.dismiss();
			 				}
				  	})
				  	.setNegativeButton("Vota",new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog,int id) {
			 					// Opens this app's own store page via the market scheme and its
			 					// package name.
			 					Uri marketUri = Uri.parse("market://details?id="+getPackageName());

			 					Intent i = new Intent(Intent.ACTION_VIEW, marketUri);

			 					startActivity(i);
			 					dialog.dismiss();
			 				}
				  	});

		    	 dialog= builder.create();
	    	 
	    	 break;
	      default:
	         // Any other id yields no dialog.
	         dialog = null;
	      }
	      return dialog;
	   }
	
	/**
	 * Downloads the URL with GET and returns the body, or the marker "errore connessione" when the
	 * connection fails, the status is not 200, or reading fails midway.
	 */
	private String DownloadText(String URL) { 
		 int BUFFER_SIZE = 2000; 
		 InputStream in=null;
		 
		 try { in = OpenHttpConnection(URL); 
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
			 // read returns -1 at end of stream, ending the loop.
			 while ((charRead = isr.read(inputBuffer) )>0 ) { 
				 //---convert the chars to a String--- 
				 String readString = String.copyValueOf(inputBuffer, 0, charRead); 
				 str += readString; 
				 inputBuffer = new char[BUFFER_SIZE]; 
			 } 
			 
			 in.close(); 
		 } catch (IOException e) { 
			 e.printStackTrace();
			 // A partial body is discarded and replaced by the marker, so callers see a failure
			 // rather than truncated HTML.
			 try { in.close(); } catch (IOException e2) { }
			 str="errore connessione";
		 } 
		 return str; 

	 }
	 
	 /**
	  * Returns the body stream only for HTTP 200 and null for any other status; a non-HTTP URL or
	  * any error while connecting becomes an IOException carrying the marker text.
	  */
	 private InputStream OpenHttpConnection(String urlString) throws IOException { 
		 InputStream in = null; 
		 int response = -1; 
		 
		 URL url = new URL(urlString);
		 URLConnection conn = url.openConnection(); 
		 
		 if (!(conn instanceof HttpURLConnection)) throw new IOException("errore connessione");
		 
		 try{ HttpURLConnection httpConn = (HttpURLConnection) conn; 
			 httpConn.setAllowUserInteraction(false); 
			 httpConn.setInstanceFollowRedirects(true); 
			 httpConn.setRequestMethod("GET"); 
			 httpConn.connect(); 
			 response = httpConn.getResponseCode(); 
			 if (response == HttpURLConnection.HTTP_OK) { 
				 in = httpConn.getInputStream(); 
			 } 
		 } 
		 catch (Exception ex) {
			 throw new IOException("errore connessione");
		 } 
		 
		 return in; 
	 }
	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menu_main, menu);
	        return true;
	    }
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            // Shows the last successful download time, or "---" if none was saved.
	            case R.id.menu_opzione:
	                //get date from Shared Pref
	            	prefs = getSharedPreferences(MY_PREFERENCES_AGGIORNAMENTO, MODE_PRIVATE);
	            	ultimo_aggiornamento = prefs.getString(TEXT_DATA_KEY_AGGIORNAMENTO, "---");
	            	removeDialog(3);
	            	showDialog(3);
	                return true;
	            case R.id.menu_mail:
	            	VariabiliGlobali.visualizzazioni++;
	                Intent contatti = new Intent(getBaseContext(),
	                                info_contatti.class);
	    			startActivity(contatti);
	            	return true;
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	    }
	 
	 /**
	  * Downloads and parses the listing off the UI thread. args[0] is the requested row count as
	  * text; the result is null on network failure, empty when no row was kept, otherwise the
	  * parsed rows.
	  */
	 class WebRicerca extends AsyncTask<String, Void, ArrayList<Terremoto>> {
		 
		 protected void onPreExecute() {
		}
		
		protected ArrayList<Terremoto> doInBackground(String... args) {
			
			ArrayList<Terremoto> TerremotoList = new ArrayList<Terremoto>(); 
			
			//costruzione dell'indirizzo web
			preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			ListPreference_check= preferences.getBoolean("checkboxPref_regione", false);		
			AltroFormato_check= preferences.getBoolean("checkboxPref_italia", true);
			
			// With both checkboxes off, the first listing (whole year, up to 450 records per page)
			// is used; otherwise the second, which takes a region and an optional server-side
			// minimum magnitude.
			if (ListPreference_check==false && AltroFormato_check==false){
				str=getXML("http://www.portaleabruzzo.com/nav/terremoti_elenco.asp?anno="+Now.get(Calendar.YEAR)+"&mese=0&giorno=0&il_distretto=0&RecordXPagina=450&forza=0#");
				if (str=="errore connessione")
					return null;
				
				//analizza i dati
				
				risultato_ricerca="";
				//rilevo i tag <td align="left">
				dati1=str.split("<td align=\"left\">");
			
				// rilevo il grado minimo di magnitudo (default è 2.0)
				ListPreference = preferences.getString("listPref", "2");
				// With the filter enabled, min is the preference, so the default "2" gives 2.0.
				// Without it, -1.0 lets every parsed magnitude through.
				min=Double.parseDouble(ListPreference);
				ListPreference_check= preferences.getBoolean("checkboxPref", false);		
				if (ListPreference_check==false)
					min=-1.0;
		
				
				//costruisco la lista
				
				for (i=1,esclusi=0;i<=Integer.parseInt(args[0])+esclusi && i<=dati1.length-2;i++){
					
					//rilevo il luogo
					dati3=dati1[i].split("<");
					// An empty place gets a fixed label; others are cut to 20 characters before
					// being decoded.
					dove=dati3[0].trim();
					if (dove.compareTo("")==0)
						dove="Paese estero o mare";
					else
						if (dove.length()>20)
							dove=dove.substring(0, 20);
									
					// In the third centred-cell piece split on '>', the code reads the date from
					// [1], time from [2], magnitude from [4], km from [6] and "lat, lon" from
					// [11].
					dati2= dati1[i].split("<td align=\"center\"><span style=\"font-size:11px\"");
					dati2=dati2[2].split(">");
					
					//rilevo la scala magnitudo Richter
					dati3=dati2[4].split("<");
					// Decimal commas become dots, so "2,7" parses as 2.7.
					grado=Double.parseDouble(dati3[0].replace(",", "."));
					if (grado<min){
						esclusi++;
					}
					else{
						//salvo la data
						dati3=dati2[1].split("<");
						data_g=dati3[0].split("/");
						
						dati3=dati2[2].split("<");
						// Removes the padding entities, then splits "hh:mm" into hour and minute.
						ora=dati3[0].replace("&nbsp;&nbsp;", "").split(":");
					
						//rilevo i km dal epicentro
						dati3=dati2[6].split("<");
						km=dati3[0].replace(",", ".");
						
						//rilevo le coordinate
						dati3=dati2[11].split("<");
						dati3=dati3[0].split(",");
						lat=dati3[0].trim();
						lon=dati3[1].trim();
						
						
						//cerco caratteri speciali
						try {
							// Re-encoding as ISO-8859-1 and decoding as UTF-8 turns UTF-8 bytes
							// that were read one per character back into real characters;
							// Html.fromHtml then resolves HTML entities.
							dove = new String(dove.getBytes("ISO-8859-1"), "UTF-8");
							dove=Html.fromHtml(dove).toString();
						} catch (UnsupportedEncodingException e) {}
						
						
						//costruisco una stringa con i dati estratti
						risultato_ricerca+=data_g[0]+"@"+data_g[1]+"@"+data_g[2]+"@"+ora[0]+"@"+ora[1]+"@"+lat+"@"+lon+"@"+km+"@"+grado+"@"+dove+"#";
						

						// costruisco la listView
						Date giorno = new Date(Integer.parseInt(data_g[2])-1900,Integer.parseInt(data_g[1])-1,Integer.parseInt(data_g[0]),Integer.parseInt(ora[0]),Integer.parseInt(ora[1])); 
					    Terremoto nuovo_terremoto = new Terremoto(ora[0]+":"+ora[1]+" "+data_g[0]+"/"+data_g[1]+"/"+data_g[2],lat,lon,km,""+grado,dove,giorno,i);
						TerremotoList.add(nuovo_terremoto);
					}
				}
			}
			else{
				
				//rilevo il grado minimo di magnitudo (default è 2.0)
				min_pref = preferences.getString("listPref", "2");
				
				//rilevo la regione scelta
				if (ListPreference_check==false)
					ListPreference="0";
				else
					ListPreference = preferences.getString("listPref_regione", "5");
				
				// The magnitude filter checkbox decides whether the minimum goes to the server;
				// rows are not filtered here, so esclusi stays 0 and at most args[0] rows are
				// kept.
				if (preferences.getBoolean("checkboxPref", false)==false){
					str=DownloadText("http://www.resitalica.it/terremoti/ne_terremotiR_elenco.asp?RecordXPagina="+args[0]+"&anno="+Now.get(Calendar.YEAR)+"&mese=0&forza=0&provincia=0&regione="+ListPreference+"#");
					if (str==null || str.equals("errore connessione"))
						return null;
				}
				else{
					str=DownloadText("http://www.resitalica.it/terremoti/ne_terremotiR_elenco.asp?RecordXPagina="+args[0]+"&anno="+Now.get(Calendar.YEAR)+"&mese=0&forza="+min_pref.replace(".0", "")+"&provincia=0&regione="+ListPreference+"#");
					if (str==null || str.equals("errore connessione"))
						return null;
				}
				
				risultato_ricerca="";
				//rilevo i tag <td><b>
				
				
				dati1=str.split("<td><b>");
				
				
				min=Double.parseDouble(ListPreference);
					
				//costruisco la lista
				
				for (i=1,esclusi=0;i<=Integer.parseInt(args[0])+esclusi && i<=dati1.length-2;i++){				
						
						// After removing bold tags and splitting on '<', the code reads place from
						// [0], a second name from [3], date and time from [13], magnitude from
						// [16], distance from [18] and coordinates from [23].
						dati3=dati1[i].replaceAll("<b>","").replaceAll("</b>","").split("<");
						
						//rilevo il luogo
						dove=dati3[0].trim();
						
						dati4=dati3[3].split(">");
						// The place becomes "(first) second" before truncation to 20 characters.
						dove="("+dove+") "+dati4[1];
						
						if (dove.compareTo("")==0)
							dove="NN";
						else
							if (dove.length()>20)
								dove=dove.substring(0, 20);
						
						//rilevo la scala magnitudo Richter
						dati4=dati3[16].split(">");
						grado=Double.parseDouble(dati4[1].replace(",", "."));
		
						//salvo la data
						dati2=dati3[13].split(">");
						dati4=dati2[1].split(" ");
						data_g=dati4[0].split("/");
						// The time may use '.' or ':'; for example "9.05" splits into "9" and
						// "05", while "09:05" gives one piece and is split again on ':'.
						ora=dati4[1].split("\\.");
						
						
						if(ora.length==1)
							ora=dati4[1].split(":");
						
						//rilevo i km dal epicentro
						dati2=dati3[18].split(">");
						// Removes the unit and decimal comma, so "10,3 km" becomes "10.3".
						km=dati2[1].replace(",", ".").replace(" km", "");
						
						//rilevo le coordinate
						dati2=dati3[23].split(">");
						dati2=dati2[1].split(",");
						lat=dati2[0].trim();
						lon=dati2[1].trim();
						
						// Pads a one-digit hour, so "9" becomes "09".
						if (ora[0].length()==1)
							ora[0]="0"+ora[0];
						
						//cerco caratteri speciali
						try {
							dove = new String(dove.getBytes("ISO-8859-1"), "UTF-8");
							dove=Html.fromHtml(dove).toString();
						} catch (UnsupportedEncodingException e) {}
						
						
						//costruisco una stringa con i dati estratti
						risultato_ricerca+=data_g[0]+"@"+data_g[1]+"@"+data_g[2]+"@"+ora[0]+"@"+ora[1]+"@"+lat+"@"+lon+"@"+km+"@"+grado+"@"+dove+"#";
						
						// costruisco la listView
						Date giorno = new Date(Integer.parseInt(data_g[2])-1900,Integer.parseInt(data_g[1])-1,Integer.parseInt(data_g[0]),Integer.parseInt(ora[0]),Integer.parseInt(ora[1])); 
					    Terremoto nuovo_terremoto = new Terremoto(ora[0]+":"+ora[1]+" "+data_g[0]+"/"+data_g[1]+"/"+data_g[2],lat,lon,km,""+grado,dove,giorno,i);
						TerremotoList.add(nuovo_terremoto);
				}
			}
						
			// The cache is overwritten even when no row was kept; an empty string then fails to
			// parse on the next launch, which triggers a fresh download.
			SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(TEXT_DATA_KEY, risultato_ricerca);
			editor.commit();
			 
			
			
			return TerremotoList;
		}
			
		/**
		 * Runs on the UI thread: null shows the download error, an empty list the no-results
		 * dialog, and otherwise the rows are published, shown and the update time saved.
		 */
		protected void onPostExecute(final ArrayList<Terremoto> risultato) {
			if (risultato==null){
				progress.setVisibility(View.GONE);
				removeDialog(2);
				showDialog(2);
			}
			else
				if (risultato.size()==0){
					progress.setVisibility(View.GONE);
					removeDialog(1);
					showDialog(1);
				}
				else{
					// The old adapter is dropped before binding, and the global is updated so the
					// header sorts use these rows.
					List.setAdapter(null);
					VariabiliGlobali.Ultima_ricerca=risultato;
					costruisci_lista(risultato);
					//Save Date 
					prefs = getSharedPreferences(MY_PREFERENCES_AGGIORNAMENTO, MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// The timestamp is written only after a download, not when the list is built
					// from the cache or re-sorted.
					editor.putString(TEXT_DATA_KEY_AGGIORNAMENTO, DateFormat.getDateTimeInstance().format(new Date()));
					editor.commit();
				}
					
 		}
	 }
	
}
