/*
 * Stand-in for the app's archive server (JDK only, com.sun.net.httpserver). Accounts, sessions,
 * archives and comments live in memory; uploaded archive files and icons are kept in a folder.
 * Requests are JSON bodies (POST) with the field names of the app's beans; uploads are
 * multipart/form-data (upload_data, imgFile, file). Bodies encoded by the ParamEncoder stand-in
 * (com.xiaobai.protocol, same source root) are decoded first. Files are served under /files/;
 * games/<packageName>.apk placed in the folder are offered by gameBackup/gameInfo.action.
 *
 * Start: java server.ArchiveServer <port> <files-folder>
 * In a test: ArchiveServer server = ArchiveServer.start(0, dir); server.getAddress(); server.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xiaobai.protocol.ParamEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ArchiveServer {

    /** Response codes the app reads. */
    static final int OK = 80001;
    static final int TAKEN = 60001;
    static final int NEEDS_NICKNAME = 60002;
    static final int UNKNOWN_ACCOUNT = 70001;
    static final int WRONG_PASSWORD = 70002;
    static final int NOT_LOGGED_IN = 70003;

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dir;
    private final SecureRandom random = new SecureRandom();

    // ---- state (guarded by this) ----
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<Integer, Account> accountsByUid = new HashMap<Integer, Account>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<Integer, Archive> archives = new LinkedHashMap<Integer, Archive>();
    private final Map<Integer, List<Comment>> comments = new HashMap<Integer, List<Comment>>();
    private int nextUid = 1;
    private int nextArchiveId = 1;
    private int nextCommentId = 1;

    private ArchiveServer(HttpServer http, File dir) {
        this.http = http;
        this.dir = dir;
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "archive-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ArchiveServer.this.handle(exchange);
            }
        });
    }

    /**
     * Starts a server on the loopback address.
     *
     * @param port the port, 0 for a free one
     * @param dir  the folder for uploaded files (created if missing)
     */
    public static ArchiveServer start(int port, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ArchiveServer server = new ArchiveServer(http, dir.getCanonicalFile());
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** scheme://host:port of this server, the value for the app's gametools.server property. */
    public String getAddress() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: ArchiveServer <port> <files-folder>");
            System.exit(2);
        }
        ArchiveServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("archive server on " + server.getAddress() + ", files in " + server.dir);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            Reply reply;
            try {
                reply = dispatch(exchange, path, body);
            } catch (IllegalArgumentException e) {
                reply = error(400, 400, e.getMessage());
            }
            sendJson(exchange, reply.status, reply.body);
        } catch (Exception e) {
            sendJson(exchange, 500, error(500, 500, String.valueOf(e)).body);
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange, String path, byte[] body) throws IOException {
        if ("/gameBackup/uploadGameBackup.action".equals(path)) {
            return upload(exchange, body);
        }
        Map<String, Object> req = Json.parseObject(decode(new String(body, StandardCharsets.UTF_8)));
        String base = baseUrl(exchange);
        if ("/user/registerUser.action".equals(path)) {
            return register(req);
        } else if ("/user/login.action".equals(path)) {
            return login(req);
        } else if ("/user/thirdLogin.action".equals(path)) {
            return thirdLogin(req);
        } else if ("/user/modifyNickname.action".equals(path)) {
            return modifyNickname(req);
        } else if ("/user/modifyHeadIcon.action".equals(path)) {
            return modifyHeadIcon(req);
        } else if ("/user/logout.action".equals(path)) {
            return logout(req);
        } else if ("/password/forgetPassword.action".equals(path)) {
            return forgetPassword(req);
        } else if ("/password/modifyPassword.action".equals(path)) {
            return modifyPassword(req);
        } else if ("/archive/getNewArchive.action".equals(path)) {
            return newArchives(req, base);
        } else if ("/archive/getHotArchive.action".equals(path)) {
            return hotArchives(req, base);
        } else if ("/archive/searchArchive.action".equals(path)) {
            return searchArchives(req, base);
        } else if ("/archive/getGameArchive.action".equals(path)) {
            return gameArchives(req, base);
        } else if ("/archive/getMineArchive.action".equals(path)) {
            return mineArchives(req, base);
        } else if ("/archive/getArchiveDetail.action".equals(path)) {
            return archiveDetail(req, base);
        } else if ("/archive/getComment.action".equals(path)) {
            return listComments(req);
        } else if ("/archive/postComment.action".equals(path)) {
            return postComment(req);
        } else if ("/gameBackup/shareGameBackup.action".equals(path)) {
            return share(req);
        } else if ("/gameBackup/deleteGameBackup.action".equals(path)) {
            return deleteArchive(req);
        } else if ("/gameBackup/recommend.action".equals(path)) {
            return count(req, true);
        } else if ("/gameBackup/download.action".equals(path)) {
            return count(req, false);
        } else if ("/gameBackup/gameInfo.action".equals(path)) {
            return gameInfo(req, base);
        }
        return error(404, 404, "no such path: " + path);
    }

    // ---------------------------------------------------------------- accounts

    private synchronized Reply register(Map<String, Object> req) {
        String username = required(req, "username");
        String password = required(req, "password");
        String key = accountKey(0, username);
        if (accounts.containsKey(key)) {
            return account(TAKEN, null);
        }
        Account account = createAccount(0, username, password, null);
        return account(NEEDS_NICKNAME, openSession(account));
    }

    private synchronized Reply login(Map<String, Object> req) {
        Account account = accounts.get(accountKey(0, required(req, "username")));
        if (account == null) {
            return account(UNKNOWN_ACCOUNT, null);
        }
        if (!account.password.equals(Json.string(req, "password"))) {
            return account(WRONG_PASSWORD, null);
        }
        return account(isEmpty(account.nickname) ? NEEDS_NICKNAME : OK, openSession(account));
    }

    private synchronized Reply thirdLogin(Map<String, Object> req) {
        String username = required(req, "username");
        Account account = accounts.get(accountKey(1, username));
        if (account == null) {
            String nickname = Json.string(req, "nickname");
            account = createAccount(1, username, "", nicknameTaken(nickname, null) ? null : nickname);
        }
        return account(isEmpty(account.nickname) ? NEEDS_NICKNAME : OK, openSession(account));
    }

    private synchronized Reply modifyNickname(Map<String, Object> req) {
        Session session = session(req);
        if (session == null) {
            return account(NOT_LOGGED_IN, null);
        }
        Account account = accountsByUid.get(session.uid);
        String nickname = Json.string(req, "nickname");
        if (isEmpty(nickname) || nicknameTaken(nickname, account)) {
            return account(NEEDS_NICKNAME, null);
        }
        account.nickname = nickname.trim();
        return account(OK, session);
    }

    private synchronized Reply modifyHeadIcon(Map<String, Object> req) {
        Session session = session(req);
        if (session == null) {
            return account(NOT_LOGGED_IN, null);
        }
        accountsByUid.get(session.uid).headIcon = Json.string(req, "headIcon");
        return account(OK, session);
    }

    private synchronized Reply logout(Map<String, Object> req) {
        Session session = session(req);
        if (session == null) {
            return account(NOT_LOGGED_IN, null);
        }
        sessions.remove(session.token);
        return account(OK, null);
    }

    private synchronized Reply modifyPassword(Map<String, Object> req) {
        Session session = session(req);
        if (session == null) {
            return account(NOT_LOGGED_IN, null);
        }
        Account account = accountsByUid.get(session.uid);
        if (!account.password.equals(Json.string(req, "password"))) {
            return account(WRONG_PASSWORD, null);
        }
        account.password = required(req, "newPassword");
        return account(OK, session);
    }

    private synchronized Reply forgetPassword(Map<String, Object> req) {
        Account account = accounts.get(accountKey(0, required(req, "username")));
        return account(account == null ? UNKNOWN_ACCOUNT : OK, null);
    }

    private Account createAccount(int source, String username, String password, String nickname) {
        Account account = new Account();
        account.uid = nextUid++;
        account.source = source;
        account.username = username.trim();
        account.password = password;
        account.nickname = isEmpty(nickname) ? null : nickname.trim();
        accounts.put(accountKey(source, username), account);
        accountsByUid.put(account.uid, account);
        return account;
    }

    private boolean nicknameTaken(String nickname, Account self) {
        if (isEmpty(nickname)) {
            return false;
        }
        for (Account other : accountsByUid.values()) {
            if (other != self && other.nickname != null && other.nickname.equalsIgnoreCase(nickname.trim())) {
                return true;
            }
        }
        return false;
    }

    private Session openSession(Account account) {
        Session session = new Session();
        session.uid = account.uid;
        session.token = randomToken();
        session.mark = randomToken().substring(0, 8);
        sessions.put(session.token, session);
        return session;
    }

    /** The session named by uid, token and mark of a request, or null. */
    private Session session(Map<String, Object> req) {
        String token = Json.string(req, "token");
        Session session = token == null ? null : sessions.get(token);
        if (session == null || !String.valueOf(session.uid).equals(Json.string(req, "uid"))
                || !session.mark.equals(Json.string(req, "mark"))) {
            return null;
        }
        return session;
    }

    /** An account reply: {responseCode, oauthAccessToken}. */
    private Reply account(int code, Session session) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("responseCode", code);
        if (session != null) {
            Account account = accountsByUid.get(session.uid);
            Map<String, Object> token = new LinkedHashMap<String, Object>();
            token.put("uid", String.valueOf(account.uid));
            token.put("token", session.token);
            token.put("mark", session.mark);
            token.put("username", account.username);
            token.put("nickname", account.nickname);
            token.put("headIcon", account.headIcon);
            body.put("oauthAccessToken", token);
        }
        return new Reply(200, body);
    }

    // ---------------------------------------------------------------- archives

    private Reply upload(HttpExchange exchange, byte[] body) throws IOException {
        String boundary = Multipart.boundary(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (boundary == null) {
            throw new IllegalArgumentException("multipart/form-data expected");
        }
        Map<String, Multipart.Part> parts = Multipart.parse(body, boundary);
        Multipart.Part data = parts.get("upload_data");
        Multipart.Part file = parts.get("file");
        if (data == null || file == null || file.data.length == 0) {
            throw new IllegalArgumentException("upload_data and file are required");
        }
        Map<String, Object> req = Json.parseObject(decode(data.text()));
        Map<String, Object> bean = Json.object(req, "saveGameBean");
        if (bean == null) {
            throw new IllegalArgumentException("saveGameBean is required");
        }
        Multipart.Part icon = parts.get("imgFile");
        synchronized (this) {
            Session session = session(req);
            if (session == null) {
                return error(403, NOT_LOGGED_IN, "not logged in");
            }
            Archive archive = new Archive();
            archive.id = nextArchiveId++;
            archive.cid = (int) Json.number(bean, "cid", 0);
            archive.uid = session.uid;
            Account account = accountsByUid.get(session.uid);
            archive.author = isEmpty(Json.string(bean, "uname")) ? account.nickname : Json.string(bean, "uname");
            archive.appName = Json.string(bean, "gameName");
            archive.packageName = Json.string(bean, "packageName");
            archive.versionName = Json.string(bean, "version");
            archive.versionCode = (int) Json.number(bean, "versionCode", 0);
            archive.title = Json.string(bean, "title");
            archive.description = Json.string(bean, "descrip");
            archive.model = Json.string(bean, "model");
            archive.backupTime = Json.number(bean, "stime", 0);
            archive.share = Json.bool(bean, "ifShare");
            archive.shareTime = archive.share ? now() : 0;
            archive.fileName = "archives/" + archive.id + "/" + safeName(file.fileName, "archive.gsv");
            writeFile(archive.fileName, file.data);
            archive.size = file.data.length;
            archive.md5 = md5Hex(file.data);
            if (icon != null && icon.data.length > 0) {
                archive.iconName = "icons/" + archive.id + "/" + safeName(icon.fileName, "icon.png");
                writeFile(archive.iconName, icon.data);
            }
            archives.put(archive.id, archive);
            Map<String, Object> reply = ok();
            reply.put("id", archive.id);
            reply.put("cid", archive.cid);
            return new Reply(200, reply);
        }
    }

    private synchronized Reply newArchives(Map<String, Object> req, String base) {
        List<Archive> list = shared();
        Collections.sort(list, new Comparator<Archive>() {
            @Override
            public int compare(Archive a, Archive b) {
                int byTime = Long.compare(b.shareTime, a.shareTime);
                return byTime != 0 ? byTime : b.id - a.id;
            }
        });
        return archivePage(list, req, base);
    }

    private synchronized Reply hotArchives(Map<String, Object> req, String base) {
        List<Archive> list = shared();
        Collections.sort(list, new Comparator<Archive>() {
            @Override
            public int compare(Archive a, Archive b) {
                int byHeat = (b.downloadCount + b.like) - (a.downloadCount + a.like);
                return byHeat != 0 ? byHeat : b.id - a.id;
            }
        });
        return archivePage(list, req, base);
    }

    private synchronized Reply searchArchives(Map<String, Object> req, String base) {
        String keyWord = Json.string(req, "keyWord");
        String key = keyWord == null ? "" : keyWord.trim().toLowerCase(Locale.ROOT);
        List<Archive> list = new ArrayList<Archive>();
        if (!key.isEmpty()) {
            for (Archive archive : shared()) {
                if (contains(archive.title, key) || contains(archive.appName, key)
                        || contains(archive.description, key) || contains(archive.packageName, key)) {
                    list.add(archive);
                }
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return archivePage(list, req, base);
    }

    private synchronized Reply gameArchives(Map<String, Object> req, String base) {
        String packageName = required(req, "packageName");
        long maxId = Json.number(req, "xbMaxId", 0);
        List<Archive> list = new ArrayList<Archive>();
        for (Archive archive : shared()) {
            if (packageName.equals(archive.packageName) && (maxId <= 0 || archive.id <= maxId)) {
                list.add(archive);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return archivePage(list, req, base);
    }

    private synchronized Reply mineArchives(Map<String, Object> req, String base) {
        Session session = session(req);
        if (session == null) {
            return error(403, NOT_LOGGED_IN, "not logged in");
        }
        Map<String, Object> paging = Json.object(req, "requestCidArchiveParam");
        long maxId = Json.number(paging, "xbMaxId", 0);
        List<Archive> list = new ArrayList<Archive>();
        for (Archive archive : archives.values()) {
            if (archive.uid == session.uid && (maxId <= 0 || archive.id <= maxId)) {
                list.add(archive);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return archivePage(list, paging, base);
    }

    private synchronized Reply archiveDetail(Map<String, Object> req, String base) {
        Archive archive = archives.get((int) Json.number(req, "sid", 0));
        if (archive == null) {
            return error(404, 404, "no such archive");
        }
        return new Reply(200, archive.toJson(base));
    }

    private synchronized Reply share(Map<String, Object> req) {
        Session session = session(req);
        if (session == null) {
            return error(403, NOT_LOGGED_IN, "not logged in");
        }
        Archive archive = archives.get((int) Json.number(req, "sid", 0));
        if (archive == null) {
            return error(404, 404, "no such archive");
        }
        if (archive.uid != session.uid) {
            return error(403, 403, "not the uploader of this archive");
        }
        if (!archive.share) {
            archive.share = true;
            archive.shareTime = now();
        }
        return new Reply(200, ok());
    }

    /** Deletes one of the caller's archives (My archives' delete), with its comments and files. */
    private synchronized Reply deleteArchive(Map<String, Object> req) {
        Session session = session(req);
        if (session == null) {
            return error(403, NOT_LOGGED_IN, "not logged in");
        }
        Archive archive = archives.get((int) Json.number(req, "sid", 0));
        if (archive == null) {
            return error(404, 404, "no such archive");
        }
        if (archive.uid != session.uid) {
            return error(403, 403, "not the uploader of this archive");
        }
        archives.remove(archive.id);
        comments.remove(archive.id);
        for (String name : new String[] {archive.fileName, archive.iconName}) {
            if (name != null) {
                new File(dir, name).delete();
            }
        }
        return new Reply(200, ok());
    }

    private synchronized Reply count(Map<String, Object> req, boolean recommend) {
        Archive archive = archives.get((int) Json.number(req, "sid", 0));
        if (archive == null) {
            return error(404, 404, "no such archive");
        }
        if (recommend) {
            archive.like++;
        } else {
            archive.downloadCount++;
        }
        return new Reply(200, ok());
    }

    /**
     * Where to download a game before its archive can be restored: the install package
     * games/&lt;packageName&gt;.apk of the files folder, named after the game's newest archive.
     */
    private synchronized Reply gameInfo(Map<String, Object> req, String base) {
        String packageName = required(req, "packageName");
        String relative = "games/" + safeName(packageName + ".apk", "");
        File apk = new File(dir, relative);
        if (!apk.isFile()) {
            return error(404, 404, "no install package for " + packageName);
        }
        Archive newest = null;
        for (Archive archive : archives.values()) {
            if (packageName.equals(archive.packageName) && (newest == null || archive.id > newest.id)) {
                newest = archive;
            }
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("url", fileUrl(base, relative));
        List<Object> pages = new ArrayList<Object>();
        pages.add(page);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("title", newest != null && !isEmpty(newest.appName) ? newest.appName : packageName);
        info.put("packageName", packageName);
        info.put("iconUrl", newest == null ? null : fileUrl(base, newest.iconName));
        info.put("contentLength", apk.length());
        info.put("fileType", "apk");
        info.put("pages", pages);
        return new Reply(200, info);
    }

    private List<Archive> shared() {
        List<Archive> list = new ArrayList<Archive>();
        for (Archive archive : archives.values()) {
            if (archive.share) {
                list.add(archive);
            }
        }
        return list;
    }

    private Reply archivePage(List<Archive> list, Map<String, Object> paging, String base) {
        int pageSize = pageSize(paging);
        int pageNo = (int) Math.max(1, Json.number(paging, "page", 1));
        List<Object> result = new ArrayList<Object>();
        for (Archive archive : slice(list, pageNo, pageSize)) {
            result.add(archive.toJson(base));
        }
        return new Reply(200, pager(pageNo, pageSize, list.size(), result));
    }

    // ---------------------------------------------------------------- comments

    private synchronized Reply listComments(Map<String, Object> req) {
        int archiveId = (int) Json.number(req, "archiveId", 0);
        long maxId = Json.number(req, "maxId", 0);
        int pageSize = pageSize(req);
        int pageNo = (int) Math.max(1, Json.number(req, "pageNo", 1));
        List<Comment> list = new ArrayList<Comment>();
        List<Comment> all = comments.get(archiveId);
        if (all != null) {
            for (Comment comment : all) {
                if (maxId <= 0 || comment.id <= maxId) {
                    list.add(comment);
                }
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.id - a.id;
            }
        });
        List<Object> result = new ArrayList<Object>();
        for (Comment comment : slice(list, pageNo, pageSize)) {
            result.add(comment.toJson());
        }
        return new Reply(200, pager(pageNo, pageSize, list.size(), result));
    }

    private synchronized Reply postComment(Map<String, Object> req) {
        Session session = session(req);
        if (session == null) {
            return error(403, NOT_LOGGED_IN, "not logged in");
        }
        Map<String, Object> bean = Json.object(req, "archiveCommentPostBean");
        if (bean == null) {
            throw new IllegalArgumentException("archiveCommentPostBean is required");
        }
        int sid = (int) Json.number(bean, "sid", 0);
        if (!archives.containsKey(sid)) {
            return error(404, 404, "no such archive");
        }
        String content = Json.string(bean, "content");
        if (isEmpty(content)) {
            throw new IllegalArgumentException("content is required");
        }
        Account account = accountsByUid.get(session.uid);
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.sid = sid;
        comment.uid = session.uid;
        comment.uname = isEmpty(account.nickname) ? Json.string(bean, "uname") : account.nickname;
        comment.phone = Json.string(bean, "phone");
        comment.content = content;
        comment.createTime = now();
        List<Comment> list = comments.get(sid);
        if (list == null) {
            list = new ArrayList<Comment>();
            comments.put(sid, list);
        }
        list.add(comment);
        return new Reply(200, ok());
    }

    // ---------------------------------------------------------------- helpers

    private static final Comparator<Archive> NEWEST_FIRST = new Comparator<Archive>() {
        @Override
        public int compare(Archive a, Archive b) {
            return b.id - a.id;
        }
    };

    private static int pageSize(Map<String, Object> paging) {
        long size = Json.number(paging, "pageSize", DEFAULT_PAGE_SIZE);
        return (int) (size <= 0 ? DEFAULT_PAGE_SIZE : Math.min(size, Integer.MAX_VALUE));
    }

    private static <T> List<T> slice(List<T> list, int pageNo, int pageSize) {
        long from = (long) (pageNo - 1) * pageSize;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        long to = Math.min(list.size(), from + pageSize);
        return list.subList((int) from, (int) to);
    }

    /** A page: {pageNo, pageSize, count, countPage, result}. */
    private static Map<String, Object> pager(int pageNo, int pageSize, int count, List<Object> result) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("pageNo", pageNo);
        body.put("pageSize", pageSize);
        body.put("count", count);
        body.put("countPage", (int) ((count + (long) pageSize - 1) / pageSize));
        body.put("result", result);
        return body;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("code", OK);
        body.put("msg", "ok");
        return body;
    }

    /** An error reply: HTTP status with {code, msg}. */
    private static Reply error(int status, int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("code", code);
        body.put("msg", msg);
        return new Reply(status, body);
    }

    private static String required(Map<String, Object> req, String key) {
        String value = Json.string(req, key);
        if (isEmpty(value)) {
            throw new IllegalArgumentException(key + " is required");
        }
        return value;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    private static String accountKey(int source, String username) {
        return source + ":" + username.trim().toLowerCase(Locale.ROOT);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Request bodies are JSON; a body encoded with the app's ParamEncoder is decoded first.
     */
    private static String decode(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("{")) {
            return trimmed;
        }
        return ParamEncoder.decode(trimmed);
    }

    private static String safeName(String fileName, String fallback) {
        String name = fileName == null ? "" : fileName.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._$-]", "_");
        return name.isEmpty() || name.startsWith(".") ? fallback : name;
    }

    private void writeFile(String relative, byte[] data) throws IOException {
        File target = new File(dir, relative);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        File file = new File(dir, relative).getCanonicalFile();
        if (!file.getPath().startsWith(dir.getPath() + File.separator) || !file.isFile()) {
            sendJson(exchange, 404, error(404, 404, "no such file").body);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type",
                file.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        OutputStream out = exchange.getResponseBody();
        try {
            Files.copy(file.toPath(), out);
        } finally {
            out.close();
        }
    }

    private String fileUrl(String base, String relative) {
        if (relative == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(base).append("/files");
        for (String segment : relative.split("/")) {
            try {
                url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return url.toString();
    }

    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            InetSocketAddress local = exchange.getLocalAddress();
            host = local.getAddress().getHostAddress() + ":" + local.getPort();
        }
        return "http://" + host;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // ---------------------------------------------------------------- records

    private static final class Reply {
        final int status;
        final Map<String, Object> body;

        Reply(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class Account {
        int uid;
        /** 0 e-mail account, 1 Weibo */
        int source;
        String username;
        /** the password as the app sends it (its MD5 hex) */
        String password;
        String nickname;
        String headIcon;
    }

    private static final class Session {
        int uid;
        String token;
        String mark;
    }

    private final class Archive {
        int id;
        int cid;
        int uid;
        String author;
        String appName;
        String packageName;
        String versionName;
        int versionCode;
        String title;
        String description;
        String model;
        long backupTime;
        boolean share;
        long shareTime;
        int downloadCount;
        int like;
        long size;
        String md5;
        String fileName;
        String iconName;

        /** The archive as the app's SaveFile reads it. */
        Map<String, Object> toJson(String base) {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("id", id);
            json.put("cid", cid);
            json.put("uid", uid);
            json.put("author", author);
            json.put("title", title);
            json.put("appName", appName);
            json.put("packageName", packageName);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("size", size);
            json.put("md5", md5);
            json.put("description", description);
            json.put("shortDesc", description);
            json.put("model", model);
            json.put("icon", fileUrl(base, iconName));
            json.put("downloadPath", fileUrl(base, fileName));
            json.put("downloadCount", downloadCount);
            json.put("like", like);
            json.put("share", share);
            json.put("shareTime", shareTime);
            json.put("dateTimeMillis", backupTime);
            return json;
        }
    }

    private static final class Comment {
        int id;
        int sid;
        int uid;
        String uname;
        String phone;
        String content;
        long createTime;

        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("id", id);
            json.put("sid", sid);
            json.put("uname", uname);
            json.put("phone", phone);
            json.put("content", content);
            json.put("createTime", createTime);
            return json;
        }
    }
}
