/*
 * Replacement for the Twitter API that twitter4j 4.0.7 calls, for runs and tests on this machine;
 * it shares the CMS replacement's port under /twitter/ (twitter4j's addresses come from the
 * system properties that TwitterServer.properties() lists).
 *
 * The API part works for real on in-memory timelines, loaded from stubs/server/twitter/*.json
 * (invented tweets): application-only auth (oauth2/token), statuses/user_timeline.json (count,
 * page), users/show.json, statuses/update.json (replies) and statuses/retweet/<id>.json, which add
 * to the poster's own timeline.
 *
 * Sign-in (oauth/request_token, the oauth/authenticate page, oauth/access_token) is a plain
 * stand-in for Twitter's sign-in service: it issues tokens, and its page signs in the one invented
 * user at once by redirecting to the app's callback with an oauth_verifier.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads users and timelines from JSON resources when constructed, then registers one synchronized
 * handler on the host that serves each request by its path from in-memory maps. Access tokens come
 * only from the request_token, authenticate and access_token sequence, and update and retweet act
 * only for a user who holds such a token.
 */
public class TwitterServer {

    public static final String PATH = "/twitter/";

    private final String mBase;
    /** Users by screen name, and each one's timeline, newest first. */
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> mTimelines = new HashMap<>();
    /** Request tokens by token, with the callback they go back to; access tokens to users. */
    private final Map<String, String> mRequestTokens = new HashMap<>();
    private final Map<String, String> mVerifiers = new HashMap<>();
    private final Map<String, String> mAccessTokens = new HashMap<>();
    private final String mSignInUser;
    private long mNextId = 900000;

    public TwitterServer(CmsServer host) throws IOException {
        mBase = "http://127.0.0.1:" + host.getPort() + PATH;
        JsonObject data = read("twitter/users.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("users").entrySet()) {
            JsonObject json = user.getValue().getAsJsonObject();
            json.addProperty("screen_name", user.getKey());
            json.addProperty("profile_image_url", json.get("profile_image_url").getAsString()
                    .replace("{{server}}", "http://127.0.0.1:" + host.getPort()));
            mUsers.put(user.getKey(), json);
            mTimelines.put(user.getKey(), new ArrayList<>());
        }
        mSignInUser = data.get("signInUser").getAsString();
        long now = System.currentTimeMillis();
        for (JsonElement tweet : read("twitter/timeline.json").getAsJsonArray()) {
            JsonObject t = tweet.getAsJsonObject();
            JsonObject status = status(t.get("id").getAsLong(), t.get("text").getAsString(),
                    t.get("user").getAsString(), new Date(now - t.get("minutesAgo").getAsLong() * 60000));
            mTimelines.get(t.get("user").getAsString()).add(status);
        }
        host.addContext(PATH, this::handle);
    }

    /** The system properties that point twitter4j at this server. */
    public Map<String, String> properties() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("twitter4j.restBaseURL", mBase + "1.1/");
        p.put("twitter4j.oauth2.tokenURL", mBase + "oauth2/token");
        p.put("twitter4j.oauth.requestTokenURL", mBase + "oauth/request_token");
        p.put("twitter4j.oauth.authorizationURL", mBase + "oauth/authorize");
        p.put("twitter4j.oauth.authenticationURL", mBase + "oauth/authenticate");
        p.put("twitter4j.oauth.accessTokenURL", mBase + "oauth/access_token");
        return p;
    }

    private static JsonElement read(String resource) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                TwitterServer.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    private JsonObject status(long id, String text, String screenName, Date created) {
        JsonObject status = new JsonObject();
        status.addProperty("id", id);
        status.addProperty("id_str", String.valueOf(id));
        status.addProperty("text", text);
        status.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(created));
        status.add("user", mUsers.get(screenName));
        return status;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(form(CmsServer.readAll(exchange.getRequestBody())));
        }
        String user = user(exchange);
        switch (path) {
            // Any caller gets a fresh bearer token here because client credentials are never
            // checked, unlike Twitter, which verifies the consumer key and secret first.
            case "oauth2/token":
                respond(exchange, 200, "{\"token_type\":\"bearer\",\"access_token\":\"" + UUID.randomUUID() + "\"}");
                return;
            case "oauth/request_token": {
                String token = UUID.randomUUID().toString();
                mRequestTokens.put(token, params.containsKey("oauth_callback") ? params.get("oauth_callback")
                        : oauthHeader(exchange, "oauth_callback"));
                text(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&oauth_callback_confirmed=true");
                return;
            }
            case "oauth/authenticate":
            case "oauth/authorize": {
                String callback = mRequestTokens.get(params.get("oauth_token"));
                if (callback == null) {
                    text(exchange, 401, "unknown request token");
                    return;
                }
                String verifier = UUID.randomUUID().toString();
                mVerifiers.put(params.get("oauth_token"), verifier);
                exchange.getResponseHeaders().set("Location", callback + "?oauth_token=" + params.get("oauth_token")
                        + "&oauth_verifier=" + verifier);
                text(exchange, 302, "");
                return;
            }
            case "oauth/access_token": {
                String requestToken = oauthToken(exchange);
                String verifier = params.containsKey("oauth_verifier") ? params.get("oauth_verifier")
                        : oauthHeader(exchange, "oauth_verifier");
                // Only the request token and verifier are compared, and OAuth signatures are never
                // verified, unlike Twitter, which rejects badly signed requests.
                if (requestToken == null || !verifier.equals(mVerifiers.get(requestToken))) {
                    text(exchange, 401, "bad verifier");
                    return;
                }
                mVerifiers.remove(requestToken);
                mRequestTokens.remove(requestToken);
                String token = mUsers.get(mSignInUser).get("id").getAsString() + "-" + UUID.randomUUID();
                mAccessTokens.put(token, mSignInUser);
                text(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&user_id=" + mUsers.get(mSignInUser).get("id").getAsString() + "&screen_name=" + mSignInUser);
                return;
            }
            // Timeline and user lookups need no token here, while Twitter's API requires every
            // request to be authenticated.
            case "1.1/statuses/user_timeline.json": {
                List<JsonObject> timeline = mTimelines.get(params.get("screen_name"));
                if (timeline == null) {
                    error(exchange, 404, 34, "Sorry, that page does not exist.");
                    return;
                }
                // Count is not capped here, whereas Twitter returns at most 200 tweets per
                // user_timeline request.
                int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 20;
                int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
                JsonArray result = new JsonArray();
                for (int i = (page - 1) * count; i < Math.min(page * count, timeline.size()); i++) {
                    result.add(timeline.get(i));
                }
                respond(exchange, 200, result.toString());
                return;
            }
            case "1.1/users/show.json":
                for (JsonObject u : mUsers.values()) {
                    if (u.get("id").getAsString().equals(params.get("user_id"))
                            || u.get("screen_name").getAsString().equals(params.get("screen_name"))) {
                        respond(exchange, 200, u.toString());
                        return;
                    }
                }
                error(exchange, 404, 50, "User not found.");
                return;
            case "1.1/statuses/update.json": {
                if (user == null) {
                    error(exchange, 401, 89, "Invalid or expired token.");
                    return;
                }
                // Duplicate or overlong texts are accepted here, while Twitter rejects a status
                // that duplicates a recent one or exceeds its length limit.
                JsonObject status = status(mNextId++, params.get("status"), user, new Date());
                if (params.containsKey("in_reply_to_status_id")) {
                    status.addProperty("in_reply_to_status_id", Long.parseLong(params.get("in_reply_to_status_id")));
                }
                mTimelines.get(user).add(0, status);
                respond(exchange, 200, status.toString());
                return;
            }
            default:
                Matcher retweet = Pattern.compile("1\\.1/statuses/retweet/(\\d+)\\.json").matcher(path);
                if (retweet.matches() && "POST".equals(exchange.getRequestMethod())) {
                    if (user == null) {
                        error(exchange, 401, 89, "Invalid or expired token.");
                        return;
                    }
                    // The same status can be retweeted any number of times here, unlike Twitter,
                    // which refuses a second retweet of one tweet by the same user.
                    JsonObject original = find(Long.parseLong(retweet.group(1)));
                    if (original == null) {
                        error(exchange, 404, 144, "No status found with that ID.");
                        return;
                    }
                    JsonObject status = status(mNextId++, "RT @" + original.getAsJsonObject("user").get("screen_name").getAsString()
                            + ": " + original.get("text").getAsString(), user, new Date());
                    status.add("retweeted_status", original);
                    mTimelines.get(user).add(0, status);
                    respond(exchange, 200, status.toString());
                    return;
                }
                error(exchange, 404, 34, "Sorry, that page does not exist.");
        }
    }

    private JsonObject find(long id) {
        for (List<JsonObject> timeline : mTimelines.values()) {
            for (JsonObject status : timeline) {
                if (status.get("id").getAsLong() == id) {
                    return status;
                }
            }
        }
        return null;
    }

    /** The signed-in user whose access token signs the request, or null. */
    private String user(HttpExchange exchange) {
        String token = oauthToken(exchange);
        return token == null ? null : mAccessTokens.get(token);
    }

    private static String oauthToken(HttpExchange exchange) {
        String token = oauthHeader(exchange, "oauth_token");
        return token.isEmpty() ? null : token;
    }

    private static String oauthHeader(HttpExchange exchange, String name) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null) {
            return "";
        }
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(authorization);
        try {
            return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : "";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        respond(exchange, status, "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        CmsServer.respond(exchange, status, json);
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
