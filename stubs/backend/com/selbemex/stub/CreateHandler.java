package com.selbemex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.selbemex.stub.StubServer.fail;
import static com.selbemex.stub.StubServer.o;
import static com.selbemex.stub.StubServer.s;

/** Part of the backend stand-in: answers creating, saving, publishing, editing and deleting guides, step and cover uploads, suggestions and categories. */
class CreateHandler {
	private final StubServer srv;

	CreateHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_handmade", "add", this::add);
		StubServer.route(r, "Mob_handmade", "save", this::save);
		StubServer.route(r, "Mob_handmade", "edit", this::edit);
		StubServer.route(r, "Mob_handmade", "delete", this::delete);
		StubServer.route(r, "Mob_handmade", "course_material", r2 -> suggestions(r2, true));
		StubServer.route(r, "Mob_handmade", "course_tools", r2 -> suggestions(r2, false));
		StubServer.route(r, "Mob_handmade", "batch", this::stepPic);
		StubServer.route(r, "Mob_handmade", "upload", this::cover);
		StubServer.route(r, "Mob_handmade", "gcate", this::gcate);
	}

	/** The session user's own guide with that id, or null. */
	private static State.Guide own(StubServer.Req r, String id) {
		State.Guide g = id == null ? null : r.st.guide(id);
		State.User me = r.me();
		return g != null && me != null && g.uid == me.uid ? g : null;
	}

	private static <T> List<T> array(String json, Class<T> type) {
		List<T> l = JSON.parseArray(json, type);
		return l == null ? new ArrayList<>() : l;
	}

	/** Takes whichever page fields were sent. */
	private static void apply(State.Guide g, StubServer.Req r) {
		if (r.p("subject") != null) g.subject = r.p("subject");
		if (r.p("summary") != null) g.summary = r.p("summary");
		if (r.p("material") != null) g.material = array(r.p("material"), State.Item.class);
		if (r.p("tools") != null) g.tools = array(r.p("tools"), State.Item.class);
		if (r.p("step") != null) {
			g.steps = array(r.p("step"), State.Step.class);
			for (State.Step s : g.steps) {
				s.pic = StubServer.ref(s.pic);
				s.content = StubServer.nz(s.content);
			}
		}
		if (r.p("gcate_2") != null) {
			g.cates = array(r.p("gcate_2"), String.class).stream().filter(c -> c != null && !c.isEmpty())
					.collect(Collectors.toList());
		}
		if (r.p("difficulty") != null) g.difficulty = r.p("difficulty");
		if (r.p("made_time") != null) g.madeTime = r.p("made_time");
		if (r.p("tips") != null) g.tips = r.p("tips");
	}

	private Object add(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = new State.Guide();
		g.id = r.st.nextId();
		g.uid = me.uid;
		g.added = State.now();
		apply(g, r);
		r.st.guides.add(g);
		return o("status", true, "msg", "教程已创建", "hand_id", s(g.id));
	}

	private Object save(StubServer.Req r) {
		if (r.me() == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = own(r, r.p("hand_id"));
		if (g == null) {
			return fail("教程不存在");
		}
		apply(g, r);
		if (!"yes".equals(r.p("release"))) {
			return StubServer.ok("保存成功");
		}
		if (g.subject.trim().isEmpty()) {
			return fail("请填写教程标题");
		}
		if (!g.published) {
			g.published = true;
			g.time = State.now();
		}
		return StubServer.ok("发布成功");
	}

	private JSONObject cateRef(State st, String id) {
		State.Cate c = id == null ? null : st.cate(id);
		return o("cate_id", c == null ? "" : s(c.id), "cate_name", c == null ? "" : c.name);
	}

	private Object edit(StubServer.Req r) {
		State st = r.st;
		if (r.me() == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = own(r, r.p("id"));
		if (g == null) {
			return fail("教程不存在");
		}
		List<JSONObject> cates = g.cates.isEmpty() ? List.of()
				: List.of(cateRef(st, g.cates.get(0)), cateRef(st, g.cates.size() > 1 ? g.cates.get(1) : null));
		return o("status", true, "msg", "", "hand_id", s(g.id), "subject", g.subject, "summary", g.summary,
				"material", g.material, "tools", g.tools,
				"step", g.steps.stream().map(x -> o("pic", srv.url(x.pic), "content", x.content)).collect(Collectors.toList()),
				"host_pic", srv.url(g.cover), "difficulty", g.difficulty, "made_time", g.madeTime, "tips", g.tips,
				"gcate_2", cates);
	}

	/** Deletes and answers the item after lid in the same list, to back-fill the page. */
	private Object delete(StubServer.Req r) {
		State st = r.st;
		if (r.me() == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = own(r, r.p("id"));
		if (g == null) {
			return o("status", false, "msg", "教程不存在", "lastid", "0", "list", List.of());
		}
		boolean published = "1".equals(r.p("state", g.published ? "1" : "0"));
		st.removeGuide(g);
		if (r.p("lid") == null) {
			return o("status", true, "msg", "删除成功", "lastid", "0", "list", List.of());
		}
		JSONObject out = StubServer.frame(st.guidesOf(g.uid, published), x -> s(x.id), r.p("lid"), 1, x -> srv.guideItem(st, x));
		out.put("status", true);
		out.put("msg", "删除成功");
		return out;
	}

	private Object suggestions(StubServer.Req r, boolean material) {
		if (r.me() == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = own(r, r.p("hand_id", r.p("id")));
		List<State.Item> info = g == null ? List.of() : material ? g.material : g.tools;
		return o("status", true, "msg", "", material ? "material" : "tools", material ? r.st.materials : r.st.tools,
				"course_info", info);
	}

	private Object stepPic(StubServer.Req r) {
		if (r.me() == null) {
			return StubServer.notLoggedIn();
		}
		if (r.file == null) {
			return fail("没有收到图片");
		}
		String url = srv.url(srv.store(r.st, r.file));
		return o("status", true, "msg", "上传成功", "filepath", url, "small_url", url);
	}

	private Object cover(StubServer.Req r) {
		if (r.me() == null) {
			return StubServer.notLoggedIn();
		}
		State.Guide g = own(r, r.p("hand_id"));
		if (r.p("hand_id") != null && g == null) {
			return fail("教程不存在");
		}
		if (r.file == null) {
			return fail("没有收到图片");
		}
		String ref = srv.store(r.st, r.file);
		if (g != null) {
			g.cover = ref;
		}
		return o("status", true, "msg", "上传成功", "filepath", srv.url(ref));
	}

	/** The choosable categories: every second-level one with its third-level children. */
	private JSONObject classifyOne(State st, State.Cate c) {
		return o("cate_id", s(c.id), "cate_name", c.name, "ico", srv.url(c.ico.isEmpty() ? "cate_" + c.id : c.ico),
				"child", st.cateChildren(c.id).stream().map(x -> o("cate_id", s(x.id), "cate_name", x.name)).collect(Collectors.toList()));
	}

	private Object gcate(StubServer.Req r) {
		State st = r.st;
		List<JSONObject> list = new ArrayList<>();
		for (State.Cate top : st.cateChildren(0)) {
			for (State.Cate c : st.cateChildren(top.id)) {
				list.add(classifyOne(st, c));
			}
		}
		State.Guide g = GuideHandler.visible(r, r.p("id"));
		List<JSONObject> selected = new ArrayList<>();
		if (g != null && !g.cates.isEmpty() && st.cate(g.cates.get(0)) != null) {
			selected.add(classifyOne(st, st.cate(g.cates.get(0))));
			if (g.cates.size() > 1 && st.cate(g.cates.get(1)) != null) {
				selected.add(cateRef(st, g.cates.get(1)));
			}
		}
		return o("status", true, "msg", "", "list", list, "gcate_2", selected);
	}
}
