// Stand-in for the school's server, JDK only: java stubs/server/SchoolServer.java [port] from the project's root, or
// new SchoolServer(port). Data from school.txt and photos/; uploads and keys stay in memory.
package server;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.*;

/**
 * Requests are handled one at a time. A path containing /photos/ is served from the in-memory
 * photo map by its last segment, giving 404 when that name is absent. Otherwise the last segment
 * names a call, which runs only for login or when the Authorization header holds a key that login
 * issued, else 401. The body is parsed as multipart or as a URL-encoded form, and answer builds
 * JSON by hand with obj from rows whose first field tags them user, class, child or batch.
 * saveGalleryPhotos appends a batch row listing the names multipart gave the uploaded files, which
 * getGallery turns into URLs under the request's own host.
 */
public class SchoolServer {

    private static final Pattern ID = Pattern.compile("\\d+"), PART_NAME = Pattern.compile(" name=\"([^\"]*)\"");
    // Keys outlive a restart, as a server's sessions do.
    private static final Set<String> authKeys = new HashSet<>();
    // school.txt's rows; uploads join them as batches.
    private final List<String[]> rows = new ArrayList<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public SchoolServer(int port) throws IOException {
        for (String line : Files.readAllLines(new File("stubs/server/school.txt").toPath()))
            rows.add(line.split("\\|", -1));
        for (File photo : new File("stubs/server/photos").listFiles())
            photos.put(photo.getName(), Files.readAllBytes(photo.toPath()));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), call = path.substring(path.lastIndexOf('/') + 1);
        Headers headers = exchange.getRequestHeaders();
        String type = String.valueOf(headers.getFirst("Content-Type")), base = path.substring(0, path.lastIndexOf('/'));
        byte[] body = exchange.getRequestBody().readAllBytes(), answer = path.contains("/photos/") ? photos.get(call)
                : call.equals("login") || authKeys.contains(headers.getFirst("Authorization"))
                ? answer(call, type.startsWith("multipart") ? multipart(type, body) : form(body), "http://" + headers.getFirst("Host") + base + "/photos/").getBytes(UTF_8)
                : null;
        exchange.sendResponseHeaders(answer != null ? 200 : path.contains("/photos/") ? 404 : 401, answer != null ? answer.length : -1);
        if (answer != null)
            exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private String answer(String call, Map<String, String> form, String photoUrl) {
        StringJoiner list = new StringJoiner(",", "[", "]");
        switch (call) {
            case "login":
                for (String[] u : rows) {
                    if (u[0].equals("user") && u[1].equals(form.get("email")) && u[2].equals(form.get("password"))) {
                        String key = UUID.randomUUID().toString();
                        authKeys.add(key);
                        return obj("success", true, "userID", u[3], "userID_2", u[4], "schoolID", u[5], "userType", u[6], "authKey", key);
                    }
                }
                return obj("success", false, "message", "E-mail ou mot de passe incorrect");
            case "getClassList":
                for (String[] c : rows) {
                    if (!c[0].equals("class") || !c[2].equals(form.get("schoolID")) || !c[1].equals(form.getOrDefault("classID", c[1])))
                        continue;
                    StringJoiner students = new StringJoiner(",", "[", "]");
                    for (String[] child : rows)
                        if (child[0].equals("child") && child[2].equals(c[1]))
                            students.add(obj("studentID", child[1], "studentName", child[3]));
                    list.add(obj("classID", c[1], "classTitle", c[3], "studentList", students));
                }
                return obj("success", true, "classList", list);
            case "getGallery":
                // Batches of a chosen class or child, 5 a page, newest first.
                List<String[]> batches = new ArrayList<>();
                for (String[] b : rows) {
                    if (b[0].equals("batch") && b[2].equals(form.get("schoolID")) && (!Collections.disjoint(ids(b[3]), ids(form.get("classArray")))
                            || !Collections.disjoint(ids(b[4]), ids(form.get("childArray")))))
                        batches.add(0, b);
                }
                batches.sort(Comparator.comparing((String[] b) -> b[1]).reversed());
                int from = 5 * Integer.parseInt(form.get("pageIndex"));
                for (String[] b : batches.subList(Math.min(from, batches.size()), Math.min(from + 5, batches.size())))
                    list.add(obj("dated", b[1], "imageLabel", b[6], "imageList", Arrays.asList(("\"" + photoUrl + b[7]).replace(",", "\",\"" + photoUrl) + "\"")));
                return obj("success", true, "dataList", list);
            case "saveGalleryPhotos":
                if (!form.containsKey("upload_file[]"))
                    return obj("success", false, "message", "Aucune photo reçue");
                rows.add(new String[]{"batch", form.get("dated"), form.get("schoolID"), form.get("classArray"), form.get("childArray"),
                        form.get("createdBy"), form.get("imageLabel"), form.get("upload_file[]")});
                return obj("success", true, "message", "Photos enregistrées");
        }
        return obj("success", false, "message", "Appel inconnu");
    }

    // The ids in 10,11 or [{"classID":"10"}].
    private static Set<String> ids(String list) {
        Set<String> ids = new HashSet<>();
        for (Matcher matcher = ID.matcher(String.valueOf(list)); matcher.find(); )
            ids.add(matcher.group());
        return ids;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return form;
    }

    // A multipart body's fields; each upload_file[] is kept as a photo and the field lists their names.
    private Map<String, String> multipart(String type, byte[] body) {
        Map<String, String> form = new HashMap<>();
        // ISO-8859-1 keeps the bytes.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (split < 0 || !name.find())
                continue;
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (name.group(1).equals("upload_file[]")) {
                String photo = "upload" + photos.size() + ".jpg";
                photos.put(photo, content);
                form.merge(name.group(1), photo, (a, b) -> a + "," + b);
            } else {
                form.put(name.group(1), new String(content, UTF_8));
            }
        }
        return form;
    }

    private static String obj(Object... pairs) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            json.add("\"" + pairs[i] + "\":" + (value instanceof String ? "\"" + ((String) value).replace("\"", "\\\"") + "\"" : value));
        }
        return json.toString();
    }
}
