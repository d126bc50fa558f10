/*
 * Shows the details of the earthquake held in VariabiliGlobali.selezionato: how many days ago it
 * happened, its time, date, magnitude, place and depth, a depth category, and its energy as TNT
 * mass and as Hiroshima bombs. onCreate reads the record's string fields, parses magnitude and
 * depth as doubles and fills the labels. Three private helpers turn the magnitude or the date into
 * display values. A tap on the map image starts mappa_list with the event's coordinates.
 */
package ellero.terremoti.italia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EnergiaEquivalente extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		/* Remove title bar */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/*cambio layout*/
		setContentView(R.layout.energia);
		
		//controllo schermo
		Display display = getWindowManager().getDefaultDisplay(); 
		double width=display.getWidth();
		//layout X
	    ImageView titolo=(ImageView)findViewById(R.id.Ititolo1);
	    // The banner is stretched to the screen width and keeps the 1280x163 proportion of its
	    // image; a 720-pixel-wide display gives 720/1280*163 = 91.6875, cast down to 91.
	    titolo.getLayoutParams().width=(int)width;
	    titolo.getLayoutParams().height=(int)((width/1280)*163);
		
		//modifico etichetta "giorni indietro"
		TextView Testo=(TextView)findViewById(R.id.Tgiorni_indietro);
		// The data string is split on spaces; the second token is read as a day/month/year date,
		// and the first token goes to the time label below.
		String[] giorno=VariabiliGlobali.selezionato.getData().split(" ")[1].split("/");
		int giorni_differenza=CalcolaDifferenzaDate(giorno[0],giorno[1],giorno[2]);
		// Zero and one day get words; a difference of 3 reads "3 giorni fa".
		if(giorni_differenza==0) {Testo.setText("oggi");}
		else if(giorni_differenza==1) {Testo.setText("ieri");}
		else {Testo.setText(""+(giorni_differenza)+" giorni fa");}
		
		//modifico etichetta data e ora
		String[] data=VariabiliGlobali.selezionato.getData().split(" ");
		Testo=(TextView)findViewById(R.id.Tora);
		Testo.setText(data[0]);
		Testo=(TextView)findViewById(R.id.Tdata);
		Testo.setText(data[1]);
		//modifico etichetta intensità
		Testo=(TextView)findViewById(R.id.Tgrado);
		Testo.setText(VariabiliGlobali.selezionato.getGrado());
		//modifico etichetta dove
		Testo=(TextView)findViewById(R.id.Tdove);
		Testo.setText(VariabiliGlobali.selezionato.getDove());
		//modifico Km e categoria (se +70 km intermedio)
		double km=Double.parseDouble(VariabiliGlobali.selezionato.getKm());
		Testo=(TextView)findViewById(R.id.Tkm);
		Testo.setText(VariabiliGlobali.selezionato.getKm()+" KM");
		
		Testo=(TextView)findViewById(R.id.Tcategoria);
		// The depth thresholds are strict: 69.9 km is superficial, exactly 70 is intermediate and
		// exactly 300 is deep.
		if (km<70)
		{
			Testo.setText("CATEGORIA:\nSUPERFICIALE");
		}
		else if (km<300)
		{
			Testo.setText("CATEGORIA:\nINTERMEDIO");
		}
		else
		{
			Testo.setText("CATEGORIA:\nPROFONDO");
		}
		/*ENERGIA EQUIVALENTE*/
		double grado=Double.parseDouble(VariabiliGlobali.selezionato.getGrado());
		TextView Tenergia_tnt = (TextView) findViewById(R.id.Ttnt);
		Tenergia_tnt.setText(CalcolaValoreTNT(grado));
		
		
		double energia_atomica=CalcolaValoreAtomica(grado);
		TextView Tenergia_atomica = (TextView) findViewById(R.id.Tatomica);
		// %.1f uses the device's default locale, so the decimal separator may be a comma.
		Tenergia_atomica.setText(String.format("%.1f", (energia_atomica))+ " bombe di Hiroshima");
		
		
		// 0.1 bombs is 1,500 tonnes of TNT, reached near magnitude 5.33, so weaker events hide the
		// whole atomic-bomb row.
		if (energia_atomica<0.1)
		{
			LinearLayout LLatomica = (LinearLayout) findViewById(R.id.LLatomica_visible);
			LLatomica.setVisibility(View.GONE);
		}
		
		ImageView mostra_mappa=(ImageView)findViewById(R.id.ImostraMappaDettagli);
		mostra_mappa.setOnClickListener(new View.OnClickListener()
        {
        // The coordinates travel as one "lat@lon" string under the extra key ".num_ricerche".
        public void onClick(View view)
        {		
        	//faccio partire l'activity
	        Intent intent_mappa = new Intent(getApplicationContext(),mappa_list.class);
	        
	        //passo i parametri
	        intent_mappa.putExtra(".num_ricerche", VariabiliGlobali.selezionato.getLat()+"@"+VariabiliGlobali.selezionato.getLon());
	        
	        //parto
	        startActivity(intent_mappa);
        }
        });
			
		}
	
	/**
	 * Applies log10 E = 11.8 + 1.5 M with E in erg, converts to kilograms of TNT and switches to
	 * grams below 1 kg or tonnes above 1,000 kg. Magnitude 4 gives 10^17.8 erg, about 15,080 kg,
	 * shown as "15.1 tonnellate di TNT"; magnitude 1 gives about 0.477 kg, shown as 476.9 g.
	 */
	private String CalcolaValoreTNT(double grado)
	{
		//energia in erg; 2.39005736e-14 kg di TNT per erg
		double energia=Math.pow(10, (11.8+1.5*grado));
		
		double energia_tnt=energia*2.39005736/Math.pow(10, 14);

		String unita_di_misura="kg";
		if (energia_tnt<1)
		{
			energia_tnt=energia_tnt*1000;
			unita_di_misura="g";
		}
		else if (energia_tnt>1000)
		{
			energia_tnt=energia_tnt/1000;
			unita_di_misura="tonnellate";
		}
		return String.format("%.1f", (energia_tnt))+ " "+unita_di_misura+" di TNT";
	}

	/**
	 * Uses the same energy and TNT conversion, then divides by 1,000 kg per tonne and 15,000
	 * tonnes per bomb; magnitude 6 gives about 15,080 tonnes, or 1.0 bomb.
	 */
	private Double CalcolaValoreAtomica(double grado)
	{
		double energia=Math.pow(10, (11.8+1.5*grado));
		
		double energia_tnt=energia*2.39005736/Math.pow(10, 14);
		//kg -> tonnellate, una bomba di Hiroshima = 15000 tonnellate
		double energia_bomba_atomica = energia_tnt/1000/15000;

		return energia_bomba_atomica;
	}
	
	private int CalcolaDifferenzaDate(String giorno, String mese, String anno)
	{
		SimpleDateFormat dfDate  = new SimpleDateFormat("dd/MM/yyyy");
		int diffInDays=0; 
		
		Date d=null,d1=null; 
		
		Calendar cal = Calendar.getInstance();
		  
		try { 
		 // DateFormat.parse reads from the start of the text and ignores what follows, so the
		 // appended space does not make parsing fail.
		 d = dfDate.parse(giorno+"/"+mese+"/"+anno+" "); 
		 // Formatting today and parsing it back drops the time of day, so both dates sit at
		 // midnight and the difference counts whole calendar days.
		 d1 = dfDate.parse(dfDate.format(cal.getTime())); 
		 
		   } catch(ParseException e) { 
		      e.printStackTrace(); 
		} 
		 
		long diff = d1.getTime() - d.getTime(); 

		// The milliseconds are divided by 86,400,000 and truncated; a date two days earlier gives
		// 172,800,000 ms, which is 2.
		diffInDays = (int) ((diff) / (1000 * 60 * 60 * 24)); 
		 
		return diffInDays;
	}
	 	
}
