/* Stand-in for the customer-service chat service the chat SDK (com.quavenia) signs in to:
 * a small HTTP server on 127.0.0.1 keeping visitors, sessions and push registrations.
 * It uses the JDK's HTTP server: okhttp3's MockWebServer extends a JUnit class, which the main
 * build does not have. */
package com.quavenia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class JiaxinChatServer {
  /** The system property the SDK reads the service address from. */
  public static final String PROPERTY = "quavenia.chat.server";

  private static HttpServer server;

  private static final class Visitor {
    final String id;
    final String cid;
    String mobile;
    String channel;

    Visitor(String id, String cid) {
      this.id = id;
      this.cid = cid;
    }
  }

  private static final Map<String, Visitor> visitorsByCid = new HashMap<>();
  private static final Map<String, Visitor> sessions = new HashMap<>();
  private static final Map<String, String> pushDevices = new HashMap<>();
  private static int nextVisitor = 1;

  private JiaxinChatServer() {}

  /**
   * Starts the one server of this process (later calls return the same one), points the SDK at it
   * through {@link #PROPERTY} and returns its address.
   */
  public static synchronized String start() throws IOException {
    if (server == null) {
      HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
      s.createContext("/", new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
          JsonObject answer;
          try {
            JsonObject body = new JsonParser().parse(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = JiaxinChatServer.handle(exchange.getRequestURI().getPath(), body);
          } catch (RuntimeException e) {
            answer = answer(400, "bad request");
          }
          byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
          exchange.getResponseHeaders().set("Content-Type", "application/json");
          exchange.sendResponseHeaders(200, bytes.length);
          try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
          }
        }
      });
      s.start();
      server = s;
    }
    String url = "http://127.0.0.1:" + server.getAddress().getPort();
    System.setProperty(PROPERTY, url);
    return url;
  }

  /** Who is signed in now, one "cid/mobile/channel" line per session. */
  public static synchronized List<String> signedIn() {
    List<String> out = new ArrayList<>();
    for (Visitor v : sessions.values()) {
      out.add(v.cid + "/" + v.mobile + "/" + v.channel);
    }
    return out;
  }

  /** How many devices are registered for push. */
  public static synchronized int pushRegistrations() {
    return pushDevices.size();
  }

  private static synchronized JsonObject handle(String path, JsonObject body) {
    switch (path) {
      case "/visitor/login": {
        String appKey = text(body, "appKey");
        if (appKey == null || appKey.isEmpty()) {
          return answer(403, "no app key");
        }
        String cid = text(body, "cid");
        Visitor visitor = cid == null ? null : visitorsByCid.get(cid);
        if (visitor == null) {
          visitor = new Visitor("V" + nextVisitor++, cid);
          if (cid != null) {
            visitorsByCid.put(cid, visitor);
          }
        }
        visitor.mobile = text(body, "mobile");
        visitor.channel = text(body, "channel");
        String token = UUID.randomUUID().toString();
        sessions.put(token, visitor);
        JsonObject ok = ok();
        ok.addProperty("token", token);
        ok.addProperty("visitorId", visitor.id);
        return ok;
      }
      case "/push/register": {
        Visitor visitor = sessions.get(text(body, "token"));
        if (visitor == null) {
          return answer(401, "not signed in");
        }
        pushDevices.put(text(body, "deviceId"), visitor.id);
        return ok();
      }
      case "/push/unregister": {
        Visitor visitor = sessions.get(text(body, "token"));
        if (visitor == null) {
          return answer(401, "not signed in");
        }
        if (pushDevices.remove(text(body, "deviceId")) == null) {
          return answer(404, "device not registered");
        }
        return ok();
      }
      case "/visitor/logout": {
        if (sessions.remove(text(body, "token")) == null) {
          return answer(401, "not signed in");
        }
        return ok();
      }
      default:
        return answer(404, "no such path " + path);
    }
  }

  private static String text(JsonObject body, String name) {
    JsonElement e = body.get(name);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static JsonObject ok() {
    JsonObject o = new JsonObject();
    o.addProperty("code", 0);
    return o;
  }

  private static JsonObject answer(int code, String message) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    o.addProperty("message", message);
    return o;
  }
}
