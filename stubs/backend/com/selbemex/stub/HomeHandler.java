package com.selbemex.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.selbemex.stub.StubServer.fail;
import static com.selbemex.stub.StubServer.o;
import static com.selbemex.stub.StubServer.s;

/** Part of the backend stand-in: answers the personal home, its load-more frames and the personal lists. */
class HomeHandler {
	static final int FRAME_SIZE = 6;
	private final StubServer srv;

	HomeHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_User", "", this::home);
		StubServer.route(r, "Mob_User", "getmore", this::more);
		StubServer.route(r, "Mob_User", "follow", r2 -> users(r2, true));
		StubServer.route(r, "Mob_User", "fans", r2 -> users(r2, false));
		StubServer.route(r, "Mob_User", "collect", r2 -> guides(r2, "collect"));
		StubServer.route(r, "Mob_User", "course", r2 -> guides(r2, "course"));
		StubServer.route(r, "Mob_User", "draft", r2 -> guides(r2, "draft"));
		StubServer.route(r, "Mob_course", "CancelCollect", this::cancelCollect);
	}

	/** The user named by id, else the session user; null when neither. */
	private static State.User target(StubServer.Req r) {
		return r.p("id") != null ? r.st.user(r.p("id")) : r.me();
	}

	private static Object missing(StubServer.Req r) {
		return r.p("id") == null ? StubServer.notLoggedIn() : fail("用户不存在");
	}

	JSONObject draftItem(State st, State.Guide g) {
		return o("hand_id", s(g.id), "host_pic", srv.url(st.cover(g)), "subject", g.subject, "add_time", StubServer.time(g.added));
	}

	/** A {lastid,list} frame of one kind of a user's home, after lid. */
	JSONObject frame(State st, State.User u, String type, String lid, State.User viewer) {
		switch (type) {
			case "draft":
				return StubServer.frame(st.guidesOf(u.uid, false), g -> s(g.id), lid, FRAME_SIZE, g -> draftItem(st, g));
			case "course":
				return StubServer.frame(st.guidesOf(u.uid, true), g -> s(g.id), lid, FRAME_SIZE, g -> srv.guideItem(st, g));
			case "collect":
				return StubServer.frame(st.collectedBy(u.uid), g -> s(g.id), lid, FRAME_SIZE, g -> srv.guideItem(st, g));
			case "fan":
				return StubServer.frame(st.fans(u.uid), x -> s(x.uid), lid, FRAME_SIZE, x -> srv.userItem(st, x, viewer));
			case "follow":
				return StubServer.frame(st.following(u.uid), x -> s(x.uid), lid, FRAME_SIZE, x -> srv.userItem(st, x, viewer));
			default:
				return o("lastid", "0", "list", List.of());
		}
	}

	private Object home(StubServer.Req r) {
		State st = r.st;
		State.User u = target(r), me = r.me();
		if (u == null) {
			return missing(r);
		}
		boolean own = me != null && me.uid == u.uid;
		JSONObject out = o("status", true, "msg", "", "_id", s(u.uid), "uid", s(u.uid), "uname", u.nickname,
				"face_pic", srv.url(u.face), "bg_pic", srv.url(u.bg), "gender", u.gender, "region_name", u.regionName,
				"des", u.des, "relation", me != null && st.follows(me.uid, u.uid) ? "follow" : "no",
				"course", s(st.guidesOf(u.uid, true).size()), "collect", s(st.collectedBy(u.uid).size()),
				"draft", s(own ? st.guidesOf(u.uid, false).size() : 0), "follow", s(st.following(u.uid).size()),
				"fans", s(st.fans(u.uid).size()), "msg_count", s(own ? st.unreadCounts(u.uid)[0] : 0));
		if (own) {
			out.put("draftData", frame(st, u, "draft", null, me));
		}
		out.put("courseData", frame(st, u, "course", null, me));
		out.put("collectData", frame(st, u, "collect", null, me));
		out.put("fanData", frame(st, u, "fan", null, me));
		out.put("followData", frame(st, u, "follow", null, me));
		return out;
	}

	private Object more(StubServer.Req r) {
		State.User u = target(r);
		if (u == null) {
			return missing(r);
		}
		String type = r.p("type", "");
		State.User me = r.me();
		if (type.equals("draft") && (me == null || me.uid != u.uid)) {
			return o("lastid", "0", "list", List.of());
		}
		return frame(r.st, u, type, r.p("lid"), me);
	}

	private Object users(StubServer.Req r, boolean following) {
		State.User u = target(r);
		if (u == null) {
			return missing(r);
		}
		State.User me = r.me();
		List<State.User> list = following ? r.st.following(u.uid) : r.st.fans(u.uid);
		return StubServer.pageP(list.stream().map(x -> srv.userItem(r.st, x, me)).collect(Collectors.toList()), r);
	}

	private Object guides(StubServer.Req r, String kind) {
		State st = r.st;
		State.User u = kind.equals("draft") ? r.me() : target(r);
		if (u == null) {
			return kind.equals("draft") ? StubServer.notLoggedIn() : missing(r);
		}
		List<State.Guide> list = kind.equals("collect") ? st.collectedBy(u.uid) : st.guidesOf(u.uid, kind.equals("course"));
		return StubServer.pageP(list.stream().map(g -> srv.guideItem(st, g)).collect(Collectors.toList()), r);
	}

	private Object cancelCollect(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		List<String> ids = Arrays.asList(r.p("id", "").split("_"));
		int before = r.st.collects.size();
		r.st.collects.removeIf(m -> m.uid == me.uid && ids.contains(s(m.handId)));
		return before == r.st.collects.size() ? fail("没有可取消的收藏") : StubServer.ok("已取消收藏");
	}
}
