// Stands in for the app's JSON API server (not the real one): serves app-host.example and api.example over
// HTTPS on 127.0.0.1:443 from the seed in apiserver/seed.json; users, codes, likes and comments live in memory.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.ResponseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class ApiServer {
    public static final int PAGE_SIZE = 5;
    public static final String COOKIE = "app_user_token";
    static final String HOST = "https://app-host.example";
    static final Set<String> SIGNED_IN = Set.of("/api/comment.json", "/api/user.json", "/api/like.json",
            "/api/get_user_likes.json", "/api/avatar.json");

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static NanoHTTPD server;

    private static JsonObject seed;
    private static long now;
    private static Map<Integer, JsonObject> posts;
    private static List<JsonObject> newestFirst;
    private static Map<Integer, JsonObject> cats;
    private static Map<Integer, JsonObject> tags;
    private static Map<Integer, User> users;
    private static Map<String, Integer> tokens;
    private static Map<String, String> codes;
    private static Map<Integer, LinkedList<Integer>> likes;
    private static Map<Integer, List<Comment>> comments;
    private static Map<String, byte[]> uploads;
    private static int lastUserId;
    private static int lastCommentId;

    static class User {
        int user_id;
        String username;
        String avatar;
        String phone;
        String qq;
        String weibo;
        String weixin;
    }

    static class Comment {
        int comment_id;
        String content;
        int approved = 1;
        long date;
        int post_id;
        User user;
    }

    /** Starts the server once per JVM, on daemon threads, with the seed data. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        try {
            NanoHTTPD s = new NanoHTTPD("127.0.0.1", 443) {
                @Override
                public Response serve(IHTTPSession session) {
                    return ApiServer.serve(session);
                }

                @Override
                protected boolean useGzipWhenAccepted(Response r) {
                    return false;
                }
            };
            // The key store that the test JVM trusts (javax.net.ssl.trustStore) holds this server's key.
            KeyStore keys = KeyStore.getInstance("PKCS12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            s.makeSecure(NanoHTTPD.makeSSLSocketFactory(keys, keyManagers), null);
            s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            server = s;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("API server cannot listen on 127.0.0.1:443", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Puts every state back to the seed; post times count back from now. */
    public static synchronized void reset() {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        now = System.currentTimeMillis() / 1000;
        cats = byId(seed.getAsJsonArray("cats"));
        tags = byId(seed.getAsJsonArray("tags"));
        posts = byId(seed.getAsJsonArray("posts"));
        newestFirst = new ArrayList<>(posts.values());
        newestFirst.sort((a, b) -> Long.compare(time(b), time(a)));
        users = new LinkedHashMap<>();
        lastUserId = 0;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User user = GSON.fromJson(e, User.class);
            user.avatar = picture(user.avatar);
            users.put(user.user_id, user);
            lastUserId = Math.max(lastUserId, user.user_id);
        }
        tokens = new HashMap<>();
        codes = new HashMap<>();
        likes = new HashMap<>();
        comments = new HashMap<>();
        uploads = new HashMap<>();
        lastCommentId = 0;
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            addComment(c.get("post_id").getAsInt(), users.get(c.get("user_id").getAsInt()),
                    c.get("content").getAsString(), now - c.get("hours").getAsLong() * 3600);
        }
    }

    /** The last SMS code sent to this phone, or null. */
    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The user signed in with this phone or Weibo/WeChat/QQ openid, as UserInfo JSON, or null. */
    public static synchronized String user(String openid) {
        User user = userBy(openid);
        return user == null ? null : GSON.toJson(user);
    }

    /** Ids of the posts that this user likes, the newest like first. */
    public static synchronized List<Integer> likesOf(String openid) {
        User user = userBy(openid);
        return user == null ? List.of() : new ArrayList<>(likes.getOrDefault(user.user_id, new LinkedList<>()));
    }

    /** The texts of a post's comments, oldest first. */
    public static synchronized List<String> commentsOf(int postId) {
        List<String> texts = new ArrayList<>();
        for (Comment c : comments.getOrDefault(postId, List.of())) {
            texts.add(c.content);
        }
        return texts;
    }

    static Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            Map<String, String> q = new HashMap<>();
            session.getParameters().forEach((k, v) -> q.put(k, v.get(0)));
            String path = session.getUri();
            synchronized (ApiServer.class) {
                User me = null;
                for (String name : session.getCookies()) {
                    Integer id = name.contains("app_user") ? tokens.get(session.getCookies().read(name)) : null;
                    if (id != null) {
                        me = users.get(id);
                    }
                }
                if (me == null && SIGNED_IN.contains(path)) {
                    return error(Response.Status.UNAUTHORIZED, "请先登录");
                }
                if (path.startsWith("/images/")) {
                    return image(path.substring("/images/".length()));
                }
                if (path.startsWith("/p/")) {
                    return page(num(path.substring("/p/".length())));
                }
                switch (path) {
                    case "/api/get_posts.json":
                        return getPosts(q, me);
                    case "/api/get_featured_tags.json":
                        return featuredTags();
                    case "/api/get_comments.json":
                        return getComments(num(q.get("post_id")));
                    case "/api/comment.json":
                        return comment(num(q.get("post_id")), q.get("content"), me);
                    case "/api/send_sms.json":
                        return sendSms(q.get("phone"));
                    case "/api/login.json":
                        return login(q.get("type"), q.get("openid"), q.get("access_token"));
                    case "/api/user.json":
                        return userName(q.get("username"), me);
                    case "/api/like.json":
                        return like(q.get("type"), num(q.get("post_id")), me);
                    case "/api/get_user_likes.json":
                        return userLikes(me);
                    case "/api/avatar.json":
                        return avatar(files.get("avatar"), q.get("avatar"), me);
                    default:
                        return error(Response.Status.NOT_FOUND, "没有这个接口");
                }
            }
        } catch (NumberFormatException e) {
            return error(Response.Status.BAD_REQUEST, "参数不正确");
        } catch (IOException | ResponseException e) {
            return error(Response.Status.BAD_REQUEST, "请求无法读取");
        }
    }

    private static Response getPosts(Map<String, String> q, User me) {
        JsonObject result = new JsonObject();
        if (q.get("p") != null) {
            // Like the other filters, an id that matches no post gives an empty list.
            JsonObject post = posts.get(num(q.get("p")));
            result.add("posts", postsJson(post == null ? List.of() : List.of(post), me));
            return json(result);
        }
        if (q.get("s") != null) {
            String text = q.get("s").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : newestFirst) {
                if ((str(post, "title") + str(post, "excerpt") + str(post, "content")).toLowerCase().contains(text)) {
                    found.add(post);
                }
            }
            int paged = Math.max(1, q.get("paged") == null ? 1 : num(q.get("paged")));
            int from = Math.min(found.size(), (paged - 1) * PAGE_SIZE);
            result.addProperty("total_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            result.addProperty("current_page", paged);
            result.add("posts", postsJson(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)), me));
            return json(result);
        }
        String cat = q.getOrDefault("cat", "0");
        String tag = q.get("tag_id");
        String author = q.get("author_name");
        long first = q.get("first_time") == null ? 0 : Long.parseLong(q.get("first_time"));
        long last = q.get("last_time") == null ? 0 : Long.parseLong(q.get("last_time"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : newestFirst) {
            if ((cat.equals("0") || ids(post, "cats").contains(num(cat)))
                    && (tag == null || ids(post, "tags").contains(num(tag)))
                    && (author == null || author.equals(str(post, "author")))
                    && (first <= 0 || time(post) > first)
                    && (first > 0 || last <= 0 || time(post) < last)) {
                list.add(post);
            }
        }
        List<JsonObject> page = list.subList(0, Math.min(PAGE_SIZE, list.size()));
        result.addProperty("has_more", list.size() > PAGE_SIZE ? 1 : 0);
        result.addProperty("first_time", page.isEmpty() ? first : time(page.get(0)));
        result.addProperty("last_time", page.isEmpty() ? last : time(page.get(page.size() - 1)));
        result.add("posts", postsJson(page, me));
        if (cat.equals("0") && tag == null && author == null && first <= 0 && last <= 0) {
            List<JsonObject> sliders = new ArrayList<>();
            for (int id : ids(seed, "sliders")) {
                sliders.add(posts.get(id));
            }
            result.add("sliders", postsJson(sliders, me));
        }
        return json(result);
    }

    private static Response featuredTags() {
        JsonArray groups = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("featured_tags")) {
            JsonObject group = new JsonObject();
            group.add("name", e.getAsJsonObject().get("name"));
            group.add("tags", refs(tags, ids(e.getAsJsonObject(), "tags")));
            groups.add(group);
        }
        JsonObject result = new JsonObject();
        result.add("featured_tags", groups);
        return json(result);
    }

    private static Response getComments(int postId) {
        if (!posts.containsKey(postId)) {
            return error(Response.Status.BAD_REQUEST, "文章不存在");
        }
        List<Comment> list = comments.getOrDefault(postId, List.of());
        JsonObject result = new JsonObject();
        result.addProperty("count", list.size());
        result.add("comments", GSON.toJsonTree(list));
        return json(result);
    }

    private static Response comment(int postId, String content, User me) {
        if (!posts.containsKey(postId)) {
            return error(Response.Status.BAD_REQUEST, "文章不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return error(Response.Status.BAD_REQUEST, "评论不能为空");
        }
        return json(GSON.toJsonTree(addComment(postId, me, content, System.currentTimeMillis() / 1000)));
    }

    private static Response sendSms(String phone) {
        JsonObject result = new JsonObject();
        if (phone == null || !phone.matches("\\d{11}")) {
            result.addProperty("errcode", 1);
            result.addProperty("errmsg", "请输入正确的手机号码");
            return json(result);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[api server] SMS code for " + phone + ": " + code);
        result.addProperty("errcode", 0);
        result.addProperty("errmsg", "验证码已发送");
        return json(result);
    }

    private static Response login(String type, String openid, String accessToken) {
        if (openid == null || openid.isEmpty() || type == null) {
            return error(Response.Status.BAD_REQUEST, "登录信息不完整");
        }
        if (type.equals("phone") && (accessToken == null || !accessToken.equals(codes.get(openid)))) {
            return error(Response.Status.BAD_REQUEST, "验证码不正确");
        }
        if (!List.of("phone", "weibo", "weixin", "qq").contains(type)) {
            return error(Response.Status.BAD_REQUEST, "不支持的登录方式");
        }
        User user = userBy(openid);
        if (user == null) {
            user = new User();
            user.user_id = ++lastUserId;
            user.avatar = picture("avatar.png");
            switch (type) {
                case "phone":
                    user.phone = openid;
                    user.username = "用户" + openid.substring(7);
                    break;
                case "weibo":
                    user.weibo = openid;
                    user.username = "微博用户" + user.user_id;
                    break;
                case "weixin":
                    user.weixin = openid;
                    user.username = "微信用户" + user.user_id;
                    break;
                default:
                    user.qq = openid;
                    user.username = "QQ用户" + user.user_id;
            }
            users.put(user.user_id, user);
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String token = String.format("%032x", new java.math.BigInteger(1, bytes));
        tokens.put(token, user.user_id);
        Response response = json(GSON.toJsonTree(user));
        response.addHeader("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        return response;
    }

    private static Response userName(String username, User me) {
        String name = username == null ? "" : username.trim();
        if (name.length() < 2 || name.length() > 15) {
            return error(Response.Status.BAD_REQUEST, "名字要2到15个字");
        }
        me.username = name;
        return json(GSON.toJsonTree(me));
    }

    private static Response like(String type, int postId, User me) {
        if (!posts.containsKey(postId)) {
            return error(Response.Status.BAD_REQUEST, "文章不存在");
        }
        LinkedList<Integer> mine = likes.computeIfAbsent(me.user_id, k -> new LinkedList<>());
        if ("add".equals(type)) {
            if (!mine.contains(postId)) {
                mine.addFirst(postId);
            }
        } else if ("remove".equals(type)) {
            mine.remove((Integer) postId);
        } else {
            return error(Response.Status.BAD_REQUEST, "type 只能是 add 或 remove");
        }
        int count = 0;
        for (List<Integer> l : likes.values()) {
            count += l.contains(postId) ? 1 : 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("post_id", postId);
        result.addProperty("like_count", count);
        return json(result);
    }

    private static Response userLikes(User me) {
        List<JsonObject> liked = new ArrayList<>();
        for (int id : likes.getOrDefault(me.user_id, new LinkedList<>())) {
            liked.add(posts.get(id));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_pages", 1);
        result.addProperty("current_page", 1);
        result.add("posts", postsJson(liked, me));
        return json(result);
    }

    private static Response avatar(String file, String fileName, User me) throws IOException {
        if (file == null) {
            return error(Response.Status.BAD_REQUEST, "没有收到头像");
        }
        String name = fileName == null ? "" : fileName.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : ".jpg";
        String stored = "avatar" + me.user_id + "_" + (uploads.size() + 1) + ext;
        uploads.put(stored, Files.readAllBytes(Paths.get(file)));
        me.avatar = picture(stored);
        return json(GSON.toJsonTree(me));
    }

    private static Response image(String name) throws IOException {
        byte[] bytes = uploads.get(name);
        if (bytes == null) {
            InputStream in = ApiServer.class.getResourceAsStream("images/" + name);
            if (in == null) {
                return error(Response.Status.NOT_FOUND, "没有这张图片");
            }
            bytes = in.readAllBytes();
        }
        return newFixedLengthResponse(Response.Status.OK, name.endsWith(".png") ? "image/png" : "image/jpeg",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    private static Response page(int id) {
        JsonObject post = posts.get(id);
        if (post == null) {
            return error(Response.Status.NOT_FOUND, "文章不存在");
        }
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>"
                + str(post, "title") + "</title></head><body><h1>" + str(post, "title") + "</h1>" + str(post, "content")
                + "</body></html>");
    }

    private static Comment addComment(int postId, User user, String content, long date) {
        Comment c = new Comment();
        c.comment_id = ++lastCommentId;
        c.post_id = postId;
        c.user = user;
        c.content = content;
        c.date = date;
        comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(c);
        return c;
    }

    private static JsonArray postsJson(List<JsonObject> list, User me) {
        JsonArray array = new JsonArray();
        for (JsonObject s : list) {
            JsonObject post = summary(s);
            post.add("author", s.get("author"));
            post.addProperty("link", HOST + "/p/" + s.get("id").getAsInt());
            post.add("views", s.get("views"));
            post.add("content", s.get("content"));
            post.addProperty("is_like", me != null && likes.getOrDefault(me.user_id, new LinkedList<>())
                    .contains(s.get("id").getAsInt()));
            post.add("tags", refs(tags, ids(s, "tags")));
            post.add("products", s.get("products"));
            JsonArray related = new JsonArray();
            for (int id : ids(s, "related")) {
                related.add(summary(posts.get(id)));
            }
            post.add("relate_posts", related);
            array.add(post);
        }
        return array;
    }

    /** The fields that a related post carries: id, thumb, title, time, cats, excerpt. */
    private static JsonObject summary(JsonObject s) {
        JsonObject post = new JsonObject();
        post.add("id", s.get("id"));
        post.addProperty("thumb", picture(str(s, "thumb")));
        post.add("title", s.get("title"));
        post.addProperty("time", time(s));
        post.add("cats", refs(cats, ids(s, "cats")));
        post.add("excerpt", s.get("excerpt"));
        return post;
    }

    private static JsonArray refs(Map<Integer, JsonObject> table, List<Integer> ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) {
            JsonObject o = table.get(id).deepCopy();
            if (o.has("thumb")) {
                o.addProperty("thumb", picture(str(o, "thumb")));
            }
            array.add(o);
        }
        return array;
    }

    private static Map<Integer, JsonObject> byId(JsonArray array) {
        Map<Integer, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : array) {
            map.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        return map;
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    private static User userBy(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.phone) || openid.equals(u.weibo) || openid.equals(u.weixin) || openid.equals(u.qq)) {
                return u;
            }
        }
        return null;
    }

    private static long time(JsonObject post) {
        return now - post.get("hours").getAsLong() * 3600;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String picture(String name) {
        return HOST + "/images/" + name;
    }

    private static int num(String s) {
        return Integer.parseInt(s == null ? "" : s.trim());
    }

    private static Response json(JsonElement body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", GSON.toJson(body));
    }

    private static Response error(Response.Status status, String message) {
        return newFixedLengthResponse(status, "text/plain; charset=UTF-8", message);
    }
}
