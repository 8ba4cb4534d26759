/*
 * Stand-in for the app's servers (www.tvnetwork.example, www.broadcaster.example,
 * streaming.example, media-upload.example, push.example), which can't be had here. One small
 * server, on the JDK alone, answers every endpoint that the app calls from a data folder: the lists
 * in the XML shapes that the app's handlers read (see README.md), paged and filtered by the
 * request, and it stores the reports and push registrations that the app posts in the same folder.
 *
 * Run: java stubs/server/StubServer.java DATA_DIR KEYSTORE.p12 [HTTP_PORT HTTPS_PORT]
 * It listens on 127.0.0.1 (ports 80 and 443 by default) and prints "ready" once it does.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer {
	static Path data;

	public static void main(String[] args) throws Exception {
		data = Paths.get(args[0]);
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("ready");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = "text/xml; charset=UTF-8";
		byte[] answer;
		try {
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "getNewsList.php":
				answer = list("news.xml", item -> true, number(query.get("start")), number(query.get("end")));
				break;
			case "getNewsDetails.php":
				answer = list("news.xml", item -> field(item, "id").equals(query.get("newsId")), 0, 1);
				break;
			case "getProgramsList.php":
				answer = list("programs.xml", item -> true, 0, Integer.MAX_VALUE);
				break;
			case "getProgramEpisodes.php":
				answer = list("episodes.xml",
						item -> field(item, "programId").equals(query.get("programId")), 0, Integer.MAX_VALUE);
				break;
			case "getDailySchedule.php":
				LocalDate date = day(query.get("date"));
				answer = list("daily.xml", item -> onDay(field(item, "day"), date), 0, Integer.MAX_VALUE);
				break;
			case "getTwitterAccounts.php":
				answer = list("accounts.xml", item -> true, 0, Integer.MAX_VALUE);
				break;
			case "streamingLinks.php":
				answer = Files.readAllBytes(data.resolve("links.xml"));
				break;
			case "mobileUpload.php":
				answer = storeReport(exchange.getRequestHeaders().getFirst("Content-Type"), body);
				type = "text/plain; charset=UTF-8";
				break;
			case "addNewUser.php":
				answer = register(form(new String(body, StandardCharsets.UTF_8)));
				type = "text/plain; charset=UTF-8";
				break;
			default:
				Path file = data.resolve(path.substring(1)).normalize();
				if (!path.startsWith("/images/") || !file.startsWith(data) || !Files.isRegularFile(file)) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				answer = Files.readAllBytes(file);
				type = "image/png";
			}
			send(exchange, 200, type, answer);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] answer) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The items of a data file that keep passes, from the start-th of them, at most count. */
	static byte[] list(String file, Predicate<Element> keep, int start, int count) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(data.resolve(file).toFile());
		Element root = doc.getDocumentElement();
		int matched = 0, kept = 0;
		for (Element item : children(root)) {
			boolean stays = keep.test(item) && matched++ >= start && kept < count;
			if (stays)
				kept++;
			else {
				if (item.getPreviousSibling() != null && item.getPreviousSibling().getNodeType() == Node.TEXT_NODE)
					root.removeChild(item.getPreviousSibling());
				root.removeChild(item);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				elements.add((Element) n);
		return elements;
	}

	static String field(Element item, String name) {
		for (Element child : children(item))
			if (child.getTagName().equals(name))
				return child.getTextContent().trim();
		return "";
	}

	static int number(String text) {
		return text == null ? 0 : Integer.parseInt(text.trim());
	}

	/** A date as the app writes it: year-month-day without zero padding, e.g. 2026-12-7. */
	static LocalDate day(String text) {
		return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("y-M-d"));
	}

	/** An entry's day is a weekday name (every week) or one date. */
	static boolean onDay(String entryDay, LocalDate date) {
		if (entryDay.equalsIgnoreCase(date.getDayOfWeek().name()))
			return true;
		try {
			return day(entryDay).equals(date);
		} catch (RuntimeException e) {
			return false;
		}
	}

	static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<>();
		if (text != null)
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return fields;
	}

	/** Records a push registration, or updates it for a known UDID: UDID = appId,Token. */
	static synchronized byte[] register(Map<String, String> fields) throws IOException {
		String udid = fields.get("UDID");
		if (udid == null || udid.isEmpty())
			return "no".getBytes(StandardCharsets.UTF_8);
		Path file = data.resolve("registrations.properties");
		Properties registrations = load(file);
		registrations.setProperty(udid, fields.getOrDefault("appId", "") + "," + fields.getOrDefault("Token", ""));
		try (Writer out = Files.newBufferedWriter(file)) {
			registrations.store(out, "push registrations: UDID = appId,Token");
		}
		return "1".getBytes(StandardCharsets.UTF_8);
	}

	static Properties load(Path file) throws IOException {
		Properties properties = new Properties();
		if (Files.exists(file))
			try (Reader in = Files.newBufferedReader(file)) {
				properties.load(in);
			}
		return properties;
	}

	/**
	 * Stores a multipart report under reports/N: its text fields in fields.properties and each
	 * file part under its file name. Answers the report's number.
	 */
	static synchronized byte[] storeReport(String contentType, byte[] body) throws IOException {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0)
			return "no".getBytes(StandardCharsets.UTF_8);
		byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim())
				.getBytes(StandardCharsets.ISO_8859_1);
		Path reports = Files.createDirectories(data.resolve("reports"));
		int number = 1;
		while (Files.exists(reports.resolve(String.valueOf(number))))
			number++;
		Path dir = Files.createDirectories(reports.resolve(String.valueOf(number)));
		Properties fields = new Properties();
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int partStart = at + boundary.length + 2;
			int next = indexOf(body, boundary, partStart);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String head = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name"), fileName = attribute(head, "filename");
			if (fileName != null)
				Files.write(dir.resolve(Paths.get(fileName).getFileName().toString()), content);
			else if (name != null)
				fields.setProperty(name, new String(content, StandardCharsets.UTF_8));
			at = next;
		}
		try (Writer out = Files.newBufferedWriter(dir.resolve("fields.properties"))) {
			fields.store(out, "report " + number);
		}
		return ("ok " + number).getBytes(StandardCharsets.UTF_8);
	}

	static String attribute(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0)
			i = head.indexOf(";" + name + "=\"");
		if (i < 0)
			return null;
		int start = i + name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
