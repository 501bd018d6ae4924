/*
 * Plain stand-in for the maker's tracking platform: the web methods the app's DALs call and the state
 * they work on (users, watches, positions, fences, alarms, settings, commands, step records), built from
 * the seed file and changed by what the app sends. The watch's side of a command is played here too:
 * an online watch answers a command on the first poll after it was issued; an offline one never does.
 * Times in the seed are relative to the moment the state is loaded. Plain JDK only.
 */
package server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Platform {
	/* JSON "state": 0 ok, 1001 wrong account or password, 1002 no such watch, 2001 no data */
	static final int OK = 0, BAD_LOGIN = 1001, NO_DEVICE = 1002, NO_DATA = 2001;
	/* RAW command replies: "1001" watch offline, "1002" no such watch */
	static final int OFFLINE = 1001;
	/* device status in lists and tracking */
	static final int MOVING = 1, STILL = 2, STATUS_OFFLINE = 3;
	/* warn list notificationType */
	static final int SOS = 1, LOW_BATTERY = 2, FENCE_IN = 5, FENCE_OUT = 6, POWER_OFF = 14, ANTI_LOSS = 15, WENT_OFFLINE = 25;
	static final int LOW_BATTERY_LEVEL = 20;

	/* Windows time zone name, offset in minutes, display name */
	static final String[][] ZONES = {
			{ "Dateline Standard Time", "-720", "(UTC-12:00) 国际日期变更线西" },
			{ "Hawaiian Standard Time", "-600", "(UTC-10:00) 夏威夷" },
			{ "Pacific Standard Time", "-480", "(UTC-08:00) 太平洋时间(美国和加拿大)" },
			{ "Central Standard Time", "-360", "(UTC-06:00) 中部时间(美国和加拿大)" },
			{ "Eastern Standard Time", "-300", "(UTC-05:00) 东部时间(美国和加拿大)" },
			{ "E. South America Standard Time", "-180", "(UTC-03:00) 巴西利亚" },
			{ "UTC", "0", "(UTC) 协调世界时" },
			{ "GMT Standard Time", "0", "(UTC) 伦敦" },
			{ "W. Europe Standard Time", "60", "(UTC+01:00) 柏林，罗马，巴黎" },
			{ "E. Europe Standard Time", "120", "(UTC+02:00) 东欧" },
			{ "Russian Standard Time", "180", "(UTC+03:00) 莫斯科" },
			{ "Arabian Standard Time", "240", "(UTC+04:00) 阿布扎比" },
			{ "Pakistan Standard Time", "300", "(UTC+05:00) 伊斯兰堡，卡拉奇" },
			{ "India Standard Time", "330", "(UTC+05:30) 新德里" },
			{ "SE Asia Standard Time", "420", "(UTC+07:00) 曼谷，河内，雅加达" },
			{ "China Standard Time", "480", "(UTC+08:00) 北京，重庆，香港特别行政区，乌鲁木齐" },
			{ "Tokyo Standard Time", "540", "(UTC+09:00) 东京" },
			{ "AUS Eastern Standard Time", "600", "(UTC+10:00) 堪培拉，墨尔本，悉尼" },
			{ "New Zealand Standard Time", "720", "(UTC+12:00) 奥克兰" } };
	static final String[][] LANGUAGES = { { "中文", "zh" }, { "English", "en" } };

	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Pattern TIME = Pattern.compile(
			"\\s*(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?\\s*");
	static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	static final class User {
		int id;
		String account, password, email, name, phone, timeZone;
	}

	static final class Fix {
		int id;
		long time;
		double lat, lng, speed;
		int course, battery;
		boolean lbs;
	}

	static final class Fence {
		int id, device, radius;
		String name, remark, type;
		double lat, lng;
		long created;
	}

	static final class Alarm {
		int id, device, type;
		long time;
		String geoName;
	}

	static final class Day {
		LocalDate date;
		int steps, tumble;
	}

	static final class Command {
		int id, device;
		String type, content, reply;
		boolean raw, answered;
	}

	static final class Device {
		int id, owner, model, speedLimit, gps, gsm, sensor, movingRadius, relay;
		String name, sn, password, type, phone, carNum, firmware, commandList;
		boolean online, moving;
		long created, hireExpire, interval;
		List<double[]> route = new ArrayList<double[]>();
		int routeIndex, routeStep = 1;
		List<Fix> fixes = new ArrayList<Fix>();
		Map<String, String> commands = new HashMap<String, String>();
		Map<Integer, String> settings = new TreeMap<Integer, String>();
		String[] sos = new String[4];
		List<Day> days = new ArrayList<Day>();
	}

	private final String seedPath;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();
	private final Map<Integer, Fence> fences = new LinkedHashMap<Integer, Fence>();
	private final List<Alarm> alarms = new ArrayList<Alarm>();
	private final Map<Integer, Command> commandsById = new HashMap<Integer, Command>();
	private final List<String[]> places = new ArrayList<String[]>();
	private final List<String[]> outbox = new ArrayList<String[]>();
	private int nextFixId, nextFenceId, nextAlarmId, nextCommandId;

	Platform(String seedPath) throws IOException {
		this.seedPath = seedPath;
		load();
	}

	// ------------------------------------------------------------------ seed

	synchronized void load() throws IOException {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		users.clear();
		devices.clear();
		fences.clear();
		alarms.clear();
		commandsById.clear();
		places.clear();
		outbox.clear();
		nextFixId = 1;
		nextFenceId = 2011;
		nextAlarmId = 1;
		nextCommandId = 5001;
		long now = System.currentTimeMillis() / 60000 * 60000;

		for (int id : ids(p, "user.")) {
			User u = new User();
			u.id = id;
			u.account = p.getProperty("user." + id + ".account");
			u.password = p.getProperty("user." + id + ".password");
			u.email = p.getProperty("user." + id + ".email", "");
			u.name = p.getProperty("user." + id + ".name", u.account);
			u.phone = p.getProperty("user." + id + ".phone", "");
			u.timeZone = p.getProperty("user." + id + ".timeZone", "China Standard Time");
			users.put(id, u);
		}
		for (int i : ids(p, "place.")) {
			places.add(p.getProperty("place." + i).split("\\s*,\\s*"));
		}
		for (int id : ids(p, "fence.")) {
			String k = "fence." + id + ".";
			Fence f = new Fence();
			f.id = id;
			f.device = Integer.parseInt(p.getProperty(k + "device"));
			f.name = p.getProperty(k + "name", "");
			f.remark = p.getProperty(k + "remark", "");
			f.type = p.getProperty(k + "type", "");
			f.lat = Double.parseDouble(p.getProperty(k + "lat"));
			f.lng = Double.parseDouble(p.getProperty(k + "lng"));
			f.radius = Integer.parseInt(p.getProperty(k + "radius"));
			f.created = now - 86400000L * Integer.parseInt(p.getProperty(k + "daysAgo", "7"));
			fences.put(id, f);
			nextFenceId = Math.max(nextFenceId, id + 1);
		}
		for (int id : ids(p, "device.")) {
			String k = "device." + id + ".";
			Device d = new Device();
			d.id = id;
			d.owner = Integer.parseInt(p.getProperty(k + "owner"));
			d.name = p.getProperty(k + "name");
			d.sn = p.getProperty(k + "sn");
			d.password = p.getProperty(k + "password", "123456");
			d.model = Integer.parseInt(p.getProperty(k + "model"));
			d.type = p.getProperty(k + "type", "");
			d.phone = p.getProperty(k + "phone", "");
			d.carNum = p.getProperty(k + "carNum", "");
			d.firmware = p.getProperty(k + "firmware", "");
			d.commandList = p.getProperty(k + "commandList", "1,1,1,1,1,1,1,1,1,1,1");
			d.online = Boolean.parseBoolean(p.getProperty(k + "online", "true"));
			d.speedLimit = Integer.parseInt(p.getProperty(k + "speedLimit", "0"));
			d.gps = Integer.parseInt(p.getProperty(k + "gps", "0"));
			d.gsm = Integer.parseInt(p.getProperty(k + "gsm", "0"));
			d.sensor = Integer.parseInt(p.getProperty(k + "sensor", "3"));
			d.created = now - 86400000L * Integer.parseInt(p.getProperty(k + "createdDaysAgo", "100"));
			d.hireExpire = d.created + 86400000L * 365 * Integer.parseInt(p.getProperty(k + "hireYears", "3"));
			String[] sos = p.getProperty(k + "sosNumbers", "").split(",", -1);
			for (int i = 0; i < 4; i++) {
				d.sos[i] = i < sos.length ? sos[i].trim() : "";
			}
			for (String name : p.stringPropertyNames()) {
				if (name.startsWith(k + "setting.")) {
					d.settings.put(Integer.parseInt(name.substring((k + "setting.").length())), p.getProperty(name));
				} else if (name.startsWith(k + "command.")) {
					d.commands.put(name.substring((k + "command.").length()), p.getProperty(name));
				}
			}
			LocalDate today = LocalDateTime.ofEpochSecond(now / 1000, 0, zone(users.get(d.owner).timeZone)).toLocalDate();
			for (String rec : p.getProperty(k + "days", "").trim().split("\\s+")) {
				if (rec.isEmpty()) {
					continue;
				}
				String[] f = rec.split(":");
				Day day = new Day();
				day.date = today.plusDays(Integer.parseInt(f[0]));
				day.steps = Integer.parseInt(f[1]);
				day.tumble = Integer.parseInt(f[2]);
				d.days.add(day);
			}
			devices.put(id, d);
			seedTrack(d, p, k, now);
		}
	}

	/* Spreads the seed's route over "points" fixes "interval" minutes apart, the last one "endsAgo" minutes before now. */
	private void seedTrack(Device d, Properties p, String k, long now) {
		List<double[]> waypoints = new ArrayList<double[]>();
		for (String wp : p.getProperty(k + "route").split(";")) {
			String[] ll = wp.split(",");
			waypoints.add(new double[] { Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()) });
		}
		int n = Integer.parseInt(p.getProperty(k + "points"));
		double total = 0;
		for (int i = 1; i < waypoints.size(); i++) {
			total += meters(waypoints.get(i - 1), waypoints.get(i));
		}
		for (int i = 0; i < n; i++) {
			double want = total * i / (n - 1);
			int seg = 1;
			double done = 0;
			while (seg < waypoints.size() - 1 && done + meters(waypoints.get(seg - 1), waypoints.get(seg)) < want) {
				done += meters(waypoints.get(seg - 1), waypoints.get(seg));
				seg++;
			}
			double[] a = waypoints.get(seg - 1), b = waypoints.get(seg);
			double len = meters(a, b), t = len == 0 ? 0 : Math.min(1, (want - done) / len);
			d.route.add(new double[] { a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t });
		}
		d.interval = 60000L * Integer.parseInt(p.getProperty(k + "interval", "5"));
		long last = now - 60000L * Integer.parseInt(p.getProperty(k + "endsAgo", "0"));
		int battery = Integer.parseInt(p.getProperty(k + "battery", "100"));
		int drain = Integer.parseInt(p.getProperty(k + "drain", "0"));
		List<Integer> lbs = intList(p.getProperty(k + "lbs", ""));
		List<Integer> sos = intList(p.getProperty(k + "sos", ""));
		for (int i = 0; i < n; i++) {
			Fix f = fixAt(d, i, i - 1, last - (n - 1 - i) * d.interval);
			f.battery = Math.max(0, battery - i * drain);
			f.lbs = lbs.contains(i);
			addFix(d, f);
			if (sos.contains(i)) {
				alarm(d, SOS, f.time, address(f.lat, f.lng, "zh-CN"));
			}
		}
		d.routeIndex = n - 1;
		d.routeStep = -1;
		if (!d.online) {
			Fix f = last(d);
			alarm(d, WENT_OFFLINE, f.time, address(f.lat, f.lng, "zh-CN"));
		}
	}

	private static List<Integer> intList(String s) {
		List<Integer> list = new ArrayList<Integer>();
		for (String x : s.split(",")) {
			if (!x.trim().isEmpty()) {
				list.add(Integer.parseInt(x.trim()));
			}
		}
		return list;
	}

	private static List<Integer> ids(Properties p, String prefix) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : p.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				String rest = name.substring(prefix.length());
				int dot = rest.indexOf('.');
				int id = Integer.parseInt(dot < 0 ? rest : rest.substring(0, dot));
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		java.util.Collections.sort(ids);
		return ids;
	}

	/* A fix at route point i, reached from route point "from" one interval earlier (-1: standing at the start). */
	private Fix fixAt(Device d, int i, int from, long time) {
		double[] here = d.route.get(i);
		Fix f = new Fix();
		f.time = time;
		f.lat = here[0];
		f.lng = here[1];
		if (from < 0) {
			f.course = bearing(here, d.route.get(Math.min(i + 1, d.route.size() - 1)));
		} else {
			double[] prev = d.route.get(from);
			f.speed = meters(prev, here) / (d.interval / 1000.0) * 3.6;
			f.course = bearing(prev, here);
		}
		f.battery = d.fixes.isEmpty() ? 100 : last(d).battery;
		return f;
	}

	/* Records a fix and raises the alarms it causes: fence crossings and the battery running low. */
	private void addFix(Device d, Fix f) {
		Fix prev = d.fixes.isEmpty() ? null : last(d);
		f.id = nextFixId++;
		d.fixes.add(f);
		if (prev == null) {
			return;
		}
		for (Fence fence : fences.values()) {
			if (fence.device != d.id) {
				continue;
			}
			boolean was = inside(fence, prev), is = inside(fence, f);
			boolean in = fence.type.equals("IN") || fence.type.equals("1");
			boolean out = fence.type.equals("OUT") || fence.type.equals("2");
			if (!was && is && !out) {
				alarm(d, FENCE_IN, f.time, fence.name);
			} else if (was && !is && !in) {
				alarm(d, FENCE_OUT, f.time, fence.name);
			}
		}
		if (prev.battery >= LOW_BATTERY_LEVEL && f.battery < LOW_BATTERY_LEVEL) {
			alarm(d, LOW_BATTERY, f.time, address(f.lat, f.lng, "zh-CN"));
		}
	}

	private void alarm(Device d, int type, long time, String geoName) {
		Alarm a = new Alarm();
		a.id = nextAlarmId++;
		a.device = d.id;
		a.type = type;
		a.time = time;
		a.geoName = geoName;
		alarms.add(a);
	}

	// ------------------------------------------------------------------ dispatch

	/** Answers one web method; null for a method the platform does not have. */
	synchronized String call(String method, Map<String, String> p) {
		switch (method) {
		case "Login": return login(p);
		case "ChangePassword": return changePassword(p);
		case "UpdateEmailForSJ": return updateEmail(p);
		case "SendEmailForFindPassword": return sendPassword(p);
		case "SaveEmailForFindPassword": return saveEmail(p);
		case "GetUserTimeZone": return timeZones();
		case "GetDeviceList": return deviceList(p);
		case "GetDeviceDetail": return deviceDetail(p);
		case "SaveDevices": return saveDevice(p);
		case "GetNumber": return settings(p.get("deviceID"), 1, 2);
		case "GetClock": return settings(p.get("deviceID"), 17);
		case "GetTimerSpan": return settings(p.get("deviceID"), 10);
		case "GetSleepOrWake": return settings(p.get("deviceID"), 13);
		case "SaveBaby_SetInfo": return saveSetting(p);
		case "GetStatus": return commandStatus(p);
		case "XiaFaZhiling": return command(p, false);
		case "XiaFaZhiling2": return command(p, true);
		case "GetCommandInfo": return commandInfo(p);
		case "GetWhiteList": return whiteList(p);
		case "AddPreventLoseWarn": return preventLose(p);
		case "GetResponse": return response(p);
		case "MovingSet": case "MovingSetOFF": case "MovingQuery":
		case "SOSNumberAdd": case "SOSNumberDel": case "SOSQuery":
		case "Relay": case "Reset": case "ParamSet": case "SenSorSet":
			return rawCommand(method, p);
		case "GetGeofence": return geofences(p);
		case "SendGeofence": case "SendGeofenceNew2": return addFence(p);
		case "SendGeofenceEdit": return editFence(p);
		case "DeleteGeofence": return deleteFence(p);
		case "GetTracking": return tracking(p);
		case "GetAddressByLatlng": return address(num(p.get("Lat")), num(p.get("Lng")), str(p.get("Language")));
		case "GetDevicesHistory": return history(p);
		case "GetTumbleAndSteps": return tumbleAndSteps(p);
		case "GetSteps": return steps(p);
		case "GetWarnList": return warnList(p);
		default: return null;
		}
	}

	// ------------------------------------------------------------------ account

	private String login(Map<String, String> p) {
		String account = str(p.get("LoginName")).trim(), password = str(p.get("Password"));
		if (integer(p.get("LoginType")) == 1) {
			for (Device d : devices.values()) {
				if ((account.equals(d.sn) || account.equals(d.phone)) && password.equals(d.password)) {
					return json(obj("state", OK, "deviceInfo",
							obj("deviceID", d.id, "deviceName", d.name, "timeZone", users.get(d.owner).timeZone)));
				}
			}
			return state(BAD_LOGIN);
		}
		for (User u : users.values()) {
			if (account.equalsIgnoreCase(u.account) && password.equals(u.password)) {
				Device d = firstDevice(u.id);
				return json(obj("state", OK, "userInfo", obj("userID", u.id, "userName", u.name, "loginName", u.account,
						"timeZone", u.timeZone, "DeviceID", d == null ? 0 : d.id, "DeviceName", d == null ? "" : d.name,
						"model", d == null ? 0 : d.model, "CommandList", d == null ? "0,0,0,0,0,0,0,0,0,0,0" : d.commandList,
						"Email", u.email)));
			}
		}
		return state(BAD_LOGIN);
	}

	private String changePassword(Map<String, String> p) {
		User u = users.get(integer(p.get("UserID")));
		if (u == null || !u.password.equals(str(p.get("OldPass")))) {
			return state(BAD_LOGIN);
		}
		u.password = str(p.get("NewPass"));
		return state(OK);
	}

	/* "1" saved, "0" not */
	private String updateEmail(Map<String, String> p) {
		User u = users.get(integer(p.get("UserID")));
		String email = str(p.get("PrimaryEmail")).trim();
		if (u == null || !EMAIL.matcher(email).matches()) {
			return "0";
		}
		u.email = email;
		return "1";
	}

	/* "1" password mailed (kept in the outbox), "0" no account has this address */
	private String sendPassword(Map<String, String> p) {
		String email = str(p.get("PrimaryEmail")).trim();
		for (User u : users.values()) {
			if (email.equalsIgnoreCase(u.email)) {
				outbox.add(new String[] { u.email, "账号 " + u.account + " 的密码: " + u.password });
				return "1";
			}
		}
		return "0";
	}

	/* the user id when saved, "0" not an address, "-2" address taken by another account, "-3" no such user */
	private String saveEmail(Map<String, String> p) {
		User u = users.get(integer(p.get("UserID")));
		String email = str(p.get("Email")).trim();
		if (u == null) {
			return "-3";
		}
		if (!EMAIL.matcher(email).matches()) {
			return "0";
		}
		for (User other : users.values()) {
			if (other != u && email.equalsIgnoreCase(other.email)) {
				return "-2";
			}
		}
		u.email = email;
		return String.valueOf(u.id);
	}

	private String timeZones() {
		List<Object> zones = new ArrayList<Object>(), languages = new ArrayList<Object>();
		for (String[] z : ZONES) {
			int min = Integer.parseInt(z[1]);
			zones.add(obj("TimeZoneName", z[2], "TimeZoneValue",
					min % 60 == 0 ? String.valueOf(min / 60) : String.valueOf(min / 60.0)));
		}
		for (String[] l : LANGUAGES) {
			languages.add(obj("LanguageName", l[0], "LanguageValue", l[1]));
		}
		return json(obj("state", OK, "TimeZone", zones, "Language", languages));
	}

	// ------------------------------------------------------------------ devices

	/* TypeID 0: every watch of user ID; 1: watch ID (a login by device). */
	private String deviceList(Map<String, String> p) {
		boolean oneDevice = integer(p.get("TypeID")) == 1;
		List<Object> arr = new ArrayList<Object>();
		for (Device d : devices.values()) {
			if ((oneDevice ? d.id : d.owner) == integer(p.get("ID"))) {
				Fix f = last(d);
				arr.add(obj("id", d.id, "name", d.name, "car", d.carNum, "status", status(d), "model", d.model,
						"icon", "1", "groupID", 0, "latitude", coord(f.lat), "longitude", coord(f.lng), "acc", 0,
						"isShowAcc", 0, "phoneNumber", d.phone));
			}
		}
		return json(obj("state", OK, "arr", arr));
	}

	private String deviceDetail(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		User u = users.get(d.owner);
		ZoneOffset z = zone(p.get("TimeZones"));
		return json(obj("state", OK, "id", d.id, "speedLimit", d.speedLimit, "name", d.name, "sn", d.sn, "type", d.type,
				"phone", d.phone, "carNum", d.carNum, "userName", u.name, "cellPhone", u.phone,
				"hireExpireTime", format(d.hireExpire, z), "createTime", format(d.created, z)));
	}

	private String saveDevice(Map<String, String> p) {
		Device d = devices.get(integer(p.get("deviceId")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		d.name = str(p.get("deviceName")).trim();
		d.phone = str(p.get("cellPhone")).trim();
		return state(OK);
	}

	// ------------------------------------------------------------------ settings rows and commands

	private String settings(String deviceId, int... types) {
		Device d = devices.get(integer(deviceId));
		if (d == null) {
			return state(NO_DEVICE);
		}
		List<Object> rows = new ArrayList<Object>();
		for (int type : types) {
			if (d.settings.containsKey(type)) {
				rows.add(obj("id", d.id * 100 + type, "type", type, "content", d.settings.get(type)));
			}
		}
		return json(obj("state", OK, "setinfo", rows));
	}

	/* aw = command id the app polls with GetStatus; 0 = not taken */
	private String saveSetting(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return aw(0);
		}
		int type = integer(p.get("TypeID"));
		d.settings.put(type, str(p.get("Content")));
		return aw(issue(d, "SET" + type, str(p.get("Content")), false).id);
	}

	private String commandStatus(Map<String, String> p) {
		Command c = commandsById.get(integer(p.get("id")));
		return json(obj("status", c != null && deliver(c) ? 1 : 0));
	}

	/*
	 * XiaFaZhiling / XiaFaZhiling2: aw = command id polled with GetResponse. A watch that is offline takes no
	 * XiaFaZhiling (0); XiaFaZhiling2 keeps the content for it and answers -1 ("saved").
	 */
	private String command(Map<String, String> p, boolean keepsForOffline) {
		Device d = devices.get(integer(p.get("DeviceID")));
		String type = str(p.get("type")), content = str(p.get("content"));
		if (d == null || (!d.online && !keepsForOffline)) {
			return aw(0);
		}
		d.commands.put(type, content);
		if (!d.online) {
			return aw(-1);
		}
		Command c = issue(d, type, content, false);
		if (type.equals("14")) {
			c.reply = "版本：" + d.firmware;
		} else if (type.equals("POWEROFF")) {
			c.answered = true;
			d.online = false;
			Fix f = last(d);
			alarm(d, POWER_OFF, now(), address(f.lat, f.lng, "zh-CN"));
		}
		return aw(c.id);
	}

	/* The last content sent for a setting; the settings screen's names for the command types it reads back. */
	private String commandInfo(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		String type = str(p.get("Type"));
		String commandType = type.equals("CENTER") ? "2" : type.equals("SOS") ? "9" : type.equals("LOWBAT") ? "10"
				: type.equals("WORK") ? "17" : type.equals("UPLOAD") ? "1" : type;
		String content = str(d.commands.get(commandType));
		if (type.equals("REMIND")) {
			// always the three alarm slots in order; a slot never set is an alarm off at 00:00 that rings once
			String[] slots = content.split(",", -1);
			content = "";
			for (int i = 0; i < 3; i++) {
				content += (i > 0 ? "," : "") + (i < slots.length && !slots[i].isEmpty() ? slots[i] : "00:00-0-1");
			}
		}
		return json(obj("state", OK, "result", content));
	}

	private String whiteList(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		return json(obj("state", OK,
				"WhiteList1", list(obj("Value", orEmpty(d.commands.get("WHITELIST1")))),
				"WhiteList2", list(obj("Value", orEmpty(d.commands.get("WHITELIST2"))))));
	}

	/* The phone lost its Bluetooth link with the watch: an anti-loss alarm, and a command to make the watch ring. */
	private String preventLose(Map<String, String> p) {
		Device d = devices.get(integer(p.get("deviceid")));
		if (d == null) {
			return aw(0);
		}
		Fix f = last(d);
		alarm(d, ANTI_LOSS, now(), address(f.lat, f.lng, "zh-CN"));
		return aw(issue(d, "LOSE", "", false).id);
	}

	/* Moving*, SOS*, Relay, Reset, ParamSet, SenSorSet: RAW "1001"/"1002", else the command id as text. */
	private String rawCommand(String method, Map<String, String> p) {
		Device d = devices.get(integer(p.get("deviceID")));
		if (d == null) {
			return String.valueOf(NO_DEVICE);
		}
		if (!d.online) {
			return String.valueOf(OFFLINE);
		}
		String reply;
		switch (method) {
		case "MovingSet":
			d.moving = "ON".equalsIgnoreCase(str(p.get("A")));
			d.movingRadius = integer(p.get("R"));
			reply = d.moving ? "位移报警已开启，半径" + d.movingRadius + "米" : "位移报警已关闭";
			break;
		case "MovingSetOFF":
			d.moving = false;
			reply = "位移报警已关闭";
			break;
		case "MovingQuery":
			reply = d.moving ? "位移报警：开启，半径" + d.movingRadius + "米" : "位移报警：关闭";
			break;
		case "SOSNumberAdd":
			for (int i = 0; i < 4; i++) {
				String n = str(p.get("Number" + (i + 1))).trim();
				if (!n.isEmpty()) {
					d.sos[i] = n;
				}
			}
			reply = "SOS号码设置成功。" + sosText(d);
			break;
		case "SOSNumberDel":
			for (int i = 0; i < 4; i++) {
				if (!str(p.get("Number" + (i + 1))).trim().isEmpty()) {
					d.sos[i] = "";
				}
			}
			reply = "SOS号码删除成功。" + sosText(d);
			break;
		case "SOSQuery":
			reply = sosText(d);
			break;
		case "Relay":
			d.relay = integer(p.get("val"));
			reply = d.relay == 1 ? "断油电成功" : "恢复油电成功";
			break;
		case "Reset":
			reply = "设备重启成功";
			break;
		case "SenSorSet":
			d.sensor = integer(p.get("value"));
			reply = "震动灵敏度已设为" + d.sensor;
			break;
		default:
			reply = "IMEI:" + d.sn + ";版本:" + d.firmware + ";" + sosText(d) + ";位移报警:"
					+ (d.moving ? d.movingRadius + "米" : "关") + ";震动灵敏度:" + d.sensor;
		}
		Command c = issue(d, method, "", true);
		c.reply = reply;
		return String.valueOf(c.id);
	}

	private static String sosText(Device d) {
		StringBuilder sb = new StringBuilder("SOS号码 ");
		for (int i = 0; i < 4; i++) {
			sb.append(i == 0 ? "" : ",").append(i + 1).append(":").append(orEmpty(d.sos[i]));
		}
		return sb.toString();
	}

	private Command issue(Device d, String type, String content, boolean raw) {
		Command c = new Command();
		c.id = nextCommandId++;
		c.device = d.id;
		c.type = type;
		c.content = content;
		c.raw = raw;
		commandsById.put(c.id, c);
		return c;
	}

	/* The watch answers once it is polled for, if it is online. */
	private boolean deliver(Command c) {
		Device d = devices.get(c.device);
		if (!c.answered && d.online) {
			c.answered = true;
		}
		return c.answered;
	}

	/*
	 * Ids from Moving*, SOS*, Relay, Reset, ParamSet, SenSorSet: the reply text, empty while pending.
	 * Ids from XiaFaZhiling, XiaFaZhiling2, AddPreventLoseWarn: {"aw":"success"|reply}, {"aw":"failed"} while pending.
	 */
	private String response(Map<String, String> p) {
		Command c = commandsById.get(integer(p.get("CommandID")));
		boolean answered = c != null && deliver(c);
		if (c != null && c.raw) {
			return answered ? c.reply : "";
		}
		return json(obj("aw", !answered ? "failed" : c.reply == null ? "success" : c.reply));
	}

	// ------------------------------------------------------------------ fences

	private String geofences(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		ZoneOffset z = zone(p.get("TimeZone"));
		List<Object> arr = new ArrayList<Object>();
		for (Fence f : fences.values()) {
			if (f.device == d.id) {
				arr.add(obj("geofenceID", f.id, "fenceName", f.name, "remark", f.remark, "latitude", coord(f.lat),
						"longitude", coord(f.lng), "radius", f.radius, "fenceType", f.type, "createTime", format(f.created, z)));
			}
		}
		return arr.isEmpty() ? state(NO_DATA) : json(obj("state", OK, "geofences", arr));
	}

	/* RAW: the new fence's id (ids start above 2010); SendGeofenceNew2 also carries FenceName and alarmType */
	private String addFence(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return String.valueOf(NO_DEVICE);
		}
		Fence f = new Fence();
		f.id = nextFenceId++;
		f.device = d.id;
		f.name = str(p.get("FenceName")).isEmpty() ? "围栏" + f.id : p.get("FenceName");
		f.remark = "";
		f.type = str(p.get("alarmType"));
		f.lat = num(p.get("Lat"));
		f.lng = num(p.get("Lng"));
		f.radius = integer(p.get("Radius"));
		f.created = now();
		fences.put(f.id, f);
		return String.valueOf(f.id);
	}

	/* RAW: "3001" saved, "1002" no such watch or fence */
	private String editFence(Map<String, String> p) {
		Fence f = fences.get(integer(p.get("GeofenceID")));
		if (f == null || f.device != integer(p.get("DeviceID"))) {
			return String.valueOf(NO_DEVICE);
		}
		f.name = str(p.get("FenceName"));
		f.lat = num(p.get("Lat"));
		f.lng = num(p.get("Lng"));
		f.radius = integer(p.get("Radius"));
		f.type = str(p.get("alarmType"));
		return "3001";
	}

	/* RAW: "3001" the fence GeofenceID is deleted. */
	private String deleteFence(Map<String, String> p) {
		int device = integer(p.get("DeviceID"));
		if (!devices.containsKey(device)) {
			return String.valueOf(NO_DEVICE);
		}
		Fence f = fences.get(integer(p.get("GeofenceID")));
		if (f == null || f.device != device) {
			return String.valueOf(NO_DATA);
		}
		fences.remove(f.id);
		return "3001";
	}

	// ------------------------------------------------------------------ positions

	/* An online watch reports the next point of its route (walking back and forth) each time it is asked. */
	private String tracking(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		if (d.online) {
			if (d.routeIndex + d.routeStep < 0 || d.routeIndex + d.routeStep >= d.route.size()) {
				d.routeStep = -d.routeStep;
			}
			d.routeIndex += d.routeStep;
			addFix(d, fixAt(d, d.routeIndex, d.routeIndex - d.routeStep, now()));
		}
		Fix f = last(d);
		ZoneOffset z = zone(p.get("TimeZone"));
		return json(obj("state", OK, "deviceUtcDate", format(f.time, z), "latitude", coord(f.lat), "longitude", coord(f.lng),
				"olatitude", coord(f.lat), "olongitude", coord(f.lng), "speed", speed(f), "course", f.lbs ? 999 : f.course,
				"isStop", f.speed < 1 ? 1 : 0, "icon", "1", "distance", String.format(Locale.ROOT, "%.2f", distanceToday(d, z) / 1000),
				"acc", 0, "status", status(d), "GPS", f.lbs ? 0 : d.gps, "GSM", d.gsm, "Battery", f.battery));
	}

	/* Up to SelectCount fixes from StartTime (a next batch starts at the last one sent) up to EndTime (a time without seconds means the whole minute). */
	private String history(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		ZoneOffset z = zone(p.get("TimeZone"));
		long[] start = parseTime(p.get("StartTime"), z), end = parseTime(p.get("EndTime"), z);
		if (start == null || end == null) {
			return state(NO_DATA);
		}
		long to = end[0] + (end[1] == 1 ? 0 : 59999);
		int max = integer(p.get("SelectCount")) > 0 ? integer(p.get("SelectCount")) : 200;
		boolean showLbs = integer(p.get("ShowLBS")) == 1;
		List<Object> arr = new ArrayList<Object>();
		Fix lastFix = null;
		for (Fix f : d.fixes) {
			if (f.time >= start[0] && f.time <= to && (showLbs || !f.lbs) && arr.size() < max) {
				arr.add(obj("date", format(f.time, z), "lat", coord(f.lat), "lng", coord(f.lng), "s", speed(f),
						"c", String.valueOf(f.lbs ? 999 : f.course), "stop", f.speed < 1 ? "1" : "0", "stm", "0",
						"i", "1", "id", f.id));
				lastFix = f;
			}
		}
		if (arr.isEmpty()) {
			return state(NO_DATA);
		}
		return json(obj("state", OK, "devices", arr, "lastLocationID", lastFix.id, "lastDeviceUtcDate", format(lastFix.time, z)));
	}

	/* A place name from the seed's places (the nearest within 1 km), else the rounded coordinates. */
	private String address(double lat, double lng, String language) {
		boolean en = language != null && language.toLowerCase().startsWith("en");
		String[] best = null;
		double bestMeters = 1000;
		for (String[] place : places) {
			double m = meters(new double[] { lat, lng }, new double[] { num(place[1]), num(place[2]) });
			if (m <= bestMeters) {
				best = place;
				bestMeters = m;
			}
		}
		String where = String.format(Locale.ROOT, "%.4f,%.4f", lat, lng);
		if (best == null) {
			return en ? "Near " + where : "坐标 " + where + " 附近";
		}
		int m = (int) Math.round(bestMeters);
		return en ? (m < 50 ? best[0] : m + " m from " + best[0]) + " (" + where + ")"
				: (m < 50 ? best[0] : best[0] + "附近" + m + "米") + "（" + where + "）";
	}

	// ------------------------------------------------------------------ steps, turn-overs, alarms

	private String tumbleAndSteps(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		List<Object> arr = new ArrayList<Object>();
		for (Day day : days(d, p.get("StartTime"), p.get("EndTime"), zone(p.get("TimeZones")))) {
			arr.add(obj("Steps", day.steps, "Tumble", day.tumble, "Created", day.date + " 00:00:00"));
		}
		return arr.isEmpty() ? state(NO_DATA) : json(obj("state", OK, "G29Report", arr));
	}

	private String steps(Map<String, String> p) {
		Device d = devices.get(integer(p.get("DeviceID")));
		if (d == null) {
			return state(NO_DEVICE);
		}
		List<Object> arr = new ArrayList<Object>();
		int all = 0;
		for (Day day : days(d, p.get("StartTime"), p.get("EndTime"), zone(p.get("TimeZone")))) {
			arr.add(obj("date", day.date.toString(), "steps", day.steps));
			all += day.steps;
		}
		return json(obj("state", arr.isEmpty() ? NO_DATA : OK, "allsteps", all, "result", arr));
	}

	private List<Day> days(Device d, String from, String to, ZoneOffset z) {
		List<Day> list = new ArrayList<Day>();
		long[] start = parseTime(from, z), end = parseTime(to, z);
		if (start == null || end == null) {
			return list;
		}
		LocalDate first = LocalDateTime.ofEpochSecond(start[0] / 1000, 0, z).toLocalDate();
		LocalDate lastDay = LocalDateTime.ofEpochSecond(end[0] / 1000, 0, z).toLocalDate();
		for (Day day : d.days) {
			if (!day.date.isBefore(first) && !day.date.isAfter(lastDay)) {
				list.add(day);
			}
		}
		list.sort((a, b) -> a.date.compareTo(b.date));
		return list;
	}

	/* TypeID 0: every watch of user ID; 1: watch ID. Newest first, PageCount a page, PageNo from 1. */
	private String warnList(Map<String, String> p) {
		int id = integer(p.get("ID"));
		boolean oneDevice = integer(p.get("TypeID")) == 1;
		if (oneDevice ? !devices.containsKey(id) : !users.containsKey(id)) {
			return state(NO_DEVICE);
		}
		List<Alarm> mine = new ArrayList<Alarm>();
		for (Alarm a : alarms) {
			if (oneDevice ? a.device == id : devices.get(a.device).owner == id) {
				mine.add(a);
			}
		}
		mine.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
		int size = Math.max(1, integer(p.get("PageCount"))), page = Math.max(1, integer(p.get("PageNo")));
		ZoneOffset z = zone(p.get("TimeZones"));
		List<Object> arr = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			Alarm a = mine.get(i);
			Device d = devices.get(a.device);
			arr.add(obj("id", a.id, "name", d.name, "model", String.valueOf(d.model), "notificationType", a.type,
					"geoName", a.geoName, "deviceDate", format(a.time, z), "createDate", format(a.time, z)));
		}
		return arr.isEmpty() ? state(NO_DATA) : json(obj("state", OK, "arr", arr));
	}

	// ------------------------------------------------------------------ helpers

	private Device firstDevice(int userId) {
		for (Device d : devices.values()) {
			if (d.owner == userId) {
				return d;
			}
		}
		return null;
	}

	/* whole seconds, as the times are shown */
	private static long now() {
		return System.currentTimeMillis() / 1000 * 1000;
	}

	private static Fix last(Device d) {
		return d.fixes.get(d.fixes.size() - 1);
	}

	private static int status(Device d) {
		return !d.online ? STATUS_OFFLINE : last(d).speed < 1 ? STILL : MOVING;
	}

	private double distanceToday(Device d, ZoneOffset z) {
		LocalDate today = LocalDateTime.ofEpochSecond(now() / 1000, 0, z).toLocalDate();
		double m = 0;
		for (int i = 1; i < d.fixes.size(); i++) {
			Fix a = d.fixes.get(i - 1), b = d.fixes.get(i);
			if (LocalDateTime.ofEpochSecond(a.time / 1000, 0, z).toLocalDate().equals(today)) {
				m += meters(new double[] { a.lat, a.lng }, new double[] { b.lat, b.lng });
			}
		}
		return m;
	}

	private static boolean inside(Fence f, Fix x) {
		return meters(new double[] { f.lat, f.lng }, new double[] { x.lat, x.lng }) <= f.radius;
	}

	static double meters(double[] a, double[] b) {
		double r = 6371000, la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
		double dLa = la2 - la1, dLo = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static int bearing(double[] a, double[] b) {
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]), dLo = Math.toRadians(b[1] - a[1]);
		double y = Math.sin(dLo) * Math.cos(la2), x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLo);
		return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) % 360;
	}

	/* unknown or empty names count as China Standard Time, the app's own default */
	static ZoneOffset zone(String name) {
		for (String[] z : ZONES) {
			if (z[0].equalsIgnoreCase(str(name).trim())) {
				return ZoneOffset.ofTotalSeconds(Integer.parseInt(z[1]) * 60);
			}
		}
		return ZoneOffset.ofHours(8);
	}

	static String format(long millis, ZoneOffset z) {
		return DATE_TIME.format(Instant.ofEpochMilli(millis).atOffset(z));
	}

	/* {epoch millis, 1 if seconds were given}; null when the text is no date */
	static long[] parseTime(String s, ZoneOffset z) {
		Matcher m = TIME.matcher(str(s));
		if (!m.matches()) {
			return null;
		}
		LocalDateTime t = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
				m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		return new long[] { t.toInstant(z).toEpochMilli(), m.group(6) != null ? 1 : 0 };
	}

	private static String coord(double v) {
		return String.format(Locale.ROOT, "%.6f", v);
	}

	private static String speed(Fix f) {
		return String.format(Locale.ROOT, "%.1f", f.speed);
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private static int integer(String s) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(str(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String state(int state) {
		return json(obj("state", state));
	}

	private static String aw(int aw) {
		return json(obj("aw", aw));
	}

	// ------------------------------------------------------------------ JSON text

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items) {
			l.add(o);
		}
		return l;
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(first ? "" : ",");
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				first = false;
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) o) {
				sb.append(first ? "" : ",");
				write(sb, item);
				first = false;
			}
			sb.append(']');
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
