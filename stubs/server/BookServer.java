/*
 * Stand-in for the book server the app talks to, since the real one is not available. It is a
 * small HTTP server built on the JDK alone that answers the app's API calls from the catalogue in
 * stubs/server/data, and serves the covers, book texts and update package kept in that folder.
 *
 * Run it from the project root:   java stubs/server/BookServer.java [port]   (default port 8089)
 *
 * API, on /api:
 *   GET /api?method=GetTypeList&CID=n[&Page=p]   books of genre n, or all books when n is 0
 *   GET /api?method=GetTopList[&Page=p]          all books, most hits first
 *   GET /api?method=GetHitsList[&Page=p]         books with at least HOT_HITS hits, most hits first
 *   GET /api?method=GetNewList[&Page=p]          all books, newest date first
 *   GET /api?method=GetIndexList[&Page=p]        finished books (isIndex 1)
 *   GET /api?method=GetBookTag                   the search tags: book names, then authors
 *   GET /api?method=GetSreach&K=...              keyword search, K percent-encoded GB2312
 *   GET /api?method=AddFK&UserName=...&UserFeedback=...   appends a line to the feedback file
 *   GET /api?method=GetVersion                   the update described by update.properties
 * Files: GET /files/<path under the data folder>; .txt files are sent re-encoded as GBK.
 *
 * Settings, read from system properties on every request:
 *   bookserver.data      data folder, default stubs/server/data
 *   bookserver.feedback  feedback file, default target/feedback.txt
 *   bookserver.update    update properties file, default <data>/update.properties
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

public final class BookServer {

	public static final int DEFAULT_PORT = 8089;
	/** Books per list page. */
	public static final int PAGE_SIZE = 5;
	/** GetHitsList only lists books with at least this many hits. */
	public static final int HOT_HITS = 1000;

	static final String DATA_PROPERTY = "bookserver.data";
	static final String FEEDBACK_PROPERTY = "bookserver.feedback";
	static final String UPDATE_PROPERTY = "bookserver.update";
	static final String DEFAULT_DATA = "stubs/server/data";
	static final String DEFAULT_FEEDBACK = "target/feedback.txt";

	static final String CATALOGUE_FILE = "books.tsv";
	static final String FILES_PREFIX = "/files/";
	static final Charset GBK = Charset.forName("GBK");
	static final String QUERY_CHARSET = "GB2312";
	static final String JSON_TYPE = "application/json; charset=UTF-8";

	private static final Object FEEDBACK_LOCK = new Object();

	private BookServer() {
	}

	/** Binds 127.0.0.1:port (0 picks a free port), starts the server and returns it. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		HttpHandler api = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange, false);
			}
		};
		server.createContext("/api", api);
		server.createContext(FILES_PREFIX, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange, true);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
		HttpServer server = start(port);
		System.out.println("Book server stand-in listening on http://127.0.0.1:"
				+ server.getAddress().getPort() + "/api (data: "
				+ dataDir().getAbsolutePath() + ")");
	}

	// ---------------------------------------------------------------- request dispatch

	/** Thrown for requests the server cannot make sense of; answered with its status code. */
	static final class HttpError extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static final class Response {
		final int status;
		final String contentType;
		final byte[] body;

		Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	static void serve(HttpExchange exchange, boolean files) throws IOException {
		Response response;
		try {
			response = files ? file(exchange) : api(exchange);
		} catch (HttpError e) {
			response = text(e.status, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			response = text(500, "Server error: " + e);
		}
		send(exchange, response);
	}

	static void send(HttpExchange exchange, Response response) throws IOException {
		try {
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
			exchange.sendResponseHeaders(response.status, response.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response.body);
			out.close();
		} finally {
			exchange.close();
		}
	}

	static Response api(HttpExchange exchange) throws IOException, HttpError {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String method = query.get("method");
		if (method == null) {
			throw new HttpError(404, "No method given");
		}
		String base = baseUrl(exchange);
		if ("GetTypeList".equals(method)) {
			int cid = intParam(query, "CID", 0);
			List<Book> books = new ArrayList<Book>();
			for (Book b : loadCatalogue()) {
				if (cid == 0 || b.cid == cid) {
					books.add(b);
				}
			}
			return bookList(books, query, base);
		} else if ("GetTopList".equals(method)) {
			List<Book> books = loadCatalogue();
			Collections.sort(books, BY_HITS);
			return bookList(books, query, base);
		} else if ("GetHitsList".equals(method)) {
			List<Book> books = new ArrayList<Book>();
			for (Book b : loadCatalogue()) {
				if (b.hits >= HOT_HITS) {
					books.add(b);
				}
			}
			Collections.sort(books, BY_HITS);
			return bookList(books, query, base);
		} else if ("GetNewList".equals(method)) {
			List<Book> books = loadCatalogue();
			Collections.sort(books, BY_DATE);
			return bookList(books, query, base);
		} else if ("GetIndexList".equals(method)) {
			List<Book> books = new ArrayList<Book>();
			for (Book b : loadCatalogue()) {
				if (b.isIndex == 1) {
					books.add(b);
				}
			}
			return bookList(books, query, base);
		} else if ("GetBookTag".equals(method)) {
			return bookTags();
		} else if ("GetSreach".equals(method)) {
			return search(decodeParam(query, "K"), base);
		} else if ("AddFK".equals(method)) {
			return addFeedback(decodeParam(query, "UserName"), decodeParam(query, "UserFeedback"));
		} else if ("GetVersion".equals(method)) {
			return version(base);
		}
		throw new HttpError(404, "Unknown method: " + method);
	}

	// ---------------------------------------------------------------- API methods

	static Response bookList(List<Book> books, Map<String, String> query, String base)
			throws IOException {
		int page = intParam(query, "Page", 1);
		List<Book> onPage = new ArrayList<Book>();
		long from = (long) (page - 1) * PAGE_SIZE;
		for (int i = 0; i < books.size(); i++) {
			if (i >= from && i < from + PAGE_SIZE) {
				onPage.add(books.get(i));
			}
		}
		StringBuilder json = new StringBuilder("{\"DataList\":");
		appendBooks(json, onPage, base);
		return json(json.append('}').toString());
	}

	static Response bookTags() throws IOException {
		List<Book> books = loadCatalogue();
		Collections.sort(books, BY_HITS);
		Set<String> tags = new LinkedHashSet<String>();
		for (Book b : books) {
			tags.add(b.name);
		}
		for (Book b : books) {
			tags.add(b.author);
		}
		StringBuilder json = new StringBuilder("{\"DataList\":[");
		int n = 0;
		for (String tag : tags) {
			if (n > 0) {
				json.append(',');
			}
			json.append("{\"K\":");
			appendString(json, tag);
			json.append('}');
			n++;
		}
		return json(json.append("]}").toString());
	}

	static Response search(String keyword, String base) throws IOException {
		String k = keyword.trim();
		if (k.isEmpty()) {
			return json(failure("请输入要搜索的关键字"));
		}
		List<Book> found = new ArrayList<Book>();
		for (Book b : loadCatalogue()) {
			if (b.name.contains(k) || b.author.contains(k)) {
				found.add(b);
			}
		}
		if (found.isEmpty()) {
			return json(failure("没有找到与“" + k + "”相关的书籍"));
		}
		StringBuilder json = new StringBuilder("{\"IsSuccess\":true,\"DataList\":");
		appendBooks(json, found, base);
		return json(json.append('}').toString());
	}

	static Response addFeedback(String userName, String feedback) throws IOException {
		File file = new File(System.getProperty(FEEDBACK_PROPERTY, DEFAULT_FEEDBACK));
		String line = oneLine(userName) + "\t" + oneLine(feedback) + "\n";
		synchronized (FEEDBACK_LOCK) {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("Cannot create " + parent);
			}
			OutputStream out = new FileOutputStream(file, true);
			try {
				out.write(line.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		}
		return json("{\"IsSuccess\":true}");
	}

	static Response version(String base) throws IOException {
		String path = System.getProperty(UPDATE_PROPERTY);
		File file = path != null ? new File(path) : new File(dataDir(), "update.properties");
		Properties props = new Properties();
		Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			props.load(reader);
		} finally {
			reader.close();
		}
		StringBuilder json = new StringBuilder("{\"VersionCode\":").append(
				Integer.parseInt(props.getProperty("versionCode").trim()));
		json.append(",\"VersionName\":");
		appendString(json, props.getProperty("versionName").trim());
		json.append(",\"DownUrl\":");
		appendString(json, base + FILES_PREFIX + props.getProperty("file").trim());
		return json(json.append('}').toString());
	}

	static String failure(String message) {
		StringBuilder json = new StringBuilder("{\"IsSuccess\":false,\"ExecMessage\":");
		appendString(json, message);
		return json.append('}').toString();
	}

	/** Keeps a feedback value on one line: line breaks and tabs become spaces. */
	static String oneLine(String s) {
		return s.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
	}

	// ---------------------------------------------------------------- files

	static Response file(HttpExchange exchange) throws IOException, HttpError {
		String path = exchange.getRequestURI().getPath();
		File file = new File(dataDir(), path.substring(FILES_PREFIX.length()));
		if (path.contains("..") || !file.isFile()) {
			throw new HttpError(404, "No such file: " + path);
		}
		String name = file.getName().toLowerCase();
		if (name.endsWith(".txt")) {
			return new Response(200, "text/plain; charset=GBK", textAsGbk(file));
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		if (name.endsWith(".png")) {
			return new Response(200, "image/png", bytes);
		}
		return new Response(200, "application/octet-stream", bytes);
	}

	/** Reads a UTF-8 text file and gives its text as GBK bytes, as the app's reader expects. */
	static byte[] textAsGbk(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).getBytes(GBK);
	}

	// ---------------------------------------------------------------- catalogue

	static final class Book {
		int id;
		String name;
		String author;
		int cid;
		String className;
		int isIndex;
		int hits;
		String date;
		String intro;
	}

	static final Comparator<Book> BY_HITS = new Comparator<Book>() {
		@Override
		public int compare(Book a, Book b) {
			return a.hits != b.hits ? (a.hits > b.hits ? -1 : 1) : a.id - b.id;
		}
	};

	static final Comparator<Book> BY_DATE = new Comparator<Book>() {
		@Override
		public int compare(Book a, Book b) {
			int c = b.date.compareTo(a.date);
			return c != 0 ? c : a.id - b.id;
		}
	};

	static File dataDir() {
		return new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
	}

	/** Reads books.tsv from the data folder; the books come back ordered by id. */
	static List<Book> loadCatalogue() throws IOException {
		File file = new File(dataDir(), CATALOGUE_FILE);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		List<Book> books = new ArrayList<Book>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			Book b = new Book();
			b.id = Integer.parseInt(f[0].trim());
			b.name = f[1].trim();
			b.author = f[2].trim();
			b.cid = Integer.parseInt(f[3].trim());
			b.className = f[4].trim();
			b.isIndex = Integer.parseInt(f[5].trim());
			b.hits = Integer.parseInt(f[6].trim());
			b.date = f[7].trim();
			b.intro = f[8];
			books.add(b);
		}
		Collections.sort(books, new Comparator<Book>() {
			@Override
			public int compare(Book a, Book b) {
				return a.id - b.id;
			}
		});
		return books;
	}

	/** Size of the book's text in KB once encoded as GBK, rounded up; "0" if it has no text. */
	static String fileSizeKb(Book b) throws IOException {
		long bytes = textAsGbk(new File(dataDir(), "txt/" + b.id + ".txt")).length;
		return String.valueOf((bytes + 1023) / 1024);
	}

	// ---------------------------------------------------------------- JSON

	static Response json(String json) {
		return new Response(200, JSON_TYPE, json.getBytes(StandardCharsets.UTF_8));
	}

	static Response text(int status, String message) {
		return new Response(status, "text/plain; charset=UTF-8",
				(message + "\n").getBytes(StandardCharsets.UTF_8));
	}

	static void appendBooks(StringBuilder json, List<Book> books, String base) throws IOException {
		json.append('[');
		for (int i = 0; i < books.size(); i++) {
			Book b = books.get(i);
			if (i > 0) {
				json.append(',');
			}
			json.append("{\"BookID\":").append(b.id);
			json.append(",\"Author\":");
			appendString(json, b.author);
			json.append(",\"BookName\":");
			appendString(json, b.name);
			json.append(",\"BookImg\":");
			appendString(json, base + FILES_PREFIX + "pic/" + b.id + ".png");
			json.append(",\"ClassName\":");
			appendString(json, b.className);
			json.append(",\"FileSize\":");
			appendString(json, fileSizeKb(b));
			json.append(",\"IsIndex\":").append(b.isIndex);
			json.append(",\"Content\":");
			appendString(json, b.intro);
			json.append(",\"FilePath\":");
			appendString(json, base + FILES_PREFIX + "txt/" + b.id + ".txt");
			json.append('}');
		}
		json.append(']');
	}

	static void appendString(StringBuilder json, String s) {
		json.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				json.append("\\\"");
				break;
			case '\\':
				json.append("\\\\");
				break;
			case '\n':
				json.append("\\n");
				break;
			case '\r':
				json.append("\\r");
				break;
			case '\t':
				json.append("\\t");
				break;
			default:
				if (c < 0x20) {
					json.append(String.format("\\u%04x", (int) c));
				} else {
					json.append(c);
				}
			}
		}
		json.append('"');
	}

	// ---------------------------------------------------------------- request helpers

	/** Splits the raw query on & and the first =; values stay percent-encoded. First one wins. */
	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return params;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!params.containsKey(key)) {
				params.put(key, value);
			}
		}
		return params;
	}

	/** Decodes a GB2312 percent-encoded parameter ("+" is a space); "" when absent. */
	static String decodeParam(Map<String, String> query, String name)
			throws UnsupportedEncodingException {
		String raw = query.get(name);
		if (raw == null) {
			return "";
		}
		return URLDecoder.decode(raw, QUERY_CHARSET);
	}

	/** An integer parameter; the default when absent. */
	static int intParam(Map<String, String> query, String name, int defaultValue) {
		String raw = query.get(name);
		return raw == null ? defaultValue : Integer.parseInt(raw.trim());
	}

	/** "http://" + the request's Host header. */
	static String baseUrl(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}
}
