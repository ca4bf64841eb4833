package com.selbemex.stub;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Everything the stand-in backend knows, in memory. Loaded from /seed.json on the class path (the
 * public fields map one to one onto that file); uploads, sessions and device records start empty.
 * Ids of every kind come from one counter.
 */
public class State {

	public static class User {
		public int uid;
		public String email = "", nickname = "", password = "", gender = "2", des = "";
		public String regionId = "", regionName = "", face = "", bg = "", token = "";
		public List<Open> opens = new ArrayList<>();
	}

	/** A third-party identity bound to a user. */
	public static class Open {
		public String type = "", uid = "";
	}

	/** A category; parent 0 = top level. */
	public static class Cate {
		public int id, parent;
		public String name = "", ico = "";
	}

	public static class Item {
		public String name = "", num = "";
	}

	public static class Step {
		public String pic = "", content = "";
	}

	public static class Guide {
		public int id, uid, view;
		public boolean published;
		/** created, and published (seconds) */
		public long added, time;
		public String subject = "", summary = "", cover = "", tips = "", difficulty = "", madeTime = "";
		public List<Item> material = new ArrayList<>(), tools = new ArrayList<>();
		public List<Step> steps = new ArrayList<>();
		/** selected category ids, outer first */
		public List<String> cates = new ArrayList<>();
	}

	/** parent 0 = a top-level comment; touid = the user replied to. */
	public static class Comment {
		public int id, handId, uid, parent, touid;
		public String text = "";
		public long time;
	}

	public static class Follow {
		public int from, to;
		public long time;
	}

	/** A collect or a like of a guide. */
	public static class Mark {
		public int uid, handId;
		public long time;
	}

	/** A private message; from 0 = the system. */
	public static class Message {
		public int id, from, to;
		public String text = "";
		public long time;
		public boolean read;
	}

	/** A notice for uid: follow, comment, reply, laud, collect, note, syspm. */
	public static class Notice {
		public int id, uid, from, handId;
		public String type = "", text = "";
		public long time;
		public boolean read;
	}

	public static class Region {
		public String id = "", name = "";
		public List<Region> child;
	}

	public static class Topic {
		public int id;
		public String subject = "", date = "";
		public List<Integer> guides = new ArrayList<>();
	}

	public static class App {
		public String name = "", describe = "", ico = "", link = "", versions = "";
	}

	public static class Logo {
		public boolean isneedload;
		public String time = "", big = "", middle = "", small = "";
	}

	/** uid 0 = no user yet; pending holds a third-party identity waiting to be bound. */
	public static class Session {
		public String id;
		public int uid;
		public Map<String, String> pending;
	}

	public List<User> users = new ArrayList<>();
	public List<Cate> cates = new ArrayList<>();
	public List<Guide> guides = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<Follow> follows = new ArrayList<>();
	public List<Mark> collects = new ArrayList<>();
	public List<Mark> lauds = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public List<Region> regions = new ArrayList<>();
	public List<Topic> topics = new ArrayList<>();
	public List<App> apps = new ArrayList<>();
	public Logo logo = new Logo();
	public List<String> materials = new ArrayList<>(), tools = new ArrayList<>();
	/** ranking overview title formats for xin/hot/ren; %s takes the current leader */
	public Map<String, List<String>> top = new LinkedHashMap<>();
	public List<Map<String, String>> devices = new ArrayList<>();
	public Map<String, StubServer.Upload> uploads = new HashMap<>();
	public Map<String, Session> sessions = new HashMap<>();
	public int nextId = 1000;

	public static State load() {
		try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("/seed.json not on the class path");
			}
			State st = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), State.class);
			int max = 0;
			for (User u : st.users) max = Math.max(max, u.uid);
			for (Guide g : st.guides) max = Math.max(max, g.id);
			for (Comment c : st.comments) max = Math.max(max, c.id);
			for (Message m : st.messages) max = Math.max(max, m.id);
			for (Notice n : st.notices) max = Math.max(max, n.id);
			st.nextId = Math.max(st.nextId, max + 1);
			return st;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int nextId() {
		return nextId++;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---------------------------------------------------------------- users

	public User user(int uid) {
		for (User u : users) if (u.uid == uid) return u;
		return null;
	}

	public User user(String uid) {
		try {
			return user(Integer.parseInt(uid.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public User userByEmail(String email) {
		for (User u : users) if (u.email.equalsIgnoreCase(email)) return u;
		return null;
	}

	public User userByNick(String nick) {
		for (User u : users) if (u.nickname.equals(nick)) return u;
		return null;
	}

	public User userByOpen(String type, String openUid) {
		for (User u : users) {
			for (Open o : u.opens) {
				if (o.uid.equals(openUid) && (type == null || o.type.equals(type))) return u;
			}
		}
		return null;
	}

	public boolean follows(int from, int to) {
		for (Follow f : follows) if (f.from == from && f.to == to) return true;
		return false;
	}

	/** Users uid follows, newest follow first. */
	public List<User> following(int uid) {
		return reversedFollows().filter(f -> f.from == uid).map(f -> user(f.to)).filter(u -> u != null)
				.collect(Collectors.toList());
	}

	/** Users who follow uid, newest first. */
	public List<User> fans(int uid) {
		return reversedFollows().filter(f -> f.to == uid).map(f -> user(f.from)).filter(u -> u != null)
				.collect(Collectors.toList());
	}

	private java.util.stream.Stream<Follow> reversedFollows() {
		return StubServer.reversed(follows).stream();
	}

	// ---------------------------------------------------------------- guides

	public Guide guide(int id) {
		for (Guide g : guides) if (g.id == id) return g;
		return null;
	}

	public Guide guide(String id) {
		try {
			return guide(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Published guides, newest first. */
	public List<Guide> published() {
		return guides.stream().filter(g -> g.published)
				.sorted(Comparator.comparingLong((Guide g) -> g.time).thenComparingInt(g -> g.id).reversed())
				.collect(Collectors.toList());
	}

	/** A user's published guides (newest first) or drafts (newest first). */
	public List<Guide> guidesOf(int uid, boolean published) {
		if (published) {
			return published().stream().filter(g -> g.uid == uid).collect(Collectors.toList());
		}
		return guides.stream().filter(g -> !g.published && g.uid == uid)
				.sorted(Comparator.comparingLong((Guide g) -> g.added).thenComparingInt(g -> g.id).reversed())
				.collect(Collectors.toList());
	}

	/** The cover: the uploaded one, else the first step picture. */
	public String cover(Guide g) {
		if (!g.cover.isEmpty()) return g.cover;
		for (Step s : g.steps) if (s.pic != null && !s.pic.isEmpty()) return s.pic;
		return "";
	}

	public void removeGuide(Guide g) {
		guides.remove(g);
		comments.removeIf(c -> c.handId == g.id);
		collects.removeIf(m -> m.handId == g.id);
		lauds.removeIf(m -> m.handId == g.id);
	}

	public int collectCount(int handId) {
		return (int) collects.stream().filter(m -> m.handId == handId).count();
	}

	public int laudCount(int handId) {
		return (int) lauds.stream().filter(m -> m.handId == handId).count();
	}

	public int commentCount(int handId) {
		return (int) comments.stream().filter(c -> c.handId == handId).count();
	}

	public static Mark mark(List<Mark> marks, int uid, int handId) {
		for (Mark m : marks) if (m.uid == uid && m.handId == handId) return m;
		return null;
	}

	/** Published guides uid collected, newest collect first. */
	public List<Guide> collectedBy(int uid) {
		return StubServer.reversed(collects).stream().filter(m -> m.uid == uid).map(m -> guide(m.handId))
				.filter(g -> g != null && g.published).collect(Collectors.toList());
	}

	public Cate cate(String id) {
		for (Cate c : cates) if (String.valueOf(c.id).equals(id)) return c;
		return null;
	}

	public List<Cate> cateChildren(int parent) {
		return cates.stream().filter(c -> c.parent == parent).collect(Collectors.toList());
	}

	/** Whether the guide's deepest category is cateId or lies below it. */
	public boolean inCate(Guide g, String cateId) {
		if (g.cates.isEmpty()) return false;
		Cate c = cate(g.cates.get(g.cates.size() - 1));
		while (c != null) {
			if (String.valueOf(c.id).equals(cateId)) return true;
			c = c.parent == 0 ? null : cate(String.valueOf(c.parent));
		}
		return false;
	}

	// ---------------------------------------------------------------- notices and counts

	public static final List<String> ME_TYPES = Arrays.asList("follow", "laud", "collect");

	public void notify(int to, int from, String type, int handId, String text) {
		if (to == 0 || to == from || user(to) == null) return;
		Notice n = new Notice();
		n.id = nextId();
		n.uid = to;
		n.from = from;
		n.type = type;
		n.handId = handId;
		n.text = text;
		n.time = now();
		notices.add(n);
	}

	/** Notices for uid of the given types (all if none given), newest first. */
	public List<Notice> noticesOf(int uid, List<String> types) {
		return StubServer.reversed(notices).stream()
				.filter(n -> n.uid == uid && (types == null || types.contains(n.type)))
				.collect(Collectors.toList());
	}

	public int unread(int uid, List<String> types) {
		return (int) noticesOf(uid, types).stream().filter(n -> !n.read).count();
	}

	public int unreadLetters(int uid) {
		return (int) messages.stream().filter(m -> m.to == uid && !m.read).count();
	}

	/** [total, me, comment, reply, letter] unread counts. */
	public int[] unreadCounts(int uid) {
		int me = unread(uid, ME_TYPES);
		int comment = unread(uid, List.of("comment"));
		int reply = unread(uid, List.of("reply"));
		int letter = unreadLetters(uid);
		return new int[] { me + comment + reply + letter, me, comment, reply, letter };
	}
}
