package com.selbemex.stub;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import static com.selbemex.stub.StubServer.o;
import static com.selbemex.stub.StubServer.s;

/** Part of the backend stand-in: answers home, categories and guide lists, rankings and topics. */
class BrowseHandler {
	private static final String[] WEEKDAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private final StubServer srv;

	BrowseHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_data", "home", this::home);
		StubServer.route(r, "Mob_data", "cate", this::cate);
		StubServer.route(r, "Mob_data", "course_list", this::courseList);
		StubServer.route(r, "Mob_data", "top", this::top);
		StubServer.route(r, "Mob_data", "tophot", this::tophot);
		StubServer.route(r, "Mob_data", "topren", this::topren);
		StubServer.route(r, "Mob_data", "topnew", this::topnew);
		StubServer.route(r, "Mob_data", "topic", this::topic);
	}

	private JSONObject brief(State st, State.Guide g) {
		State.User u = st.user(g.uid);
		return o("hand_id", s(g.id), "subject", g.subject, "user_id", s(g.uid), "user_name", u == null ? "" : u.nickname,
				"host_pic", srv.url(st.cover(g)), "view", s(g.view));
	}

	private Object home(StubServer.Req r) {
		State st = r.st;
		List<JSONObject> slide = st.published().stream().limit(3).map(g -> brief(st, g)).collect(Collectors.toList());
		List<JSONObject> hot = hotRank(st, "w").stream().limit(6).map(g -> brief(st, g)).collect(Collectors.toList());
		List<JSONObject> daren = renRank(st, "w").stream().limit(6)
				.map(u -> o("user_id", s(u.uid), "user_name", u.nickname, "face_pic", srv.url(u.face)))
				.collect(Collectors.toList());
		List<JSONObject> gcate = new ArrayList<>();
		for (State.Cate c : st.cateChildren(0)) {
			List<String> pics = st.published().stream().filter(g -> st.inCate(g, s(c.id))).limit(4)
					.map(g -> srv.url(st.cover(g))).collect(Collectors.toList());
			for (int i = pics.size(); i < 4; i++) {
				pics.add(srv.url("cate_" + c.id + "_" + i));
			}
			gcate.add(o("cate_id", s(c.id), "cate_name", c.name, "pic", pics));
		}
		return o("slide", slide, "hot", hot, "daren", daren, "gcate", gcate);
	}

	private Object cate(StubServer.Req r) {
		List<JSONObject> list = new ArrayList<>();
		for (State.Cate c1 : r.st.cateChildren(0)) {
			List<JSONObject> l2 = new ArrayList<>();
			for (State.Cate c2 : r.st.cateChildren(c1.id)) {
				List<JSONObject> l3 = r.st.cateChildren(c2.id).stream().map(c3 -> o("id", s(c3.id), "name", c3.name))
						.collect(Collectors.toList());
				l2.add(o("id", s(c2.id), "name", c2.name, "child", l3));
			}
			list.add(o("id", s(c1.id), "name", c1.name, "ico", srv.url(c1.ico), "child", l2));
		}
		return o("status", true, "msg", "", "list", list);
	}

	private Object courseList(StubServer.Req r) {
		State st = r.st;
		String id = r.p("id", r.p("pid"));
		List<State.Guide> gs = st.published().stream().filter(g -> id == null || st.inCate(g, id))
				.collect(Collectors.toList());
		if ("hot".equals(r.p("type"))) {
			gs.sort(Comparator.comparingInt((State.Guide g) -> g.view).reversed());
		}
		return StubServer.pageP(gs.stream().map(g -> srv.guideItem(st, g)).collect(Collectors.toList()), r);
	}

	private Object topnew(StubServer.Req r) {
		return StubServer.pageP(r.st.published().stream().map(g -> srv.guideItem(r.st, g)).collect(Collectors.toList()), r);
	}

	/** w = most activity (likes, collects, comments), m = most collected, a = most viewed. */
	static List<State.Guide> hotRank(State st, String id) {
		ToIntFunction<State.Guide> score = "w".equals(id)
				? g -> st.laudCount(g.id) + st.collectCount(g.id) + st.commentCount(g.id)
				: "m".equals(id) ? g -> st.collectCount(g.id) : g -> g.view;
		List<State.Guide> gs = st.published();
		gs.sort(Comparator.comparingInt(score).thenComparingInt(g -> g.view).reversed());
		return gs;
	}

	static int views(State st, State.User u) {
		return st.guidesOf(u.uid, true).stream().mapToInt(g -> g.view).sum();
	}

	/** Authors: w = most fans, m = most guides, a = most views. */
	static List<State.User> renRank(State st, String id) {
		ToIntFunction<State.User> score = "w".equals(id) ? u -> st.fans(u.uid).size()
				: "m".equals(id) ? u -> st.guidesOf(u.uid, true).size() : u -> views(st, u);
		return st.users.stream().filter(u -> !st.guidesOf(u.uid, true).isEmpty())
				.sorted(Comparator.comparingInt(score).thenComparingInt(u -> views(st, u)).reversed())
				.collect(Collectors.toList());
	}

	private Object top(StubServer.Req r) {
		State st = r.st;
		List<State.Guide> newest = st.published();
		JSONObject out = o();
		for (String k : new String[] { "xin", "hot", "ren" }) {
			List<JSONObject> titles = new ArrayList<>();
			List<String> formats = st.top.getOrDefault(k, new ArrayList<>());
			for (int i = 0; i < formats.size(); i++) {
				String id = i == 0 ? "w" : i == 1 ? "m" : "a";
				String leader = "";
				if (k.equals("xin")) {
					leader = newest.isEmpty() ? "" : newest.get(0).subject;
				} else if (k.equals("hot")) {
					List<State.Guide> gs = hotRank(st, id);
					leader = gs.isEmpty() ? "" : gs.get(0).subject;
				} else {
					List<State.User> us = renRank(st, id);
					leader = us.isEmpty() ? "" : us.get(0).nickname;
				}
				titles.add(o("title", String.format(formats.get(i), leader)));
			}
			out.put(k, titles);
		}
		return out;
	}

	private Object tophot(StubServer.Req r) {
		List<JSONObject> list = hotRank(r.st, r.p("id", "w")).stream().map(g -> brief(r.st, g)).collect(Collectors.toList());
		return o("list", StubServer.pageE(list, r));
	}

	private Object topren(StubServer.Req r) {
		List<JSONObject> list = renRank(r.st, r.p("id", "w")).stream().map(u -> o("user_id", s(u.uid),
				"user_name", u.nickname, "face_pic", srv.url(u.face), "view", s(views(r.st, u)))).collect(Collectors.toList());
		return o("list", StubServer.pageE(list, r));
	}

	private Object topic(StubServer.Req r) {
		State st = r.st;
		if (r.p("id") != null) {
			State.Topic t = st.topics.stream().filter(x -> s(x.id).equals(r.p("id"))).findFirst().orElse(null);
			List<JSONObject> course = new ArrayList<>();
			if (t != null) {
				course = guides(st, t).stream().map(g -> o("hand_id", s(g.id), "thumb", srv.url(st.cover(g))))
						.collect(Collectors.toList());
			}
			return o("course", StubServer.pageE(course, r));
		}
		List<JSONObject> list = new ArrayList<>();
		for (State.Topic t : StubServer.reversed(st.topics)) {
			LocalDate d = LocalDate.parse(t.date);
			List<String> pics = guides(st, t).stream().limit(5).map(g -> srv.url(st.cover(g))).collect(Collectors.toList());
			for (int i = pics.size(); i < 5; i++) {
				pics.add(srv.url("topic_" + t.id + "_" + i));
			}
			list.add(o("id", s(t.id), "subject", t.subject, "d", String.format("%02d", d.getDayOfMonth()),
					"w", WEEKDAYS[d.getDayOfWeek().getValue() - 1], "ym", String.format("%d.%02d", d.getYear(), d.getMonthValue()),
					"pic", pics));
		}
		return o("list", StubServer.pageE(list, r));
	}

	private static List<State.Guide> guides(State st, State.Topic t) {
		return t.guides.stream().map(st::guide).filter(g -> g != null && g.published).collect(Collectors.toList());
	}
}
