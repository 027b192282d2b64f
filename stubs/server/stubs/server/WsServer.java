/*
 * Part of the replacement for the app's backend (the real one cannot be had), used by tests and the
 * start command. WsServer: the websocket of the online classroom (ws://127.0.0.1:<port, default 8000>/ws):
 * answers checkin (with the quiz on show) and getdata, keeps the answers pushed back, and pushes
 * quizzes, quiz ends and status changes to the users checked in to a classroom (Interaction). A classroom's
 * live state is kept in its Interaction object (_current, _pushed, _sub, _sta, _ranks, _wrong).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static stubs.server.Store.*;

/**
 * Every client message and every push runs while holding the lock on the Store, so classroom state
 * changes one at a time. A connection's attachment holds the user, roler and group set by checkin
 * and is cleared by checkout. Getdata and pushback read the classroom from that attachment, and
 * pushback with no attachment is dropped. Pushes reach only open connections whose attachment
 * names the classroom. A message whose token has no logged-in session gets a fail reply and does
 * nothing else.
 */
public class WsServer extends WebSocketServer {
	private final StubServer srv;
	private final Store st;
	private final CountDownLatch started = new CountDownLatch(1);

	WsServer(StubServer srv, int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		this.srv = srv;
		this.st = srv.store;
		setReuseAddr(true);
	}

	void begin() {
		start();
		try {
			started.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	void end() {
		try {
			stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake hs) {
		if (!hs.getResourceDescriptor().startsWith("/ws")) conn.close(1008, "unknown path");
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception e) {
		e.printStackTrace();
		if (conn == null) started.countDown();
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		JsonObject m = JsonParser.parseString(text).getAsJsonObject();
		JsonObject p = m.has("parameter") && m.get("parameter").isJsonObject() ? m.getAsJsonObject("parameter") : new JsonObject();
		String op = s(m, "operation");
		synchronized (st) {
			JsonObject session = srv.sessionOfToken(s(m, "token"));
			if (session == null || !session.has("user")) {
				conn.send(obj("result", "fail", "info", StubServer.NOT_LOGGED_IN, "msgid", s(m, "msgid")).toString());
				return;
			}
			String user = s(session, "user");
			JsonObject att = conn.getAttachment();
			if (op.equals("checkin")) {
				conn.setAttachment(obj("user", user, "roler", num(p, "roler", 2), "group", s(p, "group")));
				conn.send(obj("result", "success", "msgid", "CHECKIN").toString());
				JsonObject g = st.get("Interaction", s(p, "group")), cur = g == null ? null : quiz(s(g, "_current"));
				if (cur != null) conn.send(pushFrame(cur, s(cur, "startTime_server")).toString());
			} else if (op.equals("checkout")) {
				conn.setAttachment(null);
				conn.send(obj("result", "success", "msgid", "CHECKOUT").toString());
			} else if (op.equals("getdata")) {
				JsonObject g = att == null ? null : st.get("Interaction", s(att, "group"));
				conn.send(obj("result", "success", "msgid", "GETDATA", "data", g == null ? new JsonObject() : obj("json", history(g).toString())).toString());
			} else if (op.equals("pushback") && att != null) {
				pushback(st.get("Interaction", s(att, "group")), user, JsonParser.parseString(s(p, "content")).getAsJsonObject());
			}
		}
	}

	// ---------- classroom state ----------

	private static JsonObject part(JsonObject g, String k) {
		if (!g.has(k)) g.add(k, new JsonObject());
		return g.getAsJsonObject(k);
	}

	private JsonObject quiz(String id) {
		return st.first("Quiz", "quizID", id);
	}

	private List<JsonObject> questions(JsonObject quiz) {
		List<JsonObject> r = new ArrayList<>();
		for (String id : ids(quiz == null ? null : quiz.get("_questions"))) if (st.get("Question", id) != null) r.add(st.get("Question", id));
		return r;
	}

	/** the questions of a quiz as the client reads them: {list, names, id2name, scores, medialist, ...} */
	private JsonObject questionBlock(JsonObject quiz) {
		JsonObject d = new JsonObject();
		List<JsonObject> qs = questions(quiz);
		srv.ops.questions(d, "list", qs, "names", "id2name");
		JsonArray scores = new JsonArray();
		for (JsonObject q : qs) scores.add(num(q, "score", 0));
		d.add("scores", scores);
		return d;
	}

	/** the History document the client reads */
	JsonObject history(JsonObject g) {
		JsonObject h = new JsonObject();
		List<JsonObject> users = st.where("Student", "myclass", s(g, "classID"));
		h.add("userList", outAll(users));
		JsonObject cur = quiz(s(g, "_current"));
		if (cur != null) h.add("currentPush", out(cur));
		JsonArray pushed = new JsonArray();
		JsonObject ql = new JsonObject();
		for (String id : ids(g.get("_pushed"))) {
			JsonObject q = quiz(id);
			if (q == null) continue;
			pushed.add(out(q));
			ql.add(id, questionBlock(q));
		}
		h.add("pushed", pushed);
		h.add("questionList", ql);
		h.add("stuSta", part(g, "_sta").deepCopy());
		h.add("ranks", part(g, "_ranks").deepCopy());
		h.add("stuSubStatus", part(g, "_sub").deepCopy());
		h.add("wrongInfos", part(g, "_wrong").deepCopy());
		h.add("interactionInfo", out(g));
		return h;
	}

	/** an Answer {choice, quizID, status, currentID, nextID}: kept per question index; "handed" scores the quiz for the user */
	private void pushback(JsonObject g, String user, JsonObject a) {
		if (g == null) return;
		String qid = s(a, "quizID");
		JsonObject quiz = quiz(qid);
		List<JsonObject> qs = questions(quiz);
		JsonObject sub = part(part(g, "_sub"), qid);
		if (!sub.has(user)) sub.add(user, new JsonObject());
		JsonObject mine = sub.getAsJsonObject(user);
		for (int i = 0; i < qs.size(); i++) if (s(qs.get(i), "id").equals(s(a, "currentID"))) mine.addProperty(String.valueOf(i), s(a, "choice"));
		mine.addProperty("status", s(a, "status"));
		if (!"handed".equals(s(a, "status"))) return;
		int right = 0;
		for (int i = 0; i < qs.size(); i++) if (WorkOps.norm(s(mine, String.valueOf(i))).equals(WorkOps.norm(s(qs.get(i), "answer")))) right++;
		JsonObject rec = obj("userID", user, "name", s(srv.ops.user(user), "name"), "ratio", qs.isEmpty() ? 0.0 : 100.0 * right / qs.size(), "subTime", now());
		part(part(g, "_sta"), qid).add(user, rec);
		List<JsonObject> recs = new ArrayList<>();
		for (String k : part(part(g, "_sta"), qid).keySet()) recs.add(part(part(g, "_sta"), qid).getAsJsonObject(k));
		recs.sort((x, y) -> x.get("ratio").getAsDouble() != y.get("ratio").getAsDouble()
				? Double.compare(y.get("ratio").getAsDouble(), x.get("ratio").getAsDouble()) : s(x, "subTime").compareTo(s(y, "subTime")));
		JsonArray rank = new JsonArray();
		for (int i = 0; i < recs.size(); i++) {
			recs.get(i).addProperty("rank", i + 1);
			rank.add(recs.get(i));
		}
		part(g, "_ranks").add(qid, obj("rank", rank));
	}

	// ---------- pushes (tests and the HTTP side call these) ----------

	/** pushes a quiz (its Quiz.quizID) to the users checked in to classroom groupId */
	public void pushQuiz(String groupId, String quizId) {
		synchronized (st) {
			JsonObject g = st.get("Interaction", groupId), quiz = quiz(quizId);
			if (g == null || quiz == null) throw new IllegalArgumentException("no classroom " + groupId + " or quiz " + quizId);
			String time = now();
			quiz.addProperty("startTime_server", time);
			g.addProperty("_current", quizId);
			if (!ids(g.get("_pushed")).contains(quizId)) g.add("_pushed", arr(concat(ids(g.get("_pushed")), quizId)));
			send(groupId, pushFrame(quiz, time));
		}
	}

	/** the frame of a quiz push: its questions and the quiz, sent at time */
	private JsonObject pushFrame(JsonObject quiz, String time) {
		JsonObject c = questionBlock(quiz);
		c.addProperty("operation", "pushQuiz");
		c.add("quiz", out(quiz));
		return obj("type", 4, "content", c.toString(), "time", time);
	}

	/** ends a quiz: its ranks, per-question wrong answers and the users' records go to the classroom */
	public void endQuiz(String groupId, String quizId) {
		synchronized (st) {
			JsonObject g = st.get("Interaction", groupId), quiz = quiz(quizId);
			if (g == null || quiz == null) throw new IllegalArgumentException("no classroom " + groupId + " or quiz " + quizId);
			quiz.addProperty("endTime_server", now());
			if (quizId.equals(s(g, "_current"))) g.remove("_current");
			List<JsonObject> qs = questions(quiz);
			JsonObject sub = part(part(g, "_sub"), quizId);
			JsonArray wrong = new JsonArray();
			for (int i = 0; i < qs.size(); i++) {
				JsonObject q = qs.get(i), detail = new JsonObject();
				int t = num(q, "type", 4), w = 0, r = 0;
				for (String u : sub.keySet()) {
					String ans = s(sub.getAsJsonObject(u), String.valueOf(i));
					boolean ok = WorkOps.norm(ans).equals(WorkOps.norm(s(q, "answer")));
					if (ok) r++;
					else w++;
					List<String> keys = new ArrayList<>();
					if (t == 0) {
						if (!ok) for (char ch : ans.toLowerCase().toCharArray()) keys.add(String.valueOf(ch));
					} else if (t == 1) {
						keys.addAll(WorkOps.differing(ans, s(q, "answer"), num(q, "choicenum", 4)));
					} else keys.add(ok ? "1" : "0");
					for (String k : keys) {
						if (!detail.has(k)) detail.add(k, new JsonArray());
						detail.getAsJsonArray(k).add(srv.ops.userRef(u));
					}
				}
				int total = sub.size();
				wrong.add(obj("wrongratio", total == 0 ? 0.0 : 100.0 * w / total, "wrongnum", w, "rightnum", r, "total", total, "wrongdetail", detail));
			}
			part(g, "_wrong").add(quizId, wrong);
			JsonObject ranks = part(g, "_ranks").has(quizId) ? part(g, "_ranks").getAsJsonObject(quizId) : obj("rank", new JsonArray());
			JsonArray sta = new JsonArray();
			for (String u : part(part(g, "_sta"), quizId).keySet()) sta.add(part(part(g, "_sta"), quizId).get(u));
			JsonObject c = obj("operation", "quizEndInfo", "rank", ranks, "quiz", out(quiz), "questionList", outAll(qs), "wrongInfo", wrong, "sta", sta);
			st.decorate(c, "Question", qs, "names", "id2name");
			send(groupId, obj("type", 4, "content", c.toString(), "time", now()));
		}
	}

	/** tells the classroom its status changed; "end" also sends the class-ended message (type 5) */
	public void statusChanged(JsonObject g) {
		String id = s(g, "id");
		send(id, obj("type", 4, "content", obj("operation", "intStatusChanged", "status", s(g, "status")).toString(), "time", now()));
		if ("end".equals(s(g, "status"))) send(id, obj("type", 5, "content", "", "time", now()));
	}

	/** sets a classroom's status and tells its users */
	public void setStatus(String groupId, String status) {
		synchronized (st) {
			JsonObject g = st.get("Interaction", groupId);
			if (g == null) throw new IllegalArgumentException("no classroom " + groupId);
			g.addProperty("status", status);
			statusChanged(g);
		}
	}

	private void send(String groupId, JsonElement frame) {
		for (WebSocket c : getConnections()) {
			JsonObject at = c.getAttachment();
			if (at != null && groupId.equals(s(at, "group")) && c.isOpen()) c.send(frame.toString());
		}
	}

	private static List<String> concat(List<String> l, String x) {
		List<String> r = new ArrayList<>(l);
		r.add(x);
		return r;
	}
}
