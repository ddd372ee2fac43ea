// Stand-in for the Presage SDK's advert store: adverts by id, and those still to be served.
package io.presage.b;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class a {
	private static final a instance = new a();

	private final Map<String, e> adverts = new HashMap<String, e>();
	private final LinkedList<e> toServe = new LinkedList<e>();

	public static a a() {
		return instance;
	}

	public synchronized e a(String id) {
		return adverts.get(id);
	}

	public synchronized void stock(e advert) {
		adverts.put(advert.id, advert);
		toServe.add(advert);
	}

	public synchronized e next() {
		return toServe.poll();
	}
}
