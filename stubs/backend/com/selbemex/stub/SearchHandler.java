/*
 * Answers guide and user searches by case-insensitive substring match on the keyword; a blank
 * keyword gives an empty page.
 */
package com.selbemex.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Part of the backend stand-in: answers searching guides and users. */
class SearchHandler {
	private final StubServer srv;

	SearchHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_course", "search", this::guides);
		StubServer.route(r, "Mob_User", "search", this::users);
	}

	private static boolean has(String text, String kw) {
		return text != null && text.toLowerCase().contains(kw);
	}

	private Object guides(StubServer.Req r) {
		String kw = r.p("keyword", "").trim().toLowerCase();
		List<Object> found = kw.isEmpty() ? new ArrayList<>() : r.st.published().stream()
				.filter(g -> has(g.subject, kw) || has(g.summary, kw)).map(g -> srv.guideItem(r.st, g))
				.collect(Collectors.toList());
		return StubServer.pageP(found, r);
	}

	private Object users(StubServer.Req r) {
		String kw = r.p("keyword", "").trim().toLowerCase();
		State.User me = r.me();
		List<Object> found = kw.isEmpty() ? new ArrayList<>() : r.st.users.stream().filter(u -> has(u.nickname, kw))
				.map(u -> srv.userItem(r.st, u, me)).collect(Collectors.toList());
		return StubServer.pageP(found, r);
	}
}
