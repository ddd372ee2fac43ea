// Stand-in for the Presage SDK's advert: its params (e()), its video (d()) and the events it
// reports (a() for actions, b() for cancels and errors), kept in order.
package io.presage.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e {
	public static class Params {
		private final Map<String, Object> values;

		Params(Map<String, Object> values) {
			this.values = values;
		}

		public Object b(String key) {
			return values.get(key);
		}

		public Map<String, Object> f() {
			return values;
		}
	}

	public static class Video {
		private final Map<String, String> values = new HashMap<String, String>();

		public String b(String key) {
			return values.get(key);
		}
	}

	public final String id;
	public final List<String> events = new ArrayList<String>();
	private final Params params;
	private final Video video = new Video();

	public e(String id, Map<String, Object> params, String youtubeId) {
		this.id = id;
		this.params = new Params(params);
		video.values.put("youtube_id", youtubeId);
	}

	public Params e() {
		return params;
	}

	public Video d() {
		return video;
	}

	public synchronized void a(String action) {
		events.add(action);
	}

	public synchronized void b(String error) {
		events.add(error);
	}

	public synchronized void b(String source, String error) {
		events.add(source + ": " + error);
	}
}
