package com.selbemex.stub;

import java.util.Map;
import java.util.stream.Collectors;

import static com.selbemex.stub.StubServer.o;

/** Part of the backend stand-in: answers the recommended apps. */
class AppsHandler {
	private final StubServer srv;

	AppsHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_member", "otherApp", this::apps);
	}

	private Object apps(StubServer.Req r) {
		return o("status", true, "msg", "", "list", r.st.apps.stream().map(a -> o("app_name", a.name,
				"app_describe", a.describe, "app_ico", srv.url(a.ico), "app_link", a.link, "app_versions", a.versions))
				.collect(Collectors.toList()));
	}
}
