package com.selbemex.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;

import static com.selbemex.stub.StubServer.fail;
import static com.selbemex.stub.StubServer.o;
import static com.selbemex.stub.StubServer.s;

/** Part of the backend stand-in: answers notices, the comment, reply and @me lists, private letters and dialogs, and the activity feeds. */
class NoticeHandler {
	private final StubServer srv;

	NoticeHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_User", "notice", this::notices);
		StubServer.route(r, "Mob_notice", "comment", r2 -> commentsOrReplies(r2, "comment"));
		StubServer.route(r, "Mob_notice", "reply", r2 -> commentsOrReplies(r2, "reply"));
		StubServer.route(r, "Mob_notice", "note", this::letters);
		StubServer.route(r, "Mob_notice", "message", r2 -> dialog(r2, r2.pi("uid", -1)));
		StubServer.route(r, "Mob_notice", "systems", r2 -> dialog(r2, 0));
		StubServer.route(r, "Mob_User", "setmsg", this::send);
		StubServer.route(r, "Mob_User", "dynamic", r2 -> feed(r2, false));
		StubServer.route(r, "Mob_User", "friends", r2 -> feed(r2, true));
		StubServer.route(r, "Mob_notice", "tome", this::toMe);
	}

	private String name(State st, int uid) {
		State.User u = st.user(uid);
		return uid == 0 ? "系统消息" : u == null ? "" : u.nickname;
	}

	private String face(State st, int uid) {
		State.User u = st.user(uid);
		return srv.url(uid == 0 || u == null ? "system" : u.face);
	}

	private Object notices(StubServer.Req r) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		List<State.Notice> all = st.noticesOf(me.uid, null);
		JSONObject out = StubServer.pageP(all.stream().map(n -> o("_id", s(n.id), "type", n.type, "uid", s(n.from),
				"uname", name(st, n.from), "face_pic", face(st, n.from), "message", n.text, "time", StubServer.time(n.time),
				"zhutiid", s(n.handId != 0 ? n.handId : n.from), "visible", true)).collect(Collectors.toList()), r);
		StubServer.slice(all, r.page(), StubServer.PAGE_SIZE).forEach(n -> n.read = true);
		return out;
	}

	private Object commentsOrReplies(StubServer.Req r, String type) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		List<State.Notice> all = st.noticesOf(me.uid, List.of(type));
		List<JSONObject> list = StubServer.pageC(all, r).stream().map(n -> o("user_id", s(n.from), "user_name", name(st, n.from),
				"face_pic", face(st, n.from), "timeline", StubServer.time(n.time), "event", n.text, "type", "course",
				"news", n.read ? "0" : "1", "zhutiid", s(n.handId))).collect(Collectors.toList());
		all.forEach(n -> n.read = true);
		return o("status", true, "msg", "", "list", list);
	}

	/** The messages between me and other (0 = the system), oldest first. */
	private static List<State.Message> conversation(State st, int me, int other) {
		return st.messages.stream().filter(m -> m.from == me && m.to == other || m.from == other && m.to == me)
				.sorted(Comparator.comparingInt(m -> m.id)).collect(Collectors.toList());
	}

	private Object letters(StubServer.Req r) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		Map<Integer, State.Message> last = new LinkedHashMap<>();
		st.messages.stream().filter(m -> m.from == me.uid || m.to == me.uid)
				.sorted(Comparator.comparingLong((State.Message m) -> m.time).thenComparingInt(m -> m.id).reversed())
				.forEach(m -> last.putIfAbsent(m.from == me.uid ? m.to : m.from, m));
		List<JSONObject> rows = new ArrayList<>();
		last.forEach((other, m) -> rows.add(o("user_id", s(other), "user_name", name(st, other), "face_pic", face(st, other),
				"timeline", StubServer.time(m.time), "event", m.text,
				"news", conversation(st, me.uid, other).stream().anyMatch(x -> x.to == me.uid && !x.read) ? "1" : "0")));
		return o("status", true, "msg", "", "list", StubServer.pageC(rows, r));
	}

	private JSONObject message(State st, State.Message m, int me) {
		return o("id", s(m.id), "user_id", s(m.from), "face_pic", face(st, m.from), "timeline", StubServer.time(m.time),
				"event", m.text, "site", m.from == me ? "1" : "0");
	}

	private Object dialog(StubServer.Req r, int other) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		if (other != 0 && st.user(other) == null) {
			return fail("用户不存在");
		}
		List<State.Message> all = conversation(st, me.uid, other), list;
		int id = r.pi("id", Integer.MAX_VALUE);
		if ("gt".equals(r.p("act"))) {
			list = all.stream().filter(m -> m.id > id).collect(Collectors.toList());
		} else {
			List<State.Message> older = all.stream().filter(m -> !"lt".equals(r.p("act")) || m.id < id).collect(Collectors.toList());
			list = older.subList(Math.max(0, older.size() - StubServer.PAGE_SIZE), older.size());
		}
		int read = 0;
		for (State.Message m : list) {
			if (m.to == me.uid && !m.read) {
				m.read = true;
				read++;
			}
		}
		if (read > 0) {
			st.notices.stream().filter(n -> n.uid == me.uid && n.from == other && n.type.equals("note")).forEach(n -> n.read = true);
		}
		return o("status", true, "msg", "", "noreadcount", s(read),
				"list", list.stream().map(m -> message(st, m, me.uid)).collect(Collectors.toList()));
	}

	private Object send(StubServer.Req r) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		State.User to = r.p("uid") == null ? null : st.user(r.p("uid"));
		String text = r.p("message", "").trim();
		if (to == null) {
			return fail("用户不存在");
		}
		if (to.uid == me.uid) {
			return fail("不能给自己发私信");
		}
		if (text.isEmpty()) {
			return fail("私信内容不能为空");
		}
		State.Message m = new State.Message();
		m.id = st.nextId();
		m.from = me.uid;
		m.to = to.uid;
		m.text = text;
		m.time = State.now();
		st.messages.add(m);
		st.notify(to.uid, me.uid, "note", 0, "<color>" + me.nickname + "</color>给你发了私信：" + text);
		return o("status", true, "msg", "发送成功", "_id", s(m.id));
	}

	private static class Entry {
		long time;
		JSONObject json;
	}

	private Entry entry(State st, int uid, long time, int toUid, String event, String type, List<JSONObject> items) {
		Entry e = new Entry();
		e.time = time;
		e.json = o("user_id", s(uid), "user_name", name(st, uid), "head_pic", face(st, uid), "timeline", StubServer.time(time),
				"msgtoid", toUid == 0 ? "" : s(toUid), "event", event, "_event", "", "type", type, "count", s(items.size()),
				"follow", type.equals("follow") ? items : List.of(), "course", type.equals("course") ? items : List.of(),
				"opus", List.of());
		return e;
	}

	private static String link(State.User u) {
		return "<_link>" + u.uid + "|" + u.nickname + "</_link>";
	}

	private JSONObject guide(State st, State.Guide g) {
		return o("hand_id", s(g.id), "subject", g.subject, "host_pic", srv.url(st.cover(g)), "visible", true);
	}

	/** Follows, publications, collects and comments, newest first; friendsOnly keeps those of users I follow. */
	private Object feed(StubServer.Req r, boolean friendsOnly) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		IntPredicate actor = uid -> !friendsOnly || st.follows(me.uid, uid);
		List<Entry> all = new ArrayList<>();
		for (State.Follow f : st.follows) {
			State.User a = st.user(f.from), b = st.user(f.to);
			if (a != null && b != null && actor.test(a.uid)) {
				all.add(entry(st, a.uid, f.time, b.uid, link(a) + " 关注了 " + link(b), "follow", List.of(o("user_id", s(b.uid),
						"user_name", b.nickname, "head_pic", srv.url(b.face), "course_count", "教程 " + st.guidesOf(b.uid, true).size()))));
			}
		}
		for (State.Guide g : st.published()) {
			State.User a = st.user(g.uid);
			if (a != null && actor.test(a.uid)) {
				all.add(entry(st, a.uid, g.time, 0, link(a) + " 发布了教程<font>" + g.subject + "</font>", "course", List.of(guide(st, g))));
			}
		}
		for (State.Mark m : st.collects) {
			State.User a = st.user(m.uid);
			State.Guide g = st.guide(m.handId);
			if (a != null && g != null && g.published && actor.test(a.uid)) {
				all.add(entry(st, a.uid, m.time, g.uid, link(a) + " 收藏了教程<font>" + g.subject + "</font>", "course", List.of(guide(st, g))));
			}
		}
		for (State.Comment c : st.comments) {
			State.User a = st.user(c.uid);
			State.Guide g = st.guide(c.handId);
			if (a != null && g != null && g.published && actor.test(a.uid)) {
				all.add(entry(st, a.uid, c.time, g.uid, link(a) + " 评论了教程<font>" + g.subject + "</font>", "course", List.of(guide(st, g))));
			}
		}
		all.sort(Comparator.comparingLong((Entry e) -> e.time).reversed());
		return StubServer.pageT(all.stream().map(e -> e.json).collect(Collectors.toList()), r);
	}

	private Object toMe(StubServer.Req r) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		List<State.Notice> all = st.noticesOf(me.uid, State.ME_TYPES);
		int id = "lt".equals(r.p("act")) ? r.pi("id", Integer.MAX_VALUE) : Integer.MAX_VALUE;
		List<JSONObject> list = all.stream().filter(n -> n.id < id).limit(StubServer.PAGE_SIZE).map(n -> {
			boolean person = n.type.equals("follow");
			return o("id", s(n.id), "user_id", s(n.from), "user_name", name(st, n.from), "face_pic", face(st, n.from),
					"event", n.text, "type", person ? "person" : "course", "timeline", StubServer.time(n.time),
					"news", n.read ? "0" : "1", "zhutiid", s(person ? n.from : n.handId));
		}).collect(Collectors.toList());
		all.forEach(n -> n.read = true);
		return o("status", true, "msg", "", "list", list);
	}
}
