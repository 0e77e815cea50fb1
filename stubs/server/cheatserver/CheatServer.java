/*
 * Stand-in for the app's backend server, which can't be had (see README.md): a small
 * working replacement on NanoHTTPD. Its state lives in memory (users, sessions, cheats,
 * who said "me too"), seeded from seed.json beside this file. It routes on the path of
 * the absolute URL that the proxy setting sends it, so both of the app's hosts land here.
 */
package cheatserver;

import fi.iki.elonen.NanoHTTPD;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-memory HTTP server that answers the app's JSON calls for login, profile, password change
 * and listing, reading, adding and "hitting" cheats. The constructor loads users and cheats from
 * the seed file. serve() then handles each request under one lock: it parses form parameters,
 * resolves the caller from the JSESSIONID cookie into the sessions map, and dispatches on the URL
 * path. Logging in is the only step that fills sessions, so it must come before any route that
 * needs a user. Answers carry an errCode whose meaning differs by route. Unknown paths give 404,
 * and any exception gives 400 with its text.
 */
public class CheatServer extends NanoHTTPD {
	private static final String[] USER_FIELDS = { "name", "address", "birthday", "city", "email", "grade",
			"introduction", "lastLoginDate", "province", "qq", "university", "phone" };
	private static final String[] DETAIL_FIELDS = { "title", "comment", "dealWay", "suggestion", "addr",
			"longitude", "latitude" };

	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> cheats = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, Set<String>> hits = new HashMap<String, Set<String>>();
	private int nextId = 1;

	public CheatServer() throws Exception {
		// Port 0 lets the OS pick a free port, and the socket listens only on loopback. The seed
		// path is relative, so it resolves against the working directory.
		super("127.0.0.1", 0);
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/cheatserver/seed.json")),
				StandardCharsets.UTF_8);
		JSONObject json = new JSONObject(seed);
		for (int i = 0; i < json.getJSONArray("users").length(); i++) {
			users.add(json.getJSONArray("users").getJSONObject(i));
		}
		for (int i = 0; i < json.getJSONArray("cheats").length(); i++) {
			JSONObject cheat = json.getJSONArray("cheats").getJSONObject(i);
			cheats.add(cheat);
			// nextId starts one past the largest seeded id: seeds with ids 3 and 7 give 8, so new
			// cheats never reuse a seeded id.
			nextId = Math.max(nextId, cheat.getInt("id") + 1);
		}
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		try {
			// This must run before getParms(), so that form fields in a POST body join the query
			// parameters.
			session.parseBody(new HashMap<String, String>());
			Map<String, String> p = session.getParms();
			// user is null when there is no cookie or when the id is not in sessions, which is the
			// case for every id after a restart.
			JSONObject user = sessions.get(sessionId(session.getHeaders().get("cookie")));
			JSONObject out = new JSONObject();
			String cookie = null;
			switch (URI.create(session.getUri()).getPath()) {
			case "/personal/userLoginJsonAPP.action":
				JSONObject found = findUser(p.get("userName"));
				// An unknown name and a wrong password both give "1". A seed user without "locked"
				// makes getBoolean throw, which ends in a 400.
				if (found == null || !found.getString("password").equals(p.get("userPassword"))) {
					out.put("errCode", "1");
				} else if (found.getBoolean("locked")) {
					out.put("errCode", "3");
				} else {
					String id = UUID.randomUUID().toString();
					// The session holds the same JSONObject as the users list, so a later password
					// change applies to the account itself.
					sessions.put(id, found);
					cookie = "JSESSIONID=" + id + "; Path=/";
					out.put("errCode", "0");
				}
				break;
			case "/personal/getLoginUserJsonAPP.action":
				if (user == null) {
					out.put("errCode", "2");
					break;
				}
				for (String field : USER_FIELDS) {
					out.put(field, user.getString(field));
				}
				out.put("releaseNum", String.valueOf(cheatsBy(user.getString("email")).size()));
				out.put("errCode", "0");
				break;
			case "/personal/modifyPasswordJsonAPP.action":
				if (user == null) {
					out.put("errCode", "2");
				} else if (!user.getString("password").equals(p.get("oldPwd"))) {
					out.put("errCode", "1");
				} else {
					user.put("password", p.get("newPwd"));
					out.put("errCode", "0");
				}
				break;
			case "/cheat/getCheatByIdAPP.action":
				JSONObject cheat = findCheat(p.get("id"));
				if (cheat == null) {
					// Cheat routes flip the personal routes' codes: here "0" means not found and
					// "1" means success.
					out.put("errCode", "0");
					break;
				}
				JSONObject contents = new JSONObject();
				for (String field : DETAIL_FIELDS) {
					contents.put(field, cheat.getString(field));
				}
				out.put("contents", contents);
				out.put("errCode", "1");
				break;
			case "/cheat/hitCheatOrNotJsonAPP.action":
				if (user == null) {
					out.put("errCode", "2");
				} else if (p.get("cheatId") == null || !"1".equals(p.get("hitOrNot"))) {
					out.put("errCode", "5");
				} else if (findCheat(p.get("cheatId")) == null) {
					out.put("errCode", "4");
				} else {
					if (!hits.containsKey(p.get("cheatId"))) {
						hits.put(p.get("cheatId"), new HashSet<String>());
					}
					// Set.add returns false for an email already present, so a user's first hit on
					// a cheat gives "1" and a repeat gives "3".
					out.put("errCode", hits.get(p.get("cheatId")).add(user.getString("email")) ? "1" : "3");
				}
				break;
			case "/cheat/getCheatsJsonAPP.action":
				out.put("contents", listCheats(p.get("keyWord"), p.get("userName")));
				out.put("errCode", "1");
				break;
			case "/cheat/addCheatJsonAPP.action":
				if (user == null) {
					out.put("errCode", "2");
				} else if (p.get("title") == null || p.get("title").trim().isEmpty()) {
					out.put("errCode", "5");
				} else {
					JSONObject added = new JSONObject();
					added.put("id", String.valueOf(nextId++));
					added.put("author", user.getString("email"));
					for (String field : DETAIL_FIELDS) {
						// Absent fields are stored as "", so later getString calls on this cheat
						// do not throw.
						added.put(field, p.containsKey(field) ? p.get(field) : "");
					}
					// This pattern sorts as text in time order, which the newest-first sort in
					// listCheats relies on.
					added.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					cheats.add(added);
					out.put("id", added.getString("id"));
					out.put("errCode", "1");
				}
				break;
			default:
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
			}
			Response response = newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
					out.toString());
			if (cookie != null) {
				// Only a successful login sets a cookie.
				response.addHeader("Set-Cookie", cookie);
			}
			return response;
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
		}
	}

	/* The app sends back the whole Set-Cookie value: "JSESSIONID=<id>; Path=/". */
	private static String sessionId(String cookie) {
		if (cookie == null || !cookie.contains("JSESSIONID=")) {
			return null;
		}
		// 11 is the length of "JSESSIONID=". For example, "JSESSIONID=abc; Path=/" gives "abc".
		return cookie.substring(cookie.indexOf("JSESSIONID=") + 11).split(";")[0].trim();
	}

	/* An account is named by its email or its phone. */
	private JSONObject findUser(String name) throws JSONException {
		for (JSONObject user : users) {
			// A user missing "email" or "phone" makes getString throw, and the request fails with
			// a 400.
			if (user.getString("email").equals(name) || user.getString("phone").equals(name)) {
				return user;
			}
		}
		return null;
	}

	private JSONObject findCheat(String id) throws JSONException {
		for (JSONObject cheat : cheats) {
			if (cheat.getString("id").equals(id)) {
				return cheat;
			}
		}
		return null;
	}

	private List<JSONObject> cheatsBy(String email) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject cheat : cheats) {
			if (cheat.getString("author").equals(email)) {
				found.add(cheat);
			}
		}
		return found;
	}

	/* Newest first; filtered by a word in title, comment or place, and by author. */
	private JSONArray listCheats(String keyWord, String userName) throws JSONException {
		// The copy keeps the sort from reordering the shared cheats list.
		List<JSONObject> found = new ArrayList<JSONObject>(cheats);
		if (userName != null) {
			JSONObject author = findUser(userName);
			// A name that matches no account is compared with authors as a raw email.
			found = cheatsBy(author == null ? userName : author.getString("email"));
		}
		// Descending by time. optString gives "" for a cheat without a time, which sorts it last.
		found.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		JSONArray array = new JSONArray();
		for (JSONObject cheat : found) {
			// A case-sensitive substring match. The newline joins keep a keyword from matching
			// across two fields unless the keyword itself has a newline.
			if (keyWord != null && !(cheat.getString("title") + "\n" + cheat.getString("comment") + "\n"
					+ cheat.getString("addr")).contains(keyWord)) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("id", cheat.getString("id"));
			row.put("title", cheat.getString("title"));
			row.put("comment", cheat.getString("comment"));
			row.put("time", cheat.getString("time"));
			array.put(row);
		}
		return array;
	}
}
