package com.selbemex.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.selbemex.stub.StubServer.fail;
import static com.selbemex.stub.StubServer.o;
import static com.selbemex.stub.StubServer.s;

/** Part of the backend stand-in: answers guide content, comments, follow, like and collect. */
class GuideHandler {
	private final StubServer srv;

	GuideHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_course", "", this::content);
		StubServer.route(r, "Mob_course", "comment_list", this::commentList);
		StubServer.route(r, "Mob_course", "add_comment", this::addComment);
		StubServer.route(r, "Mob_course", "add_guan", this::follow);
		StubServer.route(r, "Mob_course", "laud", r2 -> mark(r2, true));
		StubServer.route(r, "Mob_course", "collect", r2 -> mark(r2, false));
	}

	/** A guide the viewer may see: published, or the viewer's own draft. */
	static State.Guide visible(StubServer.Req r, String id) {
		State.Guide g = id == null ? null : r.st.guide(id);
		State.User me = r.me();
		return g != null && (g.published || me != null && me.uid == g.uid) ? g : null;
	}

	private List<State.Comment> topComments(State st, int handId) {
		return StubServer.reversed(st.comments).stream().filter(c -> c.handId == handId && c.parent == 0)
				.collect(Collectors.toList());
	}

	private JSONObject comment(State st, State.Comment c) {
		State.User u = st.user(c.uid);
		return o("user_id", s(c.uid), "user_name", u == null ? "" : u.nickname, "face_pic", u == null ? "" : srv.url(u.face),
				"comment", c.text, "add_time", StubServer.time(c.time));
	}

	private Object content(StubServer.Req r) {
		State st = r.st;
		State.Guide g = visible(r, r.p("id"));
		if (g == null) {
			return fail("教程不存在");
		}
		if (g.published) {
			g.view++;
		}
		State.User a = st.user(g.uid);
		State.User me = r.me();
		return o("status", true, "msg", "", "hand_id", s(g.id), "subject", g.subject, "summary", g.summary,
				"user_id", s(g.uid), "user_name", a == null ? "" : a.nickname, "face_pic", a == null ? "" : srv.url(a.face),
				"host_pic", srv.url(st.cover(g)), "url", srv.getBaseUrl() + "/index.php?m=Mob_course&id=" + g.id,
				"view", s(g.view), "collect", s(st.collectCount(g.id)), "comment_count", s(st.commentCount(g.id)),
				"laud", s(st.laudCount(g.id)), "tips", g.tips, "difficulty", g.difficulty, "made_time", g.madeTime,
				"tools", g.tools, "material", g.material,
				"step", g.steps.stream().map(x -> o("pic", srv.url(x.pic), "content", StubServer.nz(x.content)))
						.collect(Collectors.toList()),
				"comment_list", topComments(st, g.id).stream().limit(3).map(c -> comment(st, c)).collect(Collectors.toList()),
				"relation", me != null && st.follows(me.uid, g.uid) ? "follow" : "no",
				"is_collect", me != null && State.mark(st.collects, me.uid, g.id) != null,
				"is_laud", me != null && State.mark(st.lauds, me.uid, g.id) != null);
	}

	private Object commentList(StubServer.Req r) {
		State st = r.st;
		State.Guide g = visible(r, r.p("id"));
		if (g == null) {
			return o("status", false, "msg", "教程不存在", "count", 0, "comment_list", List.of());
		}
		List<JSONObject> all = topComments(st, g.id).stream().map(c -> {
			JSONObject j = o("_id", s(c.id));
			j.putAll(comment(st, c));
			j.put("son", st.comments.stream().filter(x -> x.parent == c.id).map(x -> comment(st, x)).collect(Collectors.toList()));
			return j;
		}).collect(Collectors.toList());
		JSONObject out = StubServer.pageP(all, r);
		out.put("comment_list", out.remove("list"));
		return out;
	}

	private Object addComment(StubServer.Req r) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = visible(r, r.p("hand_id"));
		if (g == null) {
			return fail("教程不存在");
		}
		String text = r.p("comment", "").trim();
		if (text.isEmpty()) {
			return fail("评论内容不能为空");
		}
		State.Comment c = new State.Comment();
		c.id = st.nextId();
		c.handId = g.id;
		c.uid = me.uid;
		c.text = text;
		c.time = State.now();
		String parentId = r.p("comment_id", "");
		if (!parentId.isEmpty()) {
			State.Comment p = st.comments.stream().filter(x -> s(x.id).equals(parentId) && x.handId == g.id)
					.findFirst().orElse(null);
			if (p == null) {
				return fail("评论不存在");
			}
			c.parent = p.parent == 0 ? p.id : p.parent;
			c.touid = r.pi("touid", p.uid);
		}
		st.comments.add(c);
		String who = "<color>" + me.nickname + "</color>";
		if (c.touid != 0) {
			st.notify(c.touid, me.uid, "reply", g.id, who + "回复了你：" + text);
		}
		if (c.touid != g.uid) {
			st.notify(g.uid, me.uid, "comment", g.id, who + "评论了你的教程<color>" + g.subject + "</color>：" + text);
		}
		return o("status", true, "msg", "评论成功", "comment_id", s(c.id));
	}

	private Object follow(StubServer.Req r) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		State.User to = r.p("user_id") == null ? null : st.user(r.p("user_id"));
		if (to == null) {
			return fail("用户不存在");
		}
		if (to.uid == me.uid) {
			return fail("不能关注自己");
		}
		if ("-1".equals(r.p("act"))) {
			st.follows.removeIf(f -> f.from == me.uid && f.to == to.uid);
			return StubServer.ok("已取消关注");
		}
		if (!st.follows(me.uid, to.uid)) {
			State.Follow f = new State.Follow();
			f.from = me.uid;
			f.to = to.uid;
			f.time = State.now();
			st.follows.add(f);
			st.notify(to.uid, me.uid, "follow", 0, "<color>" + me.nickname + "</color>关注了你");
		}
		return StubServer.ok("关注成功");
	}

	/** Like (laud) or collect a guide; act=-1 undoes it. */
	private Object mark(StubServer.Req r, boolean laud) {
		State st = r.st;
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = visible(r, r.p("hand_id", r.p("id")));
		if (g == null) {
			return fail("教程不存在");
		}
		List<State.Mark> marks = laud ? st.lauds : st.collects;
		State.Mark m = State.mark(marks, me.uid, g.id);
		if ("-1".equals(r.p("act"))) {
			marks.remove(m);
			return o("status", true, "msg", laud ? "已取消赞" : "已取消收藏", "count", s(laud ? st.laudCount(g.id) : st.collectCount(g.id)));
		}
		if (m == null) {
			m = new State.Mark();
			m.uid = me.uid;
			m.handId = g.id;
			m.time = State.now();
			marks.add(m);
			st.notify(g.uid, me.uid, laud ? "laud" : "collect", g.id,
					"<color>" + me.nickname + "</color>" + (laud ? "赞了" : "收藏了") + "你的教程<color>" + g.subject + "</color>");
		}
		return o("status", true, "msg", laud ? "赞成功" : "收藏成功", "count", s(laud ? st.laudCount(g.id) : st.collectCount(g.id)));
	}
}
