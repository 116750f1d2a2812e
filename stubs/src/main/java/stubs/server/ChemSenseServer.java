/*
 * Stands in for the ChemSense server, which is not in the source and can't be
 * had. Written from what the client's request classes send and read (see
 * analysis/SERVER.md, requests R1-R11): sessions by cookie, users and groups
 * from the seed file stubs/server/seed.xml, items and comments in memory,
 * item content as files in a data folder, and the version file update.xml.
 *
 * Paths under http://localhost:PORT/chemsense/ :
 *   do/Login       POST LoginName, Password: session cookie and login document (GET: login document again);
 *                  505 if client_version is older than the oldest supported (seed: update/@oldest)
 *   do/Get         function=meta&node=ID (one item with comments), function=list&title=TEXT (search)
 *   do/Put         multipart part "data.dat": a ZIP of meta.xml and data.dat (ID 0: create, else update)
 *   do/Group       HGRP_NICKNAME=GROUP     do/User  LoginName=USER
 *   do/Delete      object_id=ID            do/ItemAction  state=doAddDiscussion (comment), state=rawFile&f=PATH (content)
 *   update/update.xml
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every request under ROOT goes through handle, which reads the query and form parameters and the
 * session cookie. It answers login, raw item content and the version file itself, and passes the
 * rest to request, which refuses any call without a session. Users, groups, sessions, items and
 * comments live only in this object's maps, filled from the seed at construction; item bytes go to
 * files under the data folder, at owner/ID.dat. An item is visible to its owner, to a user whose
 * admin value is "1", or to anyone when bit 2 of its numeric state is set (a state that is not a
 * number counts as 3); only the owner or such a user may change or delete it. A Refused becomes a
 * RESULTS element holding ERROR, sent with status 200, while any other exception is sent with
 * status 500. Replies are XML written as US-ASCII without a declaration.
 */
public class ChemSenseServer {
    public static final String ROOT = "/chemsense/";
    static final String COOKIE = "JSESSIONID";

    record User(String login, String password, String name, String admin, String group) {}
    record Group(String nick, String display, String parent) {}
    record Comment(String id, String owner, String created, String text) {}
    static class Item {
        String id, owner, title, mime, path, state, created, modified;
        final List<Comment> comments = new ArrayList<>();
    }
    /** A refused request, answered with an ERROR element. */
    static class Refused extends Exception {
        final boolean mAuth;
        Refused(String msg, boolean auth) { super(msg); mAuth = auth; }
        Refused(String msg) { this(msg, false); }
    }

    private final HttpServer mServer;
    private final File mDataDir;
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Group> mGroups = new LinkedHashMap<>();
    private final Map<String, Item> mItems = new LinkedHashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final Element mUpdate;
    private String mOldestVersion;
    private int mNextItem = 1, mNextComment = 1;

    /** Loads the seed and binds to localhost:port (0 for a free port); call start(). */
    public ChemSenseServer(int port, File dataDir) throws Exception {
        mDataDir = dataDir;
        Element seed;
        try (InputStream in = ChemSenseServer.class.getResourceAsStream("seed.xml")) {
            seed = new SAXReader().read(in).getRootElement();
        }
        readGroup(seed.element("group"), null);
        for (Element e : kids(seed, "item")) {
            Item it = create(e.attributeValue("owner"), e.attributeValue("title"), e.attributeValue("mimetype"),
                    e.attributeValue("state"), e.elementText("content").getBytes(UTF_8));
            for (Element c : kids(e, "comment")) comment(it, c.attributeValue("owner"), c.getTextTrim());
        }
        mUpdate = seed.element("update");
        mOldestVersion = mUpdate.attributeValue("oldest");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(ROOT, this::handle);
    }

    private void readGroup(Element g, String parent) {
        String nick = g.attributeValue("nickname");
        mGroups.put(nick, new Group(nick, g.attributeValue("displayname"), parent));
        for (Element u : kids(g, "user")) {
            mUsers.put(u.attributeValue("login"), new User(u.attributeValue("login"), u.attributeValue("password"),
                    u.attributeValue("name"), u.attributeValue("admin"), nick));
        }
        for (Element sub : kids(g, "group")) readGroup(sub, nick);
    }

    @SuppressWarnings("unchecked")
    private static List<Element> kids(Element e, String name) {
        return e.elements(name);
    }

    public void start() { mServer.start(); }
    public void stop() { mServer.stop(0); }
    public int getPort() { return mServer.getAddress().getPort(); }
    /** The oldest client version let in; the seed names it. */
    public void setOldestVersion(String version) { mOldestVersion = version; }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8084;
        File data = new File(args.length > 1 ? args[1] : "target/server-data");
        ChemSenseServer server = new ChemSenseServer(port, data);
        server.start();
        System.out.println("ChemSense stand-in server at http://localhost:" + server.getPort() + ROOT
                + " (data folder " + data.getAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            Map<String, String> p = params(ex);
            String user = session(ex);
            if (path.equals("do/Login")) {
                login(ex, p, user);
            } else if (path.equals("do/ItemAction") && "rawFile".equals(p.get("state"))) {
                content(ex, p.get("f"), user);
            } else if (path.equals("update/update.xml")) {
                Element files = DocumentHelper.createElement("FILES");
                for (Element f : kids(mUpdate, "FILE")) {   // both spellings of the names
                    Element out = files.addElement("FILE");
                    for (String a : new String[] {"name", "version", "path"}) {
                        out.addAttribute(a, f.attributeValue(a)).addAttribute(a.toUpperCase(), f.attributeValue(a));
                    }
                }
                reply(ex, 200, files);
            } else {
                reply(ex, 200, request(ex, path, p, user));
            }
        } catch (Refused e) {
            reply(ex, 200, error(e.getMessage(), e.mAuth));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, error(String.valueOf(e), false));
        } finally {
            ex.close();
        }
    }

    /** The XML requests that need a session. */
    private Element request(HttpExchange ex, String path, Map<String, String> p, String user) throws Exception {
        if (user == null) throw new Refused("not logged in", true);
        Element r = DocumentHelper.createElement("RESULTS");
        switch (path) {
            case "do/Get":
                if ("meta".equals(p.get("function"))) {
                    object(r, "OBJECT", visibleItem(p.get("node"), user), true);
                } else {
                    String title = p.getOrDefault("title", "").toLowerCase();
                    for (Item it : mItems.values()) {
                        if (visible(it, user) && it.title.toLowerCase().contains(title)) object(r, "OBJECT", it, false);
                    }
                }
                return r;
            case "do/Put":
                return object(r, "OBJECT", save(ex, user), false).getParent();
            case "do/Group": {
                Group g = mGroups.get(p.get("HGRP_NICKNAME"));
                if (g == null) throw new Refused("no such group: " + p.get("HGRP_NICKNAME"));
                group(r, "group", g, user, true, false);
                for (Group sub : subgroups(g.nick())) group(r, "subgroup", sub, user, false, false);
                return r;
            }
            case "do/User": {
                User u = mUsers.get(p.get("LoginName"));
                if (u == null) throw new Refused("no such user: " + p.get("LoginName"));
                member(r, u, user, true);
                return r;
            }
            case "do/Delete": {
                Item it = visibleItem(p.get("object_id"), user);
                if (!mayChange(it, user)) throw new Refused("only the owner may delete item " + it.id);
                mItems.remove(it.id);
                Files.deleteIfExists(file(it).toPath());
                r.addElement("DELETED").addAttribute("ID", it.id);
                return r;
            }
            case "do/ItemAction":
                if ("doAddDiscussion".equals(p.get("state"))) {
                    Comment c = comment(visibleItem(p.get("MSG_PARENT_ID"), user), user, p.getOrDefault("MSG_BODY", ""));
                    return discItem(DocumentHelper.createElement("DISCITEM"), c);
                }
                // fall through
            default:
                throw new Refused("unknown request: " + path);
        }
    }

    // ------------------------------------------------------------------ requests

    private void login(HttpExchange ex, Map<String, String> p, String user) throws Exception {
        if ("POST".equals(ex.getRequestMethod())) {
            if (older(p.get("client_version"), mOldestVersion)) {
                reply(ex, 505, error("client version " + p.get("client_version") + " is no longer supported", false));
                return;
            }
            User u = mUsers.get(p.get("LoginName"));
            if (u == null || !u.password().equals(p.get("Password"))) {
                reply(ex, 403, error("Login info not accepted", true));
                return;
            }
            user = u.login();
            String id = UUID.randomUUID().toString();
            mSessions.put(id, user);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
        }
        if (user == null) throw new Refused("not logged in", true);
        reply(ex, 200, loginDocument(mUsers.get(user)));
    }

    /** Whether version a is older than b, number by number (3.0.9 is older than 3.0.11). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d < 0;
        }
        return false;
    }

    /**
     * USER names the user; then the root group and, parent first, every group
     * below a group on the path from the root to the user's primary group.
     * Groups on that path list their members; the user's own member lists its items.
     */
    private Element loginDocument(User u) {
        Element r = DocumentHelper.createElement("RESULTS");
        List<String> path = pathTo(u.group());
        r.addElement("USER").addAttribute("ID", u.login()).addAttribute("ADMIN", u.admin())
                .addAttribute("NAME", u.name()).addAttribute("ROOT", path.get(0)).addAttribute("PRIMARY", u.group());
        group(r, "group", mGroups.get(path.get(0)), u.login(), true, true);
        for (String g : path) {
            for (Group sub : subgroups(g)) group(r, "group", sub, u.login(), path.contains(sub.nick()), true);
        }
        return r;
    }

    private void content(HttpExchange ex, String path, String user) throws IOException {
        for (Item it : mItems.values()) {
            if (it.path.equals(path) && visible(it, user)) {
                byte[] bytes = Files.readAllBytes(file(it).toPath());
                ex.getResponseHeaders().set("Content-Type", it.mime);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
    }

    private Item save(HttpExchange ex, String user) throws Exception {
        byte[] zip = part(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"), "data.dat");
        String meta = null;
        byte[] data = null;
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null;) {
                if (e.getName().equals("meta.xml")) meta = new String(z.readAllBytes(), UTF_8);
                else if (e.getName().equals("data.dat")) data = z.readAllBytes();
            }
        }
        if (meta == null || data == null) throw new Refused("save needs meta.xml and data.dat");
        // the client's writer does not escape values, so read the attributes leniently
        Matcher tag = Pattern.compile("<OBJECT\\b([^>]*)>").matcher(meta);
        if (!tag.find()) throw new Refused("no OBJECT in meta.xml");
        Map<String, String> a = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\")").matcher(tag.group(1));
        while (m.find()) a.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        String id = a.getOrDefault("ID", "0");
        String title = URLDecoder.decode(a.getOrDefault("TITLE", ""), Charset.defaultCharset());
        if (id.isEmpty() || id.equals("0")) {
            return create(user, title, a.get("MIMETYPE"), a.get("STATE"), data);
        }
        Item it = visibleItem(id, user);
        if (!mayChange(it, user)) throw new Refused("only the owner may change item " + id);
        set(it, title, a.get("MIMETYPE"), a.get("STATE"), data);
        return it;
    }

    private Item create(String owner, String title, String mime, String state, byte[] data) throws IOException {
        Item it = new Item();
        it.id = String.valueOf(mNextItem++);
        it.owner = owner;
        it.path = owner + "/" + it.id + ".dat";
        it.created = now("yyyyMMddHHmmss");
        it.state = "3";
        mItems.put(it.id, it);
        set(it, title, mime, state, data);
        return it;
    }

    private void set(Item it, String title, String mime, String state, byte[] data) throws IOException {
        it.title = title;
        it.mime = mime == null || mime.isEmpty() ? "text/plain" : mime;
        if (state != null && state.matches("\\d+")) it.state = state;
        it.modified = now("yyyyMMddHHmmss");
        File f = file(it);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private Comment comment(Item it, String owner, String text) {
        Comment c = new Comment(String.valueOf(mNextComment++), owner, now("yyyy-MM-dd HH:mm:ss"), text);
        it.comments.add(c);
        return c;
    }

    // ------------------------------------------------------------------ rules

    private boolean isSuper(String user) {
        return mUsers.containsKey(user) && "1".equals(mUsers.get(user).admin());
    }

    /** Own items, and public ones; the superuser sees all. */
    private boolean visible(Item it, String user) {
        int state;
        try { state = Integer.parseInt(it.state); } catch (NumberFormatException e) { state = 3; }
        return it.owner.equals(user) || isSuper(user) || (state & 2) != 0;
    }

    private boolean mayChange(Item it, String user) {
        return it.owner.equals(user) || isSuper(user);
    }

    private Item visibleItem(String id, String user) throws Refused {
        Item it = mItems.get(id);
        if (it == null || !visible(it, user)) throw new Refused("no such item: " + id);
        return it;
    }

    private List<String> pathTo(String group) {
        List<String> path = new ArrayList<>();
        for (String g = group; g != null; g = mGroups.get(g).parent()) path.add(g);
        Collections.reverse(path);
        return path;
    }

    private List<Group> subgroups(String nick) {
        return mGroups.values().stream().filter(g -> nick.equals(g.parent())).toList();
    }

    private File file(Item it) {
        return new File(mDataDir, it.path);
    }

    // ------------------------------------------------------------------ XML

    private Element object(Element parent, String name, Item it, boolean comments) {
        Element e = parent.addElement(name).addAttribute("ID", it.id).addAttribute("OWNER", it.owner)
                .addAttribute("TITLE", URLEncoder.encode(it.title, Charset.defaultCharset()))
                .addAttribute("PATH", it.path).addAttribute("MIMETYPE", it.mime)
                .addAttribute("CREATED", it.created).addAttribute("MODIFIED", it.modified)
                .addAttribute("STATE", it.state).addAttribute("NUMCOMMENTS", String.valueOf(it.comments.size()));
        for (Comment c : comments ? it.comments : List.<Comment>of()) discItem(e.addElement("DISCITEM"), c);
        return e;
    }

    /** A comment's ID, CREATED and OWNER, its text inside. */
    private static Element discItem(Element d, Comment c) {
        d.addAttribute("ID", c.id()).addAttribute("CREATED", c.created()).addAttribute("OWNER", c.owner()).setText(c.text());
        return d;
    }

    /** A member with its item count; with items, the items it may see as item elements. */
    private void member(Element parent, User u, String viewer, boolean items) {
        List<Item> list = mItems.values().stream().filter(it -> it.owner.equals(u.login()) && visible(it, viewer)).toList();
        Element m = parent.addElement("member").addAttribute("ID", u.login()).addAttribute("ADMIN", u.admin())
                .addAttribute("NAME", u.name()).addAttribute("ROOT", pathTo(u.group()).get(0))
                .addAttribute("PRIMARY", u.group()).addAttribute("NumItems", String.valueOf(list.size()));
        if (items) for (Item it : list) object(m, "item", it, false);
    }

    /** A group; numchildren counts its members and subgroups. */
    private void group(Element parent, String name, Group g, String viewer, boolean members, boolean viewerItems) {
        List<User> users = mUsers.values().stream().filter(u -> u.group().equals(g.nick())).toList();
        Element e = parent.addElement(name).addAttribute("nickname", g.nick()).addAttribute("displayname", g.display())
                .addAttribute("enclosing", g.parent() == null ? "" : g.parent())
                .addAttribute("numchildren", String.valueOf(users.size() + subgroups(g.nick()).size()));
        if (members) for (User u : users) member(e, u, viewer, viewerItems && u.login().equals(viewer));
    }

    private static Element error(String msg, boolean auth) {
        Element r = DocumentHelper.createElement("RESULTS");
        Element e = r.addElement("ERROR").addText(msg);
        if (auth) e.addAttribute("AUTH_ERROR", "true");
        return r;
    }

    /** Pure ASCII (anything else as character references), no declaration. */
    private static void reply(HttpExchange ex, int status, Element root) throws IOException {
        OutputFormat format = new OutputFormat();
        format.setEncoding("US-ASCII");
        format.setSuppressDeclaration(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLWriter writer = new XMLWriter(out, format);
        writer.write(root.getDocument() != null ? root.getDocument() : DocumentHelper.createDocument(root));
        writer.flush();
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, out.size());
        ex.getResponseBody().write(out.toByteArray());
    }

    // ------------------------------------------------------------------ HTTP

    /** Query parameters (client's default charset) and form parameters (ISO-8859-1). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), Charset.defaultCharset(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), ISO_8859_1, p);
        }
        return p;
    }

    private static void decode(String query, Charset cs, Map<String, String> p) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].length() > 0) p.put(URLDecoder.decode(kv[0], cs), kv.length > 1 ? URLDecoder.decode(kv[1], cs) : "");
        }
    }

    /** The session's user; tolerates the RFC 2109 "$Version" and "$Path" tokens. */
    private String session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split("[;,]")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return mSessions.get(kv[1].replace("\"", ""));
            }
        }
        return null;
    }

    /** The body of the multipart/form-data part with the given name. */
    private static byte[] part(byte[] body, String type, String name) throws Refused {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!m.find()) throw new Refused("save expects multipart/form-data");
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (at >= 0) {
            int head = at + delim.length - 2;
            int start = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), head);
            int end = start < 0 ? -1 : indexOf(body, delim, start + 4);
            if (end < 0) break;
            if (new String(body, head, start - head, ISO_8859_1).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, start + 4, end);
            }
            at = end + 2;
        }
        throw new Refused("no part named " + name);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
