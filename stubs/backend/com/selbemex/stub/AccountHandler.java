/*
 * Answers the app's Mob_member account actions from an in-memory State: routes maps each action to
 * a handler, and each handler reads parameters through Req, looks up or changes users, sessions
 * and uploads, then replies with JSON built by StubServer helpers. Login, register and OAuth
 * credentials arrive AES-encrypted under a key string built around the client's key parameter. A
 * third-party sign-in with no matching account keeps its data in the session until the step action
 * matches or creates a user and links it.
 */
package com.selbemex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.selbemex.stub.StubServer.fail;
import static com.selbemex.stub.StubServer.o;
import static com.selbemex.stub.StubServer.ok;
import static com.selbemex.stub.StubServer.s;

/** Part of the backend stand-in: answers login, register, third-party sign-in and binding, profile, region, uploads and platform friends. */
class AccountHandler {
	static final String LOGIN_KEY = "KEY_PREFIX";
	static final String REGISTER_KEY = "AES_PASSWORD_PLACEHOLDER";
	static final String IV = "YOUR_IV_16_CHARS";
	private final StubServer srv;

	AccountHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_member", "cookielogin", this::login);
		StubServer.route(r, "Mob_member", "register", this::register);
		StubServer.route(r, "Mob_member", "OAuth", this::oauth);
		StubServer.route(r, "Mob_member", "step", this::bind);
		StubServer.route(r, "Mob_member", "loginOut", this::logout);
		StubServer.route(r, "Mob_member", "myinfo", this::myinfo);
		StubServer.route(r, "Mob_member", "passport", this::passport);
		StubServer.route(r, "Mob_member", "changepass", this::changepass);
		StubServer.route(r, "Mob_member", "region", this::region);
		StubServer.route(r, "Mob_member", "saveregion", this::saveregion);
		StubServer.route(r, "Mob_member", "upload", this::face);
		StubServer.route(r, "Mob_member", "bg", this::bg);
		StubServer.route(r, "Mob_member", "adf", this::platformFriends);
	}

	/** AES/CBC/PKCS5Padding, key = MD5(keyStr), IV fixed, Base64 text; null if it does not decrypt. */
	static String decrypt(String base64, String keyStr) {
		if (base64 == null) {
			return null;
		}
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(keyStr.getBytes(StandardCharsets.UTF_8));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** U: the user bean with current counts. */
	JSONObject userBean(State st, State.User u) {
		int[] n = st.unreadCounts(u.uid);
		return o("status", true, "msg", "", "uid", s(u.uid), "username", u.nickname, "face_pic", srv.url(u.face),
				"des", u.des, "gender", u.gender, "email", u.email, "region_name", u.regionName,
				"course", s(st.guidesOf(u.uid, true).size()), "follow", s(st.following(u.uid).size()),
				"fans", s(st.fans(u.uid).size()), "collect", s(st.collectedBy(u.uid).size()),
				"draft", s(st.guidesOf(u.uid, false).size()), "step", "0", "new_count", s(n[0]), "new_countme", s(n[1]),
				"new_countcomment", s(n[2]), "new_countreply", s(n[3]), "new_countletter", s(n[4]));
	}

	private JSONObject loggedIn(StubServer.Req r, State.User u) {
		r.newSession(u.uid);
		if (r.p("token") != null) {
			u.token = r.p("token");
		}
		return userBean(r.st, u);
	}

	static boolean validEmail(String email) {
		return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static String gender(String sex) {
		if (sex == null) return "2";
		switch (sex.trim().toLowerCase()) {
			case "0": case "f": case "女": return "0";
			case "1": case "m": case "男": return "1";
			default: return "2";
		}
	}

	private State.User newUser(State st, String email, String nick, String password, String gender) {
		State.User u = new State.User();
		u.uid = st.nextId();
		u.email = email;
		u.nickname = nick;
		u.password = password;
		u.gender = gender;
		u.face = "face_" + u.uid;
		u.bg = "bg_" + u.uid;
		st.users.add(u);
		return u;
	}

	private Object login(StubServer.Req r) {
		String ks = LOGIN_KEY + r.p("key", "") + LOGIN_KEY;
		String name = decrypt(r.p("username"), ks), pass = decrypt(r.p("password"), ks);
		if (name == null || pass == null) {
			return fail("用户名或密码错误");
		}
		State.User u = r.st.userByEmail(name.trim());
		if (u == null) {
			u = r.st.userByNick(name.trim());
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.password.equals(pass)) {
			return fail("密码错误");
		}
		return loggedIn(r, u);
	}

	private Object register(StubServer.Req r) {
		State st = r.st;
		String ks = REGISTER_KEY + r.p("key", "") + REGISTER_KEY;
		String email = decrypt(r.p("email"), ks), pass = decrypt(r.p("password"), ks), repass = decrypt(r.p("repassword"), ks);
		String nick = r.p("nname", "").trim();
		if (email == null || pass == null || repass == null) {
			return fail("注册信息无效");
		}
		email = email.trim();
		if (!validEmail(email)) {
			return fail("邮箱格式不正确");
		}
		if (pass.isEmpty()) {
			return fail("密码不能为空");
		}
		if (!pass.equals(repass)) {
			return fail("两次输入的密码不一致");
		}
		if (nick.isEmpty()) {
			return fail("昵称不能为空");
		}
		if (st.userByEmail(email) != null) {
			return fail("该邮箱已被注册");
		}
		if (st.userByNick(nick) != null) {
			return fail("该昵称已被使用");
		}
		return loggedIn(r, newUser(st, email, nick, pass, gender(r.p("sex", "0"))));
	}

	private Object oauth(StubServer.Req r) {
		String openUid = decrypt(r.p("open_uid"), LOGIN_KEY + r.p("key", "") + LOGIN_KEY);
		String type = r.p("open_type", "");
		if (openUid == null || openUid.isEmpty()) {
			return fail("授权信息无效");
		}
		State.User u = r.st.userByOpen(type, openUid);
		if (u != null) {
			JSONObject out = loggedIn(r, u);
			out.put("step", "6");
			return out;
		}
		State.Session s = r.newSession(0);
		s.pending = new HashMap<>();
		s.pending.put("open_type", type);
		s.pending.put("open_uid", openUid);
		s.pending.put("user_name", r.p("user_name", ""));
		s.pending.put("sex", r.p("sex", ""));
		s.pending.put("token", r.p("token"));
		return o("status", true, "msg", "", "step", "1", "email", r.p("email", ""));
	}

	private Object bind(StubServer.Req r) {
		State st = r.st;
		Map<String, String> pending = r.session == null ? null : r.session.pending;
		if (pending == null) {
			return o("status", false, "msg", "授权已过期，请重新登录", "step", "0");
		}
		String email = r.p("email", "").trim(), pass = r.p("password", "");
		if (!validEmail(email)) {
			return o("status", false, "msg", "邮箱格式不正确", "step", "1");
		}
		State.User u = st.userByEmail(email);
		switch (r.p("step", "1")) {
			case "1":
				return o("status", true, "msg", "", "step", u != null ? "2" : "3");
			case "2":
				if (u == null) {
					return o("status", false, "msg", "该邮箱尚未注册", "step", "1");
				}
				if (!u.password.equals(pass)) {
					return o("status", false, "msg", "密码错误", "step", "2");
				}
				break;
			case "3":
				if (u != null) {
					return o("status", false, "msg", "该邮箱已被注册", "step", "3");
				}
				if (pass.length() < 5 || pass.length() > 20) {
					return o("status", false, "msg", "密码需为5-20个字符", "step", "3");
				}
				String base = pending.get("user_name").isEmpty() ? "用户" : pending.get("user_name"), nick = base;
				for (int i = 2; st.userByNick(nick) != null; i++) {
					nick = base + i;
				}
				u = newUser(st, email, nick, pass, gender(pending.get("sex")));
				break;
			default:
				return o("status", false, "msg", "步骤错误", "step", "0");
		}
		State.Open open = new State.Open();
		open.type = pending.get("open_type");
		open.uid = pending.get("open_uid");
		u.opens.add(open);
		if (pending.get("token") != null) {
			u.token = pending.get("token");
		}
		JSONObject out = loggedIn(r, u);
		out.put("step", "6");
		return out;
	}

	private Object logout(StubServer.Req r) {
		r.endSession();
		return ok("已退出登录");
	}

	private Object myinfo(StubServer.Req r) {
		State.User me = r.me();
		return me == null ? StubServer.notLoggedIn() : userBean(r.st, me);
	}

	private Object passport(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		if (r.p("nick_name") != null) {
			String nick = r.p("nick_name").trim();
			State.User other = r.st.userByNick(nick);
			if (nick.isEmpty()) {
				return fail("昵称不能为空");
			}
			if (other != null && other != me) {
				return fail("该昵称已被使用");
			}
			me.nickname = nick;
		} else if (r.p("des") != null) {
			me.des = r.p("des");
		} else if (r.p("gender") != null) {
			if (!r.p("gender").matches("[012]")) {
				return fail("性别参数错误");
			}
			me.gender = r.p("gender");
		} else {
			return fail("没有要修改的内容");
		}
		return ok("修改成功");
	}

	private Object changepass(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		String pass = r.p("password", "");
		if (!me.password.equals(r.p("opassword"))) {
			return fail("原密码错误");
		}
		if (pass.length() < 6 || pass.length() > 16) {
			return fail("新密码需为6-16个字符");
		}
		me.password = pass;
		return ok("密码修改成功");
	}

	private static List<JSONObject> regions(List<State.Region> list) {
		if (list == null) {
			return null;
		}
		return list.stream().map(x -> o("region_id", x.id, "region_name", x.name, "child", regions(x.child)))
				.collect(Collectors.toList());
	}

	private Object region(StubServer.Req r) {
		return o("status", true, "msg", "", "list", regions(r.st.regions));
	}

	private Object saveregion(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		me.regionId = r.p("region_id", "");
		me.regionName = r.p("region_name", "");
		return ok("地区修改成功");
	}

	private Object face(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		if (r.file == null) {
			return fail("没有收到图片");
		}
		// the picture keeps its address (the app drops its cached copy and loads it again)
		r.st.uploads.put("img/" + me.face, r.file);
		return o("status", true, "msg", "头像上传成功", "face_pic", srv.url(me.face));
	}

	private Object bg(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		if (r.file == null) {
			return fail("没有收到图片");
		}
		me.bg = srv.store(r.st, r.file);
		return o("status", true, "msg", "", "bg_pic", srv.url(me.bg));
	}

	private static List<String> array(String json) {
		try {
			return json == null || json.trim().isEmpty() ? new ArrayList<>() : JSON.parseArray(json, String.class);
		} catch (RuntimeException e) {
			return new ArrayList<>();
		}
	}

	private Object platformFriends(StubServer.Req r) {
		State st = r.st;
		State.User me = r.me();
		List<String> ids = array(r.p("uid")), names = array(r.p("name"));
		String type = r.p("open_type");
		List<JSONObject> list = new ArrayList<>();
		if (ids.isEmpty()) {
			st.users.stream().filter(u -> me == null || u.uid != me.uid)
					.sorted(Comparator.comparingInt((State.User u) -> st.fans(u.uid).size()).reversed())
					.forEach(u -> list.add(friend(st, u, me, "<_link>" + u.uid + "|" + u.nickname + "</_link> 发布了<font>"
							+ st.guidesOf(u.uid, true).size() + "</font>个教程")));
		} else {
			for (int i = 0; i < ids.size(); i++) {
				String fid = ids.get(i);
				State.User u = st.userByOpen(type, fid);
				if (u == null && type != null) {
					u = st.userByOpen(type, type + "_" + fid);
				}
				if (u == null || me != null && u.uid == me.uid) {
					continue;
				}
				String pname = i < names.size() ? names.get(i) : fid;
				list.add(friend(st, u, me, "你的好友<font>" + pname + "</font>是 <_link>" + u.uid + "|" + u.nickname + "</_link>"));
			}
		}
		return StubServer.pageT(list, r);
	}

	private JSONObject friend(State st, State.User u, State.User me, String event) {
		return o("uid", s(u.uid), "uname", u.nickname, "face_pic", srv.url(u.face), "event", event,
				"follow", me != null && st.follows(me.uid, u.uid));
	}
}
