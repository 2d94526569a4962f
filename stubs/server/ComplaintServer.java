/*
 * Stand-in for the servers that the app posts to (hms.example and complaints.example): not the real
 * server, but a small working replacement for running and testing the app here. It verifies hajis
 * against stubs/hajis.csv, stores launched complaints and suggestions in memory, and tracks stored
 * complaints by number. It listens on 127.0.0.1, https on 443 with the certificate in
 * target/stub.jks (made by the build).
 * Run it on its own from the project folder: java stubs/server/ComplaintServer.java
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ComplaintServer {

	/** The named parts of a launched complaint; every other part is a prompt's answer. */
	static final List<String> COMPLAINT_PARTS = Arrays.asList("complainant_type", "haji_application_no", "haji_passport_no",
			"scheme", "complainant_name", "gender", "cnic_number", "cell_number", "email_address", "complaint_phase",
			"location_type", "location_value", "complaining_for", "complaint_type", "complaint_subtype",
			"complaints_value", "description_of_complaint");
	static final List<String> SUGGESTION_PARTS = Arrays.asList("type", "hajj_application_number", "full_name",
			"contact_number", "email_address", "suggestion_title", "suggestion_about", "suggestions_details",
			"answer_1", "answer_2");

	public static final List<Map<String, String>> complaints = Collections.synchronizedList(new ArrayList<>());
	public static final List<Map<String, String>> suggestions = Collections.synchronizedList(new ArrayList<>());
	static final AtomicInteger lastComplaintNumber = new AtomicInteger(1000);
	static List<String[]> hajis;
	static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Complaint server stand-in listening on 127.0.0.1:443 (https)");
	}

	public static synchronized void start() throws Exception {
		if (started)
			return;
		hajis = new ArrayList<>();
		List<String> lines = Files.readAllLines(Paths.get("stubs/hajis.csv"));
		for (String line : lines.subList(1, lines.size()))
			hajis.add(line.split(",", -1));
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File("target/stub.jks"), password), password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/api/", ComplaintServer::handle);
		https.start();
		started = true;
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> parts = parts(exchange);
		String reply;
		switch (exchange.getRequestURI().getPath()) {
		case "/api/haji_verify_for_complaints.php": reply = verifyHaji(parts); break;
		case "/api/complaint_launch.php": reply = launchComplaint(parts); break;
		case "/api/track_complaint.php": reply = trackComplaint(parts); break;
		case "/api/hajj_suggestions.php": reply = addSuggestion(parts); break;
		default: reply = error("Unknown request");
		}
		byte[] body = (reply + "\n").getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Reads the text parts of a multipart/form-data request by name, as UTF-8. */
	static Map<String, String> parts(HttpExchange exchange) throws IOException {
		Map<String, String> parts = new LinkedHashMap<>();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!type.contains("boundary="))
			return parts;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String value = part.substring(head + 4);
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
		}
		return parts;
	}

	static String[] haji(String applicationNo) {
		for (String[] haji : hajis)
			if (haji[0].equals(applicationNo))
				return haji;
		return null;
	}

	static String verifyHaji(Map<String, String> parts) {
		String[] haji = haji(parts.get("haji_application_no"));
		if (haji == null || !haji[1].equalsIgnoreCase(parts.get("haji_passport_no")))
			return error("No haji found with this application number and passport number");
		return reply("error", "0", "response_message", "Haji verified", "hajj_scheme_type", haji[4],
				"haji_name", haji[2], "father_name", haji[3], "cnic_number", haji[5]);
	}

	static String launchComplaint(Map<String, String> parts) {
		for (String required : new String[] { "complainant_type", "complaint_type", "description_of_complaint" })
			if (parts.getOrDefault(required, "").isEmpty())
				return error("Missing " + required);
		String number = String.valueOf(lastComplaintNumber.incrementAndGet());
		parts.put("complaint_number", number);
		parts.put("complaint_status", "Pending");
		complaints.add(parts);
		return reply("error", "0", "response_message", "Complaint launched", "complaint_number", number);
	}

	static String trackComplaint(Map<String, String> parts) {
		synchronized (complaints) {
			for (Map<String, String> complaint : complaints)
				if (complaint.get("complaint_number").equals(parts.get("complaint_number"))
						&& (same(complaint, parts, "haji_application_no") || same(complaint, parts, "cnic_number")))
					return track(complaint);
		}
		return error("No complaint found with this number");
	}

	static boolean same(Map<String, String> complaint, Map<String, String> parts, String key) {
		String given = parts.getOrDefault(key, "");
		return !given.isEmpty() && given.equals(complaint.get(key));
	}

	static String track(Map<String, String> complaint) {
		List<Object> values = new ArrayList<>();
		if (!complaint.get("complaints_value").isEmpty())
			values.add(value(complaint, "Complaints", complaint.get("complaints_value")));
		for (Map.Entry<String, String> part : complaint.entrySet())
			if (!COMPLAINT_PARTS.contains(part.getKey()) && !part.getKey().matches("complaint_(number|status)"))
				values.add(value(complaint, part.getKey(), part.getValue()));
		String[] haji = haji(complaint.get("haji_application_no"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("hajj_scheme_type", complaint.get("scheme"));
		data.put("complainant_name", complaint.get("complainant_name"));
		data.put("father_name", haji == null ? "" : haji[3]);
		data.put("gender", complaint.get("gender"));
		data.put("complaint_phase", complaint.get("complaint_phase"));
		data.put("location", complaint.get("location_type"));
		data.put("complaint_sub_location", complaint.get("location_value"));
		data.put("complaint_type", complaint.get("complaint_type"));
		data.put("complaint_subtype", complaint.get("complaint_subtype"));
		data.put("complaint_value", values);
		data.put("description_of_complaint", complaint.get("description_of_complaint"));
		data.put("complaint_status", complaint.get("complaint_status"));
		return reply("error", "0", "response_message", "Complaint found", "data", Collections.singletonList(data));
	}

	static Map<String, Object> value(Map<String, String> complaint, String question, String answer) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("question", question);
		value.put("answer", answer);
		value.put("complaint_type", complaint.get("complaint_type"));
		value.put("complaint_sub_type", complaint.get("complaint_subtype"));
		return value;
	}

	static String addSuggestion(Map<String, String> parts) {
		for (String name : SUGGESTION_PARTS)
			if (parts.getOrDefault(name, "").isEmpty())
				return error("Missing " + name);
		suggestions.add(parts);
		return reply("error", "0", "response_message", "Suggestion received");
	}

	static String error(String message) {
		return reply("error", "1", "response_message", message);
	}

	static String reply(Object... pairs) {
		Map<Object, Object> reply = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			reply.put(pairs[i], pairs[i + 1]);
		return json(reply);
	}

	/** Writes every character outside printable ASCII as a JSON unicode escape, so the reply is plain ASCII. */
	static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			return out.length() == 0 ? "{}" : out.append('}').toString();
		}
		if (value instanceof List) {
			for (Object item : (List<?>) value)
				out.append(out.length() == 0 ? "[" : ",").append(json(item));
			return out.length() == 0 ? "[]" : out.append(']').toString();
		}
		out.append('"');
		for (char c : String.valueOf(value).toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' || c > '~' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.append('"').toString();
	}
}
