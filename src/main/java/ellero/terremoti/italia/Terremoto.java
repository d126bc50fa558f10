/*
 * Holds one earthquake record, set once by the constructor and read back through getters, with no
 * setters and no checks. Coordinates, km, grade and place stay as the strings given, and the
 * moment is kept twice: once as a Date and once as separate text.
 */
package ellero.terremoti.italia;

import java.util.Date;

public class Terremoto {
    private Date giorno_ora;
    private String data;
    private String lat;
    private String lon;
    private String km;
    private String grado,dove;
    private int indice;

	/**
	 * The Date comes seventh, after the place, though it is stored first, so positional callers
	 * must keep this order. Nulls are stored as given.
	 */
	public Terremoto(String data, String lat, String lon, String km, String grado, String dove, Date giorno, int indice) {
			this.giorno_ora=giorno;
            this.data=data;
            this.lat=lat;
            this.lon=lon;
            this.km=km;
            this.grado=grado;
            this.dove=dove;
            this.indice=indice;
    }

    public Date getGiornoDate() {
    	return giorno_ora;
    }
    public String getData() {
            return data;
    }

    public String getLat() {
            return lat;
    }

    public String getLon() {
            return lon;
    }

    public String getKm() {
            return km;
    }

    public String getDove() {
            return dove;
    }

    public String getGrado() {
            return grado;
    }

    public int getIndice() {
            return indice;
    }


}
