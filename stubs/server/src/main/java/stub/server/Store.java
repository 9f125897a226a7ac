package stub.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in's whole state, in memory: records are maps named after the app's entity fields. */
class Store {

    private final AtomicLong ids = new AtomicLong(10000);
    String socketUrl;

    final Map<Long, Map<String, Object>> users = new ConcurrentHashMap<>();
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** every message sent over the socket or by the server, in the sender's form */
    final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
    /** per user: messages kept for it while it was not connected, not yet confirmed (1003) */
    final Map<Long, List<Map<String, Object>>> offline = new ConcurrentHashMap<>();
    final Map<Long, Map<String, Object>> groups = new ConcurrentHashMap<>();
    /** group id -> member records */
    final Map<Long, List<Map<String, Object>>> members = new ConcurrentHashMap<>();

    /** group id -> the users in its call, as the group's call messages tell: 163 starts, 171 joins, 168 leaves, 165/166 end */
    final Map<Long, Set<Long>> calls = new ConcurrentHashMap<>();

    void groupCall(long groupId, long uid, int type) {
        if (type == 163) calls.put(groupId, ConcurrentHashMap.newKeySet());
        Set<Long> in = calls.get(groupId);
        if (type == 165 || type == 166) calls.remove(groupId);
        else if (in != null && (type == 163 || type == 171)) in.add(uid);
        else if (in != null && type == 168) in.remove(uid);
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    static long num(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The token the login answer gave, or (for a client that has none) the user id itself. */
    Long userOfToken(String token) {
        if (token == null) return null;
        Long uid = tokens.get(token);
        if (uid == null && users.containsKey(num(token))) uid = num(token);
        return uid;
    }

    void keep(Map<String, Object> msg) {
        msg.putIfAbsent("isFired", "0");
        messages.add(msg);
    }

    void offline(long uid, long other, Map<String, Object> msg) {
        Map<String, Object> m = new LinkedHashMap<>(msg);
        m.put("__other", other);
        offline.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(m);
    }

    /** Unconfirmed messages of one conversation (other = friend, group or public account id, and its fromType). */
    List<Map<String, Object>> pending(long uid, long other, long fromType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : offline.getOrDefault(uid, List.of())) {
            if (num(m.get("__other")) == other && num(m.get("fromType")) == fromType) {
                Map<String, Object> c = new LinkedHashMap<>(m);
                c.remove("__other");
                out.add(c);
            }
        }
        return out;
    }

    void confirm(long uid, String msgId) {
        List<Map<String, Object>> l = offline.get(uid);
        if (l == null) return;
        for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext(); ) {
            Map<String, Object> m = it.next();
            if (msgId.equals(String.valueOf(m.get("msgId")))) l.remove(m);
        }
    }

    List<Long> groupMemberIds(long groupId) {
        List<Long> out = new ArrayList<>();
        for (Map<String, Object> m : members.getOrDefault(groupId, List.of())) out.add(num(m.get("uid")));
        return out;
    }
}
