/*
 * Stand-in for the app's web services, which can't be had here: the *.example hosts named in
 * util/URLS.java and in the screens (pharmacy and surgery directory, pharmacy services, offers
 * and adverts, terms, EPS text, push history, the forms the app sends, sync accounts and the
 * record sync of /pc/). One loopback HTTP server answers them all by the file name of the path,
 * whatever the host; util.HttpHelper sends every address to it when the system property
 * pillmanager.server is set (start() sets it). Reference rows come from the files in
 * stubs/server/data (found relative to the working directory, the repo root), theme zips and
 * images from src/main/res/drawable* and that folder; what the app sends is kept in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {

	static final String DATA = "stubs/server/data/";
	// pharmacies and surgeries per page of a search (current_index counts pages)
	static final int PAGE = 5;

	/**
	 * The record sync of /pc/: per record type its send, receive and status files, then for each
	 * element of the upload: tag, the fields that identify a record, and the fields sent back in
	 * the order the app's parser needs (the one that makes it save the record comes last).
	 */
	static final String[][] TYPES = {
			{ "syncdeviceapps.php syncwebsite.php synccomplete.php",
					"medicine", "name createddatetime",
					"name quantity numberofdays daysofweek takenwhenneeded createddatetime startdate endeffdate infiniteflag times",
					"medicinedate", "name mdcreateddatetime reminderdate",
					"medicinename mdcreateddatetime reminderdate alarm1 alarm2 alarm3 alarm4 alarm5 alarm6 alerttime" },
			{ "sendreordersync.php receivereordersync.php reordertransactionstatus.php",
					"prescription", "createddatetime firstname",
					"firstname lastname dateofbirth phone email postcode doctorname doctoraddress doctoremail pharmacyname pharmacyaddress pharmacyemail prescriptiondetail comment createddatetime pharmacyid pharmacycode pushid" },
			{ "sendbloodpressure.php receivebloodpressure.php bloodpressurestatus.php",
					"bloodpressure", "createddatetime", "systolic diastolic heartrate createddatetime" },
			{ "sendbloodglucose.php receivebloodglucose.php bloodglucosestatus.php",
					"bloodglucose", "createddatetime", "bloodglucoselevel mealtype bgtype createddatetime" },
			{ "sendbmi.php receivebmi.php bmistatus.php",
					"bmi", "createddatetime", "bmicalculation gender weight height createddatetime" },
			{ "sendinr.php receiveinr.php inrstatus.php",
					"inr", "createddatetime", "reading dosage takenwhere createddatetime" },
			{ "sendvaccinations.php receivevaccinations.php vaccinationsstatus.php",
					"vaccination", "createddatetime", "vaccin reminderdate reminderendtime createddatetime" },
			{ "sendnotes.php recievenotes.php notesstatus.php",
					"note", "createddatetime", "notedetail createddatetime updatedatetime endeffdate" } };

	static int port;
	static long seq;
	// every form received, by file name
	static final Map<String, List<Map<String, String>>> kept = new HashMap<>();
	// pushes: id, device, message, date time, status, prescriptiondataid
	static final List<String[]> pushes = new ArrayList<>();
	// sync accounts by e-mail (the fields they were created with), devices and sessions
	static final Map<String, Map<String, String>> accounts = new HashMap<>();
	static final Map<String, String> deviceAccount = new HashMap<>();
	static final Map<String, String> sessions = new HashMap<>();
	// synced records by account, tag and identifying fields; the version of each a device has;
	// the versions handed out by a receive, which the status call confirms
	static final Map<String, Rec> records = new LinkedHashMap<>();
	static final Map<String, Long> known = new HashMap<>();
	static final Map<String, Map<String, Long>> pending = new HashMap<>();

	static class Rec {
		String account, tag;
		Map<String, String> f;
		long v;
	}

	/** Starts the server once on a free loopback port and points the app at it. */
	public static synchronized int start() {
		if (port == 0) {
			try {
				// started from a daemon thread, its own thread is one too: it doesn't keep the JVM up
				Thread t = new Thread(listen(0)::start);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("pillmanager.server", "http://127.0.0.1:" + port);
		}
		return port;
	}

	/** Runs it on its own: optional port argument. */
	public static void main(String[] args) throws IOException {
		listen(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println("http://127.0.0.1:" + port);
	}

	static HttpServer listen(int at) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), at), 0);
		s.createContext("/", ReplacementServer::handle);
		port = s.getAddress().getPort();
		return s;
	}

	/** Queues a push message for a device (as the pharmacy would); notificationhistory.php hands it out. */
	public static synchronized int push(String deviceId, String status, String message, String prescriptiondataid) {
		int id = (int) ++seq;
		pushes.add(new String[] { String.valueOf(id), deviceId, message, now(), status, prescriptiondataid });
		return id;
	}

	/** The forms received so far on a file name (e.g. "feedback.php"), oldest first. */
	public static synchronized List<Map<String, String>> sent(String file) {
		return new ArrayList<>(kept.getOrDefault(file, new ArrayList<>()));
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String file = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> p = new HashMap<>();
			form(p, ex.getRequestURI().getRawQuery());
			form(p, new String(ex.getRequestBody().readAllBytes(), UTF_8));
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			byte[] out;
			synchronized (ReplacementServer.class) {
				if (file.endsWith("_image.zip"))
					out = zip(path.split("/"), file.startsWith("hdpi"));
				else if (path.contains("/images/"))
					out = image(file);
				else {
					kept.computeIfAbsent(file, k -> new ArrayList<>()).add(p);
					String x = answer(file, p, host);
					out = x == null ? null : x.getBytes(UTF_8);
				}
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", file.endsWith(".php") ? "text/xml; charset=utf-8" : "application/octet-stream");
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	static String answer(String file, Map<String, String> p, String host) throws IOException {
		String dev = p.getOrDefault("deviceId", "");
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		switch (file) {
		case "getgeneralpharmacylist.php":
		case "getsurgerylist.php":
			return directory(b, file.startsWith("getsurgery"), p, host);
		case "getservicelist.php": {
			b.append("<root status=\"1\">");
			for (Map<String, String> s : of("services.tsv", p.get("pharmacy_id"))) {
				b.append("<service id=\"").append(s.get("id")).append("\">");
				el(b, s, "name description register paidservice message");
				el(b, "serviceimage", url(host, s.get("image")));
				el(b, "servicelargeimage", url(host, s.get("largeimage")));
				el(b, "serviceimageurl", s.get("link"));
				el(b, "serviceurltext", s.get("linktext"));
				b.append("</service>");
			}
			return b.append("</root>").toString();
		}
		case "getpharmacyoffers.php": {
			b.append("<root status=\"1\">");
			String today = now().substring(0, 10);
			for (Map<String, String> o : of("offers.tsv", p.get("PharmacyID")))
				if (o.get("start").compareTo(today) <= 0 && o.get("end").compareTo(today) >= 0) {
					b.append("<offer id=\"").append(o.get("id")).append("\">");
					el(b, o, "productname price url");
					el(b, "offerstartdate", o.get("start"));
					el(b, "offerenddate", o.get("end"));
					b.append("</offer>");
				}
			return b.append("</root>").toString();
		}
		case "getpharmacyadvertisement.php": {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> a : of("adverts.tsv", p.get("pharmacy_id")))
				if (a.get("section").equalsIgnoreCase(p.get("section")))
					found.add(a);
			b.append("<root status=\"1\" total=\"").append(found.size()).append("\">");
			if (!found.isEmpty()) {
				Map<String, String> a = found.get(0);
				b.append("<advertisement id=\"").append(a.get("id")).append("\">");
				el(b, a, "advertise type");
				el(b, "textimage", a.get("type").equals("Image") ? url(host, a.get("textimage")) : a.get("textimage"));
				el(b, a, "url");
				b.append("</advertisement>");
			}
			return b.append("</root>").toString();
		}
		case "gettermsconditions.php": {
			// the terms go out only when newer than the copy the app has
			Map<String, String> t = texts();
			String since = p.get("lastupdatedttm");
			boolean newer = since != null && t.get("terms_updated").compareTo(since) > 0;
			b.append("<root status=\"1\">");
			el(b, "termsandcondition", newer ? t.get("terms") : "");
			el(b, "lastupdatedttm", t.get("terms_updated"));
			return b.append("</root>").toString();
		}
		case "epsmessagefromserver.php":
			return plain(b, 1, texts().get("eps"));
		case "synchflagstatus.php": {
			String flag = texts().get("syncflag");
			return plain(b, 1, flag.equals("Y") ? "" : texts().get("syncmessage")).replace("</root>", "<syncflag>" + flag + "</syncflag></root>");
		}
		case "notificationhistory.php": {
			b.append("<root status=\"1\">");
			int after = Integer.parseInt(p.getOrDefault("pushid", "0"));
			for (String[] m : pushes)
				if (dev.equals(m[1]) && Integer.parseInt(m[0]) > after) {
					b.append("<pushmessage id=\"").append(m[0]).append("\">");
					el(b, "message", m[2]);
					el(b, "messagedatetime", m[3]);
					el(b, "status", m[4]);
					el(b, "prescriptiondataid", m[5]);
					b.append("</pushmessage>");
				}
			return b.append("</root>").toString();
		}
		case "addsideeffectsdata.php":
			// a report id of its own, large enough not to meet the app's local row ids
			return b.append("<root status=\"1\"><sideeffectid>").append(1000000000L + ++seq).append("</sideeffectid></root>").toString();
		case "setprescriptiondata.php":
			return b.append("<root status=\"1\"><prescriptiondataid>").append(++seq).append("</prescriptiondataid></root>").toString();
		case "registerpushnotification.php":
		case "setdevicepharmacyinfo.php":
		case "saveelectronicprescriptionservice.php":
		case "feedback.php":
		case "setsurvey.php":
			return b.append("<root status=\"1\"/>").toString();
		case "createaccount.php":
			if (accounts.containsKey(p.get("username")))
				return plain(b, 0, "An account with this e-mail address already exists.");
			accounts.put(p.get("username"), new HashMap<>(p));
			return plain(b, 1, "");
		case "forgotpassword.php":
			// the stand-in sends no mail: a known account is all it checks
			return accounts.containsKey(p.get("username")) ? plain(b, 1, "") : plain(b, 0, "No account with this e-mail address.");
		}
		Map<String, String> acc = accounts.get(p.get("username"));
		boolean signedIn = acc != null && acc.get("password").equals(p.get("password"));
		switch (file) {
		case "uservalidation.php":
			return signedIn ? plain(b, 1, "") : plain(b, 0, "Wrong e-mail address or password.");
		case "changepasswordxml.php":
			if (!signedIn)
				return plain(b, 0, "The old password is wrong.");
			acc.put("password", p.get("newpassword"));
			return plain(b, 1, "");
		case "registersyncdevicedetails.php": {
			if (!signedIn)
				return plain(b, 0, "Wrong e-mail address or password.");
			String user = p.get("username");
			if (user.equals(deviceAccount.get(dev)) || !deviceAccount.containsValue(user)) {
				deviceAccount.put(dev, user);
				return plain(b, 1, "");
			}
			return plain(b, 0, "This account is already synced with another device. Records will be shared with it. Continue?");
		}
		case "registersyncprocess.php": {
			if (!signedIn)
				return plain(b, 0, "Wrong e-mail address or password.");
			deviceAccount.put(dev, p.get("username"));
			String session = String.valueOf(++seq);
			sessions.put(session, p.get("username"));
			return plain(b, 1, "").replace("</root>", "<sessionid>" + session + "</sessionid></root>");
		}
		}
		for (String[] t : TYPES) {
			int mode = List.of(t[0].split(" ")).indexOf(file);
			if (mode >= 0)
				return sync(b, t, mode, sessions.get(p.get("sessionid")), dev, p);
		}
		return null;
	}

	/** Pharmacy or surgery search, branches of a group, or one by id; one page of it. */
	static String directory(StringBuilder b, boolean surgery, Map<String, String> p, String host) throws IOException {
		List<Map<String, String>> all = rows(surgery ? "surgeries.tsv" : "pharmacies.tsv"), found = new ArrayList<>();
		String id = p.get(surgery ? "surgery_id" : "pharmacy_id"), country = p.get("country_code");
		String name = p.get("pharmacy_name"), county = p.get("county"), pc = norm(p.get("post_code"));
		Map<String, String> one = null;
		for (Map<String, String> r : all)
			if (r.get("id").equals(id))
				one = r;
		for (Map<String, String> r : all)
			if ("ListBranch".equals(p.get("doAction"))) {
				if (one != null && (r == one || !one.get("group").isEmpty() && r.get("group").equals(one.get("group"))))
					found.add(r);
			} else if (name != null || !pc.isEmpty() || county != null || p.get("latitude") != null) {
				if (r.get("country").equals(country)
						&& (name == null || (r.get("name") + " " + r.get("nextline_name")).toLowerCase().contains(name.trim().toLowerCase()))
						&& (pc.isEmpty() || norm(r.get("postcode")).startsWith(pc.length() > 4 ? pc.substring(0, pc.length() - 3) : pc))
						&& (county == null || r.get("county").equalsIgnoreCase(county.trim())))
					found.add(r);
			} else if (r == one)
				found.add(r);
		if ("ListBranch".equals(p.get("doAction")))
			found.sort(Comparator.comparingInt(r -> -common(norm(r.get("postcode")), pc)));
		if (p.get("latitude") != null) {
			double la = Double.parseDouble(p.get("latitude")), lo = Double.parseDouble(p.get("longitude"));
			found.sort(Comparator.comparingDouble(r -> Math.hypot(Double.parseDouble(r.get("lat")) - la,
					(Double.parseDouble(r.get("lon")) - lo) * Math.cos(Math.toRadians(la)))));
		}
		int from = Math.min(found.size(), PAGE * Integer.parseInt(p.getOrDefault("current_index", "0")));
		b.append("<root status=\"1\" total=\"").append(found.size()).append("\">");
		for (Map<String, String> r : found.subList(from, Math.min(found.size(), from + PAGE))) {
			b.append(surgery ? "<surgery" : "<pharmacy").append(" id=\"").append(r.get("id")).append("\">");
			el(b, r, surgery ? "name address postcode phone email register" : "name nextline_name address postcode phone email register");
			String[] times = r.get("times").split("\\|");
			for (int i = 0; i < times.length; i++)
				el(b, "time" + (i + 1), times[i]);
			if (!surgery) {
				int branches = 0;
				for (Map<String, String> o : all)
					if (o == r || !r.get("group").isEmpty() && o.get("group").equals(r.get("group")))
						branches++;
				el(b, "groupcount", String.valueOf(branches));
				el(b, r, "welcomemsg weblink resetchange");
				el(b, "imagepath", url(host, r.get("logo")));
				el(b, "themeurl", r.get("theme").isEmpty() ? "" : host + "/themes/" + r.get("theme") + "/");
				el(b, "versionnumber", r.get("version"));
			}
			b.append(surgery ? "</surgery>" : "</pharmacy>");
		}
		return b.append("</root>").toString();
	}

	/**
	 * One of the three calls of a record type: 0 keeps the records uploaded, 1 answers the
	 * records of the account this device does not have yet (all on a first sync), 2 confirms
	 * that the device now has what the last receive gave it.
	 */
	static String sync(StringBuilder b, String[] t, int mode, String account, String dev, Map<String, String> p) {
		if (account == null)
			return b.append("<root status=\"0\"/>").toString();
		String xml = p.getOrDefault("xmldata", "");
		Map<String, Long> got = new LinkedHashMap<>();
		b.append("<root status=\"1\">");
		for (int i = 1; i < t.length; i += 3) {
			String tag = t[i];
			if (mode == 0) {
				// the app writes its upload without escaping: read it leniently
				Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + "\\s*>", Pattern.DOTALL).matcher(xml);
				while (m.find()) {
					Map<String, String> f = new HashMap<>();
					Matcher e = Pattern.compile("<(\\w+)>(.*?)</\\1\\s*>", Pattern.DOTALL).matcher(m.group(2));
					while (e.find())
						f.put(e.group(1), e.group(2));
					String key = account + "\n" + tag;
					for (String k : t[i + 1].split(" "))
						key += "\n" + f.get(k);
					Rec r = records.get(key);
					Long has = known.get(dev + "\n" + key);
					// changed meanwhile by another device: priority W keeps the server's copy,
					// which this device then receives
					if (r != null && !Long.valueOf(r.v).equals(has) && "W".equals(p.get("priority")))
						continue;
					if (r == null)
						records.put(key, r = new Rec());
					r.account = account;
					r.tag = tag;
					r.f = f;
					r.v = ++seq;
					known.put(dev + "\n" + key, r.v);
				}
			} else if (mode == 1) {
				for (Map.Entry<String, Rec> en : records.entrySet()) {
					Rec r = en.getValue();
					if (!r.account.equals(account) || !r.tag.equals(tag)
							|| !"Y".equals(p.get("firsttime")) && Long.valueOf(r.v).equals(known.get(dev + "\n" + en.getKey())))
						continue;
					// the app splits each reordered item on "~": it can't take one without
					if (tag.equals("prescription") && !items(r.f.getOrDefault("prescriptiondetail", "")))
						continue;
					got.put(en.getKey(), r.v);
					b.append("<").append(tag).append(" id=\"").append(r.v).append("\">");
					for (String k : t[i + 2].split(" "))
						el(b, k, back(k, r.f));
					b.append("</").append(tag).append(">");
				}
			}
		}
		String stage = dev + "\n" + t[0];
		if (mode == 1)
			pending.put(stage, got);
		else if (mode == 2 && pending.containsKey(stage))
			pending.remove(stage).forEach((k, v) -> known.merge(dev + "\n" + k, v, Math::max));
		return b.append("</root>").toString();
	}

	/** A field sent back as the app reads it, where that differs from what it uploads. */
	static String back(String name, Map<String, String> f) {
		String v = f.getOrDefault(name.equals("medicinename") ? "name" : name, "");
		switch (name) {
		case "infiniteflag":
			return String.valueOf(v.equals("Y"));
		case "gender":
			return v.startsWith("M") ? "M" : "F";
		case "reminderendtime":
			v = v.substring(v.indexOf(' ') + 1);
			return v.length() > 5 ? v.substring(0, 5) : v;
		}
		return v;
	}

	static boolean items(String detail) {
		for (String item : detail.split("~~"))
			if (!item.contains("~"))
				return false;
		return true;
	}

	/** Rows of a data file meant for a pharmacy: by its id or its group. */
	static List<Map<String, String>> of(String file, String pharmacy) throws IOException {
		String group = "";
		for (Map<String, String> r : rows("pharmacies.tsv"))
			if (r.get("id").equals(pharmacy))
				group = r.get("group");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> r : rows(file))
			if (r.get("pharmacy").equals(pharmacy) || !group.isEmpty() && r.get("pharmacy").equals(group))
				found.add(r);
		return found;
	}

	/** A data file: tab-separated, a header line naming the columns. */
	static List<Map<String, String>> rows(String file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		List<String> lines = Files.readAllLines(new File(DATA + file).toPath(), UTF_8);
		String[] head = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			String[] v = line.split("\t", -1);
			Map<String, String> r = new HashMap<>();
			for (int i = 0; i < head.length; i++)
				r.put(head[i], i < v.length ? v[i] : "");
			rows.add(r);
		}
		return rows;
	}

	static Map<String, String> texts() throws IOException {
		Map<String, String> t = new HashMap<>();
		for (Map<String, String> r : rows("texts.tsv"))
			t.put(r.get("key"), r.get("value"));
		return t;
	}

	/** A theme's images for the app to unpack: .../themes/<theme>/Android/(mdpi|hdpi)_image.zip */
	static byte[] zip(String[] path, boolean hdpi) throws IOException {
		for (Map<String, String> r : rows("themes.tsv"))
			if (path.length > 3 && r.get("theme").equals(path[path.length - 3])) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					for (String name : r.get("images").split(" ")) {
						File f = new File("src/main/res/drawable-hdpi/" + name + ".png");
						if (!hdpi || !f.exists())
							f = new File("src/main/res/drawable/" + name + ".png");
						if (!f.exists())
							f = new File(DATA, name + ".png");
						zip.putNextEntry(new ZipEntry(name + ".png"));
						zip.write(Files.readAllBytes(f.toPath()));
					}
				}
				return out.toByteArray();
			}
		return null;
	}

	/** An image named in the data (logo, service and advert images), from the data or the app's drawables. */
	static byte[] image(String name) throws IOException {
		if (new File(DATA, name).isFile())
			return Files.readAllBytes(new File(DATA, name).toPath());
		for (File dir : new File("src/main/res").listFiles())
			if (dir.getName().startsWith("drawable") && new File(dir, name).isFile())
				return Files.readAllBytes(new File(dir, name).toPath());
		return null;
	}

	static String plain(StringBuilder b, int status, String message) {
		b.append("<root status=\"").append(status).append("\">");
		el(b, "message", message);
		return b.append("</root>").toString();
	}

	static void el(StringBuilder b, Map<String, String> r, String names) {
		for (String n : names.split(" "))
			el(b, n, r.get(n));
	}

	static void el(StringBuilder b, String name, String value) {
		b.append('<').append(name).append('>');
		if (value != null)
			b.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		b.append("</").append(name).append('>');
	}

	static String url(String host, String file) {
		return file == null || file.isEmpty() ? "" : host + "/images/" + file;
	}

	static String norm(String postcode) {
		return postcode == null ? "" : postcode.replace(" ", "").toUpperCase();
	}

	static int common(String a, String b) {
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i))
			i++;
		return i;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
