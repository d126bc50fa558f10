/*
 * Holds one list entry as five strings, set by the constructor and read through getters, with no
 * parsing or validation.
 */
package ellero.terremoti.italia;

public class lista {
	private String data;
	private String cor_x;
	private String cor_y;
	private String magnitudo;
	private String km;

	/**
	 * Values are stored in the order passed, so two swapped coordinate strings would go unnoticed.
	 */
	public lista(String data, String cor_x, String cor_y, String magnitudo,
			String km) {
		this.data = data;
		this.cor_x = cor_x;
		this.cor_y = cor_y;
		this.magnitudo = magnitudo;
		this.km = km;
	}

	public String getData() {
		return data;
	}

	public String getCor_x() {
		return cor_x;
	}

	public String getCor_y() {
		return cor_y;
	}

	public String getMagnitudo() {
		return magnitudo;
	}

	public String getKm() {
		return km;
	}
}
