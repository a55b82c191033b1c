package com.obletec.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content SDK's server (com.obletec.sdk), on this machine: it serves the books a
 * test adds (content info, chapter list, chapter text, whole-book download and its receipt). Its
 * sign-in (token4sdk) refuses unless a test signs a user in; its billing answers (paid chapters,
 * book downloads, checkAgentOrder, checkBindPayMsisdn, the order page thirdorder2) are always
 * unpaid, and its licence answers (DRM tickets) always refuse. start() points the system property
 * pandreader.server at it.
 */
public class ContentServer implements HttpHandler {
    private static ContentServer instance;

    private final Map<String, Book> books = new LinkedHashMap<String, Book>();
    private String signedInUid;
    private final Map<String, String> transactions = new HashMap<String, String>();

    public static class Book {
        final String id;
        final String name;
        final String author;
        final List<String[]> chapters = new ArrayList<String[]>();

        Book(String id, String name, String author) {
            this.id = id;
            this.name = name;
            this.author = author;
        }

        boolean hasPaidChapter() {
            for (String[] c : chapters) {
                if ("1".equals(c[3])) {
                    return true;
                }
            }
            return false;
        }

        /** The whole book as one text, chapter by chapter. */
        byte[] text() throws IOException {
            StringBuilder sb = new StringBuilder();
            for (String[] c : chapters) {
                sb.append(c[1]).append('\n').append(c[2]).append('\n');
            }
            return sb.toString().getBytes("UTF-8");
        }

        /** Adds a chapter; a paid one is never served, since nobody here has paid. */
        public Book chapter(String chapterId, String title, String text, boolean paid) {
            chapters.add(new String[] {chapterId, title, text, paid ? "1" : "0"});
            return this;
        }
    }

    private static int port;

    /**
     * One server for the whole test run, started on a free port of this machine. Another server
     * may instead mount a ContentServer as the handler of the paths above.
     */
    public static synchronized ContentServer start() throws IOException {
        if (instance == null) {
            instance = new ContentServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", instance);
            server.start();
            port = server.getAddress().getPort();
        }
        System.setProperty("pandreader.server", "http://127.0.0.1:" + port);
        return instance;
    }

    public synchronized Book addBook(String contentId, String name, String author) {
        Book book = new Book(contentId, name, author);
        books.put(contentId, book);
        return book;
    }

    /** A test's own call: the sign-in server grants tokens to this user from now on. */
    public synchronized void signIn(String uid) {
        signedInUid = uid;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/sso/token4sdk")) {
                if (signedInUid == null) {
                    send(exchange, 401, null, new JSONObject().put("error", "invalid_grant"));
                } else {
                    send(exchange, 200, null, new JSONObject().put("access_token", "token-" + signedInUid)
                            .put("expires_in", "3600").put("token_type", "bearer")
                            .put("token_state", "1").put("ext_uid", signedInUid));
                }
            } else if (path.startsWith("/drmc/")) {
                // The licence (DRM ticket and registration code) server always refuses
                send(exchange, 403, "1", null);
            } else if (path.endsWith("/checkAgentOrder")) {
                send(exchange, 200, null, new JSONObject().put("result", false));
            } else if (path.endsWith("/thirdorder2")) {
                // the order page of a chapter (the posted form): nothing is ordered here, so it stays unpaid
                Map<String, String> form = query(new String(readAll(exchange), "UTF-8"));
                Book book = books.get(form.get("contentId"));
                String chapter = "";
                for (int i = 0; book != null && i < book.chapters.size(); i++) {
                    if (book.chapters.get(i)[0].equals(form.get("chapterId"))) {
                        chapter = book.name + " " + book.chapters.get(i)[1] + "：";
                    }
                }
                byte[] page = ("<html><head><meta charset=\"utf-8\"><title>订购</title></head><body><p>" + chapter
                        + "未订购，本章仍需付费。</p></body></html>").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "text/html;charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            } else if (path.endsWith("/checkBindPayMsisdn")) {
                send(exchange, 200, null, new JSONObject().put("resultCode", 200).put("isBind", false));
            } else if (path.endsWith("/getContentInfo")) {
                Book book = books.get(q.get("contentId"));
                if (book == null) {
                    send(exchange, 404, null, null);
                    return;
                }
                JSONObject o = new JSONObject().put("contentID", book.id).put("contentName", book.name)
                        .put("authorName", book.author).put("totalChapterCount", book.chapters.size());
                if (!book.chapters.isEmpty()) {
                    String[] last = book.chapters.get(book.chapters.size() - 1);
                    o.put("LastestChapter", new JSONObject().put("chapterID", last[0]).put("chapterName", last[1]));
                }
                send(exchange, 200, "0", o);
            } else if (path.endsWith("/getChapterList")) {
                Book book = books.get(q.get("contentId"));
                if (book == null) {
                    send(exchange, 404, null, null);
                    return;
                }
                int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 1;
                int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : book.chapters.size();
                JSONArray list = new JSONArray();
                for (int i = Math.max(start, 1) - 1; i < book.chapters.size() && list.length() < count; i++) {
                    String[] c = book.chapters.get(i);
                    list.put(new JSONObject().put("chapterID", c[0]).put("chapterName", c[1]).put("type", Integer.parseInt(c[3])));
                }
                JSONObject volume = new JSONObject().put("volumnName", book.name).put("chapters", list);
                send(exchange, 200, "0", new JSONObject().put("volumns", new JSONArray().put(volume))
                        .put("totalRecordCount", book.chapters.size()));
            } else if (path.endsWith("/downloadContent")) {
                Book book = books.get(q.get("contentId"));
                if (book == null) {
                    send(exchange, 404, null, null);
                } else if (book.hasPaidChapter()) {
                    send(exchange, 200, "2016", new JSONObject());
                } else {
                    String transactionId = "tx-" + (transactions.size() + 1);
                    transactions.put(transactionId, book.id);
                    send(exchange, 200, "0", new JSONObject().put("transactionId", transactionId)
                            .put("url", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/content/" + book.id)
                            .put("size", book.text().length).put("mimeType", "text/plain").put("ticketURL", ""));
                }
            } else if (path.endsWith("/downloadContentAck")) {
                JSONObject ack = new JSONObject(new String(readAll(exchange), "UTF-8"));
                boolean known = ack.optString("contentId").equals(transactions.get(ack.optString("transactionId")));
                send(exchange, 200, known ? "0" : "1", new JSONObject());
            } else if (path.startsWith("/content/")) {
                Book book = books.get(path.substring("/content/".length()));
                if (book == null || book.hasPaidChapter()) {
                    send(exchange, 404, null, null);
                } else {
                    byte[] text = book.text();
                    exchange.sendResponseHeaders(200, text.length);
                    exchange.getResponseBody().write(text);
                    exchange.close();
                }
            } else if (path.endsWith("/getChapterInfo")) {
                Book book = books.get(q.get("contentId"));
                String[] chapter = null;
                int order = 0;
                for (int i = 0; book != null && i < book.chapters.size(); i++) {
                    if (book.chapters.get(i)[0].equals(q.get("chapterId"))) {
                        chapter = book.chapters.get(i);
                        order = i + 1;
                    }
                }
                if (chapter == null) {
                    send(exchange, 404, null, null);
                } else if ("1".equals(chapter[3])) {
                    // 2016: the chapter must be bought first
                    send(exchange, 200, "2016", new JSONObject());
                } else {
                    JSONObject page = new JSONObject().put("count", chapter[2].length()).put("order", "1")
                            .put("offset", 0).put("pageContent", chapter[2]);
                    send(exchange, 200, "0", new JSONObject().put("chapterID", chapter[0]).put("chapterName", chapter[1])
                            .put("type", 0).put("orderNum", order).put("totalCount", chapter[2].length())
                            .put("totalPage", 1).put("pageContent", chapter[2]).put("PageList", new JSONArray().put(page)));
                }
            } else {
                send(exchange, 404, null, null);
            }
        } catch (Exception e) {
            send(exchange, 500, null, null);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = exchange.getRequestBody().read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String resultCode, JSONObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes("UTF-8");
        if (resultCode != null) {
            exchange.getResponseHeaders().add("result-code", resultCode);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
