/*
 * Keeps mutable static state shared across the app: a selected record, the last search results,
 * and ad-related flags and counters.
 */
package ellero.terremoti.italia;

import java.util.ArrayList;

public class VariabiliGlobali {
	public static Terremoto selezionato;
	public static  ArrayList<Terremoto> Ultima_ricerca=new ArrayList<Terremoto>();
	public static boolean ad_click=false;
	public static int visualizzazioni=1, interstatial_visto=0;
}
