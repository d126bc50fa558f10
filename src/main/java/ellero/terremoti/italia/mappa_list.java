/*
 * Shows a list of earthquakes as coloured map markers, one overlay per magnitude band, around a
 * centre passed in the starting intent. onCreate builds the layout, map, GPS listener and the four
 * overlays, then runs WebRicerca, whose onPostExecute reads VariabiliGlobali.Ultima_ricerca into
 * markers and calls costruisci_lista to centre the map once. Tapping a marker fills the bottom
 * panel with its title, magnitude and distance from ultima_posizione and stores the quake in
 * VariabiliGlobali.selezionato, which the activity opened by tapping the panel can read. The
 * location listener, the follow-position button and costruisci_lista coordinate through the shared
 * fields ultima_posizione, agg and three 0/1 flags. Static and private HTTP helpers return the
 * body text or the string "errore connessione".
 */
package ellero.terremoti.italia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class mappa_list extends MapActivity {
	TextView Idata,Imagnitudo,Idistanza;
	LinearLayout sotto;
	String distanza_string;
	float width;
	/**
	 * Each flag holds 0 or 1: flag_mia_posizione=1 makes the map follow new fixes,
	 * flag_centra_mappa=1 lets the next costruisci_lista centre on the intent coordinates, and
	 * flag_listView=1 allows the listener to call costruisci_lista again.
	 */
	int flag_mia_posizione,flag_centra_mappa,flag_listView;
	ProgressBar progress;
	Typeface bold,normal;
	int i;
	Drawable drawable;
	ImageView mia_posizione;
	/**
	 * centro_x is the latitude and centro_y the longitude of the initial centre; distanza holds
	 * the last computed distance in metres.
	 */
	double centro_x,centro_y,distanza;
	String[] dati1;
	String coordinate;
	String temp_nome_overlay;
	/**
	 * Latitude and longitude in degrees of the last tapped marker, kept so that later fixes can
	 * refresh its distance.
	 */
	Double temp_x,temp_y;
	SharedPreferences prefs;
	String textData;
	private static final String MY_PREFERENCES = "MyPref";
	private static final String TEXT_DATA_KEY = "textData";
	Location ultima_posizione,dest;
	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	List<Overlay> mapOverlays;
	List<Overlay> overlays;
	LocationManager locationManager;
	Double geoLat,geoLng,geoLat2,geoLng2;
	MapController mapController;
	HelloItemizedOverlay itemizedoverlay_rosso,itemizedoverlay_giallo,itemizedoverlay_verde,itemizedoverlay_nero;
	GeoPoint point;
	OverlayItem overlayitem;
	/**
	 * Links each marker to its quake so that onTap can publish the selection.
	 */
	HashMap<OverlayItem,Terremoto> terremoti_marker=new HashMap<OverlayItem,Terremoto>();
	/**
	 * Counts location updates modulo 10 so the list is rebuilt only periodically.
	 */
	int agg;
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			ultima_posizione=location;
			if (flag_mia_posizione==1){
	    		// GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6: 45.4642
	    		// becomes 45464200.
	    		geoLat=ultima_posizione.getLatitude()*1E6;
		    	geoLng=ultima_posizione.getLongitude()*1E6;						    	
		    	GeoPoint point = new GeoPoint(geoLat.intValue(),geoLng.intValue());
		    	mapController.animateTo(point);
	    	}
			// The distance to the selected quake is refreshed only while the bottom panel is shown.
			if (sotto.getVisibility()==View.VISIBLE){
				distanza_string=calcola_distanza(temp_x,temp_y);
				Idistanza.setText(distanza_string);
			}
			// la lista viene ricostruita una volta ogni 10 aggiornamenti di posizione
			if (flag_listView==1 && agg==0)
		    	costruisci_lista();
			// agg starts at 0, so while flag_listView is 1 a rebuild happens on the first fix,
			// then on the 11th, 21st and so on.
			agg=(agg+1)%10;
		}
		// Every change in provider state shows a short toast naming the provider.
		public void onProviderDisabled(String provider) {
			Toast.makeText(mappa_list.this,"onProviderDisabled " + provider, Toast.LENGTH_SHORT).show();
		}
		public void onProviderEnabled(String provider) {
			Toast.makeText(mappa_list.this,"onProviderEnabled " + provider, Toast.LENGTH_SHORT).show();
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {Toast.makeText(mappa_list.this,"onStatusChanged " + provider + " status: " + status, Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Intent intent_mappa = getIntent();
		
    	super.onCreate(savedInstanceState);
        
    	// The title bar must be removed before setContentView; Android rejects this call once
    	// content exists.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.lista);
    	Display display = getWindowManager().getDefaultDisplay();
		width=display.getWidth();
		ImageView titolo=(ImageView)findViewById(R.id.Ititolo1);
		titolo.getLayoutParams().width = (int) width;
		// Keeps the banner at the 1280:163 ratio; a 720-pixel screen gives 720/1280*163 = 91.68,
		// cast to 91.
		titolo.getLayoutParams().height = (int)((width/1280.)*163.);	    	
		
		coordinate=intent_mappa.getStringExtra(".num_ricerche");
		dati1=coordinate.split("@");
		
		centro_x=Double.parseDouble(dati1[0]);
		centro_y=Double.parseDouble(dati1[1]);
		normal = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
		bold = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
		progress=(ProgressBar)findViewById(R.id.progressBar2);
		sotto=(LinearLayout)findViewById(R.id.RLayout_sotto);
		sotto.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				sotto.setVisibility(View.GONE);
				// Returning true consumes the long press, so the click listener does not open the
				// details when the finger is released.
				return true;
							}
						});
		sotto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent_energia = new Intent(getApplicationContext(),EnergiaEquivalente.class); 
				startActivity(intent_energia);
								}
							});
		flag_mia_posizione=0;
		prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
		textData = prefs.getString(TEXT_DATA_KEY, "---");
		
		Idata=(TextView)findViewById(R.id.Tdata);
		Idata.setTypeface(bold);
		Imagnitudo=(TextView)findViewById(R.id.Tmagnitudo);
		Imagnitudo.setTypeface(normal);
		Idistanza=(TextView)findViewById(R.id.Tdistanza);
		Idistanza.setTypeface(bold);
		// Hidden until a marker is tapped; the long-press listener hides it again.
		sotto.setVisibility(View.GONE);
		// The first costruisci_lista centres the map, and flag_listView stays 0 until then, so
		// fixes arriving earlier cause no rebuild.
		flag_centra_mappa=1;
		flag_listView=0;
		mapView = (MapView) findViewById(R.id.mapView);
		mapController=mapView.getController();
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true);
        mapController.setZoom(13); // Zoom 1 is world view
        myLocationOverlay = new MyLocationOverlay(this, mapView);
        overlays = mapView.getOverlays();
        overlays.add(myLocationOverlay);
        myLocationOverlay.enableMyLocation();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The toast only warns the user; updates are still requested, and a 0 ms, 0 m minimum
		// means every GPS fix reaches the listener.
		if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
			 Toast.makeText(this, "Il GPS è attualmente disabilitato. E' possibile abilitarlo dal menu impostazioni." , Toast.LENGTH_LONG).show();
         locationManager.requestLocationUpdates(
        		LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        mapOverlays = mapView.getOverlays();
        // One overlay per magnitude band, each drawing its own marker image.
        drawable = this.getResources().getDrawable(R.drawable.rossa);
        itemizedoverlay_rosso = new HelloItemizedOverlay(drawable,this);
        drawable = this.getResources().getDrawable(R.drawable.gialla);
        itemizedoverlay_giallo = new HelloItemizedOverlay(drawable,this);
        drawable = this.getResources().getDrawable(R.drawable.verde);
        itemizedoverlay_verde = new HelloItemizedOverlay(drawable,this);
        drawable = this.getResources().getDrawable(R.drawable.nero);
        itemizedoverlay_nero = new HelloItemizedOverlay(drawable,this);
         // The argument is ignored because doInBackground returns an empty string without reading
         // it.
         new WebRicerca().execute("prova");
        agg=0;
        mia_posizione = (ImageView)findViewById(R.id.mia_posizione);
		mia_posizione.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles follow mode. Turning it on jumps to the last known GPS or network fix,
				// if there is one, and rebuilds the list once the map has been built.
				if (flag_mia_posizione==0){
					mia_posizione.setImageResource(R.drawable.posizione_si);
					flag_mia_posizione=1;
					cerca_mia_posizione();
						if (ultima_posizione!=null){
							
							geoLat=ultima_posizione.getLatitude()*1E6;
							geoLng=ultima_posizione.getLongitude()*1E6;						    	
							GeoPoint point = new GeoPoint(geoLat.intValue(),geoLng.intValue());
							mapController.animateTo(point); 
					    }
					
					if (ultima_posizione!=null && flag_listView==1)
						    	costruisci_lista();
				}
				else{
					
					mia_posizione.setImageResource(R.drawable.posizione_no);
					flag_mia_posizione=0;
				}
				
		  }
		});
	}
	
	/**
	 * GPS updates and the location overlay stop while the activity is hidden; onResume starts them
	 * again.
	 */
	public void onPause() {
		super.onPause();
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			myLocationOverlay.disableMyLocation();
		}
	}
	protected void onResume() {
		super.onResume();
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		myLocationOverlay.enableMyLocation();
		
		// getLastFix can return null, leaving the distance shown as "---" until a fix arrives.
		ultima_posizione=myLocationOverlay.getLastFix();
		
	 }
	
	/**
	 * Rounds to p decimal places by scaling: getRound(3.14159, 2) gives round(314.159) = 314, then
	 * 314 / 100 = 3.14.
	 */
	public static double getRound(double n, int p) {
		  return (Math.round(n * Math.pow(10, p)) / Math.pow(10, p));
	}

	/**
	 * Refreshes ultima_posizione, hides the spinner and centres on the intent coordinates only on
	 * its first call, because flag_centra_mappa is then cleared.
	 */
	void costruisci_lista(){
		cerca_mia_posizione();
		progress.setVisibility(ProgressBar.GONE);//invisibile
		 if (flag_centra_mappa==1){
			geoLat=centro_x*1E6;
	    		geoLng=centro_y*1E6;						    	
	    		GeoPoint point = new GeoPoint(geoLat.intValue(),geoLng.intValue());
	    		mapController.setCenter(point);
	    	}
		flag_centra_mappa=0;
		flag_listView=1;
		
	}
	
	
	/**
	 * Returns the distance from ultima_posizione to (x, y) as text, and also overwrites the fields
	 * dest, distanza and distanza_string. distanceTo returns metres, and kilometres are truncated:
	 * 850.7 gives "850 m" and 12 987 gives "12 km". With no fix the result is "---".
	 */
	private String calcola_distanza (double x,double y ){
		if (ultima_posizione!=null){
				dest = new Location("reverseGeocoded");
		     	dest.setLatitude(x);
		     	dest.setLongitude(y);
		     	distanza=ultima_posizione.distanceTo(dest);
		     	if (distanza<1000)
		     		distanza_string=(int)distanza+" m";
		     	else{
		     		distanza_string=(int)(distanza/1000)+" km";
		     	}
		}
		else distanza_string="---";
		
		return distanza_string;
		
	}
	
	    
	/**
	 * Keeps its items in its own list; populate() must run after every change so ItemizedOverlay
	 * re-reads size() and createItem().
	 */
	public class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;
	
		public HelloItemizedOverlay(Drawable defaultMarker,Context context) {
			// boundCenterBottom puts the bottom centre of the marker image on the quake point.
			super(boundCenterBottom(defaultMarker));
		    mContext = context;
		}
	  
	  	public void addOverlay(OverlayItem overlay) {
	  		mOverlays.add(overlay);
	  		populate();
	  	}
	  	
	  	protected OverlayItem createItem(int i) {
	  		return mOverlays.get(i);
	  	}
	  	 public void removeOverlay(OverlayItem overlay) {
	         mOverlays.remove(overlay);
	         populate();
	     }
	
		public int size() {
			return mOverlays.size();
	  	}
		
	  	public void clear() {
			mOverlays.clear();
		    populate();
		  }

		/**
		 * Turns follow mode off so the next fix cannot pan away from the tapped quake. The title
		 * is split on '-' and its second piece is shown: "A-B-C" shows "B", while a title without
		 * '-' is shown whole. The text is then cut to 22 characters. This reuses the field dati1.
		 * Returning true consumes the tap.
		 */
		@Override
		protected boolean onTap(int index) {
			flag_mia_posizione=0;
			mia_posizione.setImageResource(R.drawable.posizione_no);
		    OverlayItem item = mOverlays.get(index);
			sotto.setVisibility(View.VISIBLE);
			temp_nome_overlay=item.getTitle();
			dati1=temp_nome_overlay.split("-");
		    if (dati1.length!=1)
		    	temp_nome_overlay=dati1[1];
			
		    if (temp_nome_overlay.length()>22)
				temp_nome_overlay=temp_nome_overlay.substring(0, 22);
			Idata.setText(temp_nome_overlay);
			
			// Converts microdegrees back to degrees for calcola_distanza and for later refreshes
			// from the listener.
			temp_x=item.getPoint().getLatitudeE6()/1e6;
			temp_y=item.getPoint().getLongitudeE6()/1e6;
			
			distanza_string=calcola_distanza(temp_x,temp_y);
			
			Idistanza.setText(distanza_string);
			Imagnitudo.setText(item.getSnippet()+"°");
			VariabiliGlobali.selezionato=terremoti_marker.get(item);
			 return true;
			}
			
	 }
	
	/**
	 * doInBackground returns "", which differs from "errore connessione", so onPostExecute takes
	 * the marker branch and builds markers from data already in VariabiliGlobali.Ultima_ricerca.
	 */
	private class WebRicerca extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return "";
		}

		@Override
		protected void onPostExecute(String risultato) {
			if (risultato != "errore connessione") {
				
				
				// PUNTI MAPPA
				itemizedoverlay_nero.clear();itemizedoverlay_rosso.clear();
				itemizedoverlay_giallo.clear();itemizedoverlay_verde.clear();
				// Bands by magnitude: up to 3 is green, above 3 up to 4 is yellow, above 4 up to 5
				// is red, above 5 is black; so 4.2 lands in the red overlay. Each item goes into
				// at most one overlay.
				for(i=0;i<VariabiliGlobali.Ultima_ricerca.size();i++){
					geoLat2=Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getLat())*1E6;
					geoLng2=Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getLon())*1E6;						    	
					point = new GeoPoint(geoLat2.intValue(),geoLng2.intValue());
					overlayitem = new OverlayItem(point, VariabiliGlobali.Ultima_ricerca.get(i).getData(), VariabiliGlobali.Ultima_ricerca.get(i).getGrado());
					terremoti_marker.put(overlayitem, VariabiliGlobali.Ultima_ricerca.get(i));
					if (Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getGrado())<=3.)
						itemizedoverlay_verde.addOverlay(overlayitem);
					else if (Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getGrado())>3. && Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getGrado())<=4.)
							itemizedoverlay_giallo.addOverlay(overlayitem);
					else if (Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getGrado())>4. && Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getGrado())<=5.)
							itemizedoverlay_rosso.addOverlay(overlayitem);
					else if (Double.parseDouble( VariabiliGlobali.Ultima_ricerca.get(i).getGrado())>5.)
						itemizedoverlay_nero.addOverlay(overlayitem);
					
				}
		        // Clearing drops the location overlay too, so it is added back first (both lists
		        // came from mapView.getOverlays()) and drawn below the markers.
		        mapOverlays.clear();
		        overlays.add(myLocationOverlay);
		        myLocationOverlay.enableMyLocation();

		       
		        // Empty overlays are left out. Overlays added later are drawn on top, so black
		        // markers cover red, red cover yellow and yellow cover green.
		        if (itemizedoverlay_verde.size()!=0)
		        	mapOverlays.add(itemizedoverlay_verde);
		        if (itemizedoverlay_giallo.size()!=0)
			        mapOverlays.add(itemizedoverlay_giallo);
		        if (itemizedoverlay_rosso.size()!=0)
			        mapOverlays.add(itemizedoverlay_rosso);
		        if (itemizedoverlay_nero.size()!=0)
			        mapOverlays.add(itemizedoverlay_nero);
		        
		        // costruisci_lista sets flag_listView back to 1, and because flag_centra_mappa is
		        // still 1 from onCreate, this first call centres the map.
		        flag_listView=0;
		    	costruisci_lista();	
			}
			else showDialog(1);
			return;
		}
	}
	
	/**
	 * Prefers the last GPS fix and falls back to the network provider; ultima_posizione can still
	 * end up null.
	 */
	private void cerca_mia_posizione() {
		String locationProvider = LocationManager.GPS_PROVIDER;
		ultima_posizione = locationManager.getLastKnownLocation(locationProvider);
		if(ultima_posizione==null){
			locationProvider = LocationManager.NETWORK_PROVIDER;
			ultima_posizione = locationManager.getLastKnownLocation(locationProvider);
		}
		
	}
	
	
	/**
	 * Sends a POST with 20-second connect and read timeouts and returns the response body whatever
	 * its status code. If an IOException occurs, it returns "errore connessione".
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
		} catch (UnsupportedEncodingException e) {
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return line;
	}
	
	/**
	 * Reads the whole stream in chunks of at most 2000 characters and returns the text. If the
	 * connection cannot be opened, the status is not 200 or reading fails, it returns "errore
	 * connessione".
	 */
	private String DownloadText(String URL) {
		int BUFFER_SIZE = 2000;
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
			while ((charRead = isr.read(inputBuffer)) > 0) {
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
	 * Returns the stream only for an HTTP 200 reply and null for any other status. Any failure
	 * while connecting is rethrown as an IOException with the message "errore connessione".
	 */
	private InputStream OpenHttpConnection(String urlString) throws IOException {
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		// A URL whose connection is not HTTP or HTTPS, such as file:, is rejected before anything
		// is sent.
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("errore connessione");
		
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			throw new IOException("errore connessione");
		}
		return in;
	}
	
	}
