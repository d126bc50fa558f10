// Stand-in for the two earthquake pages, servers that can't be had here: www.resitalica.it (GET) and
// www.portaleabruzzo.com (POST), which stubs/hosts points at 127.0.0.1. It listens on port 80 and
// builds each page from terremoti.txt beside it and the query's parameters.
package terremoti.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerTerremoti {
	public static final String DATI = "stubs/server/terremoti/server/terremoti.txt";
	private static HttpServer server;

	record Sisma(LocalDateTime quando, String lat, String lon, String km, String magnitudo, String provincia,
			String luogo, int regione) {
	}

	public static synchronized void avvia() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/terremoti/ne_terremotiR_elenco.asp", e -> rispondi(e, true));
		server.createContext("/nav/terremoti_elenco.asp", e -> rispondi(e, false));
		server.start();
	}

	public static synchronized void ferma() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Rows of the year asked, at or above forza, of the region asked (0: all), newest first. */
	static List<Sisma> cerca(Map<String, String> query) throws IOException {
		int anno = Integer.parseInt(query.getOrDefault("anno", "0"));
		double forza = Double.parseDouble(query.getOrDefault("forza", "0"));
		int regione = Integer.parseInt(query.getOrDefault("regione", "0"));
		List<Sisma> trovati = new ArrayList<>();
		for (String riga : Files.readAllLines(Paths.get(DATI), StandardCharsets.UTF_8)) {
			if (riga.isBlank() || riga.startsWith("#"))
				continue;
			String[] c = riga.split(";", -1);
			Sisma s = new Sisma(LocalDate.now().minusDays(Long.parseLong(c[0])).atTime(LocalTime.parse(c[1])),
					c[2], c[3], c[4], c[5], c[6], c[7], Integer.parseInt(c[8]));
			if (s.quando().getYear() == anno && Double.parseDouble(s.magnitudo()) >= forza
					&& (regione == 0 || s.regione() == regione))
				trovati.add(s);
		}
		trovati.sort(Comparator.comparing(Sisma::quando).reversed());
		int massimo = Integer.parseInt(query.getOrDefault("RecordXPagina", "50"));
		return trovati.subList(0, Math.min(massimo, trovati.size()));
	}

	private static void rispondi(HttpExchange scambio, boolean resitalica) throws IOException {
		Map<String, String> query = new HashMap<>();
		String q = scambio.getRequestURI().getRawQuery();
		if (q != null)
			for (String coppia : q.split("&")) {
				String[] kv = coppia.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		List<Sisma> trovati = cerca(query);
		StringBuilder pagina = new StringBuilder("<html><body><table>\n<tr><th>Luogo</th><th>Data</th><th>Magnitudo</th></tr>\n");
		DateTimeFormatter giorno = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		for (int n = 0; n < trovati.size(); n++) {
			Sisma s = trovati.get(n);
			String luogo = entita(s.luogo()), magnitudo = s.magnitudo().replace('.', ','), km = s.km().replace('.', ',');
			if (resitalica)
				pagina.append(String.format("<tr><td><b>%s</b></td><td><a href=\"terremoto.asp?id=%d\">%s</a></td>"
						+ "<td>%d</td><td>%s</td><td>%s</td><td><span>%s %d.%02d</span></td><td>%s</td><td>%s km</td>"
						+ "<td>ML</td><td><a href=\"mappa.asp?id=%d\">%s, %s</a></td></tr>\n",
						entita(s.provincia()), n, luogo.isEmpty() ? "&nbsp;" : luogo, s.regione(), s.lat(), s.lon(),
						giorno.format(s.quando()), s.quando().getHour(), s.quando().getMinute(), magnitudo, km, n,
						s.lat(), s.lon()));
			else
				pagina.append(String.format("<tr><td align=\"left\">%s</td><td align=\"center\"><span style=\"font-size:11px\">"
						+ "%s</span></td><td align=\"center\"><span style=\"font-size:11px\">%s<br>&nbsp;&nbsp;%02d:%02d</span>"
						+ "<td align=\"center\">%s</td><td align=\"center\">%s</td><td align=\"center\">ML</td>"
						+ "<td align=\"center\"><a href=\"mappa.asp?id=%d\">%s, %s</a></td></tr>\n",
						luogo, entita(s.provincia()), giorno.format(s.quando()), s.quando().getHour(),
						s.quando().getMinute(), magnitudo, km, n, s.lat(), s.lon()));
		}
		String totale = "Terremoti: " + trovati.size();
		pagina.append(resitalica ? "<tr><td><b>" + totale + "</b>" : "<tr><td align=\"left\">" + totale);
		pagina.append("</td></tr>\n</table></body></html>\n");
		byte[] corpo = pagina.toString().getBytes(StandardCharsets.US_ASCII);
		scambio.getResponseHeaders().set("Content-Type", "text/html");
		scambio.sendResponseHeaders(200, corpo.length);
		try (OutputStream out = scambio.getResponseBody()) {
			out.write(corpo);
		}
	}

	/** Non-ASCII letters as HTML entities, as the pages write them. */
	static String entita(String testo) {
		StringBuilder b = new StringBuilder();
		for (char c : testo.toCharArray())
			b.append(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
		return b.toString();
	}
}
