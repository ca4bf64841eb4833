/*
 * Returns logo URLs, saves saveInfo params minus m/a as a device, sets a logged-in user's push
 * token.
 */
package com.selbemex.stub;

import java.util.HashMap;
import java.util.Map;

import static com.selbemex.stub.StubServer.o;
import static com.selbemex.stub.StubServer.ok;

/** Part of the backend stand-in: answers the start logo, phone info and the push token. */
class StartHandler {
	private final StubServer srv;

	StartHandler(StubServer srv) {
		this.srv = srv;
	}

	void routes(Map<String, StubServer.Route> r) {
		StubServer.route(r, "Mob_data", "start", this::start);
		StubServer.route(r, "Mob_index", "saveInfo", this::saveInfo);
		StubServer.route(r, "Mob_member", "bindAndroid", this::bindAndroid);
	}

	private Object start(StubServer.Req r) {
		State.Logo l = r.st.logo;
		return o("logoInfo", o("isneedload", l.isneedload, "time", l.time, "big_url", srv.url(l.big),
				"middle_url", srv.url(l.middle), "small_url", srv.url(l.small)));
	}

	private Object saveInfo(StubServer.Req r) {
		Map<String, String> d = new HashMap<>(r.params);
		d.remove("m");
		d.remove("a");
		r.st.devices.add(d);
		return ok("");
	}

	private Object bindAndroid(StubServer.Req r) {
		State.User me = r.me();
		if (me == null) {
			return StubServer.notLoggedIn();
		}
		me.token = r.p("token", "");
		return ok("");
	}
}
