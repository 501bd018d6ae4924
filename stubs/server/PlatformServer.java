/*
 * Plain stand-in for the maker's tracking platform (the SOAP web service the app talks to).
 * Listens on 127.0.0.1 only, reads SOAP 1.1 requests <Method xmlns="http://tempuri.org/"><Prop>v</Prop>...</Method>
 * and answers <MethodResponse><MethodResult>text</MethodResult></MethodResponse>; the web methods
 * themselves and the state they work on are in Platform. Plain JDK only.
 *
 *   java -cp <classes> server.PlatformServer [port [seed file]]   (defaults 8089, stubs/server/seed.properties)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformServer {
	static final String NAMESPACE = "http://tempuri.org/";
	public static final String PATH = "/Service.asmx";

	private static final Pattern BODY = Pattern.compile("<([\\w.-]+:)?Body[^>]*>");
	private static final Pattern TAG = Pattern.compile("<(/?)([\\w.:-]+)([^>]*?)(/?)>");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Platform platform;
	private final boolean verbose;

	private PlatformServer(int port, String seedPath, boolean verbose) throws IOException {
		this.platform = new Platform(seedPath);
		this.verbose = verbose;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Every request path reaches handle, not only PATH, and the web method is taken from the
		// first element inside the SOAP Body while the SOAPAction header is never read; an ASP.NET
		// .asmx service instead picks the method from that header and answers only at its own
		// path.
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "platform-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
	public static PlatformServer start(int port, String seedPath) throws IOException {
		return new PlatformServer(port, seedPath, false);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Drops everything the app changed and starts again from the seed file, "now" being this moment. */
	public void reset() throws IOException {
		platform.load();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String seed = args.length > 1 ? args[1] : "stubs/server/seed.properties";
		PlatformServer s = new PlatformServer(port, seed, true);
		System.out.println("Platform stand-in listening on http://127.0.0.1:" + s.port() + PATH + " (seed " + seed + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		int code = 200;
		try {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> props = new LinkedHashMap<String, String>();
			String method = parse(body, props);
			if (method == null) {
				code = 500;
				reply = fault("soap:Client", "No SOAP request body");
			} else {
				String result = platform.call(method, props);
				if (verbose) {
					System.out.println(method + " " + props + " -> " + result);
				}
				if (result == null) {
					code = 500;
					reply = fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + NAMESPACE + method + ".");
				} else {
					reply = envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\">"
							+ (result.isEmpty() ? "<" + method + "Result />"
									: "<" + method + "Result>" + escape(result) + "</" + method + "Result>")
							+ "</" + method + "Response>");
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			reply = fault("soap:Server", String.valueOf(e));
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Fills props with the method element's children and returns the method's local name. */
	static String parse(String xml, Map<String, String> props) {
		Matcher b = BODY.matcher(xml);
		if (!b.find()) {
			return null;
		}
		Matcher m = TAG.matcher(xml);
		if (!m.find(b.end()) || m.group(1).equals("/")) {
			return null;
		}
		String method = local(m.group(2));
		if (m.group(4).equals("/")) {
			return method;
		}
		int i = m.end();
		while (m.find(i) && !m.group(1).equals("/")) {
			String name = local(m.group(2));
			if (m.group(4).equals("/")) {
				props.put(name, "");
				i = m.end();
				continue;
			}
			int close = xml.indexOf("</" + m.group(2), m.end());
			if (close < 0) {
				return null;
			}
			props.put(name, unescape(xml.substring(m.end(), close)));
			i = xml.indexOf('>', close) + 1;
		}
		return method;
	}

	private static String local(String qname) {
		return qname.substring(qname.indexOf(':') + 1);
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String fault(String code, String text) {
		return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
				+ "</faultstring></soap:Fault>");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unescape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				sb.append(c);
				continue;
			}
			String ent = s.substring(i + 1, semi);
			if (ent.equals("lt")) sb.append('<');
			else if (ent.equals("gt")) sb.append('>');
			else if (ent.equals("amp")) sb.append('&');
			else if (ent.equals("quot")) sb.append('"');
			else if (ent.equals("apos")) sb.append('\'');
			else if (ent.startsWith("#x")) sb.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
			else if (ent.startsWith("#")) sb.appendCodePoint(Integer.parseInt(ent.substring(1)));
			else sb.append('&').append(ent).append(';');
			i = semi;
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
