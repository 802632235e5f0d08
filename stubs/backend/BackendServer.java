// Stand-in for the app's backend server, for the app's start and tests (loopback only):
// GET /h5/config, GET /h5/html.zip, POST /upload (multipart/form-data), GET /uploads/<name>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern FILENAME = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"");
    private final HttpServer server;
    private final String base;

    public BackendServer(int port, File zipFile, int h5Version, File uploadDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals("/h5/config")) {
                send(ex, 200, "application/json", "{\"version\":\"" + h5Version + "\",\"url\":\"" + base + "/h5/html.zip\"}");
            } else if (method.equals("GET") && path.equals("/h5/html.zip")) {
                sendFile(ex, zipFile, "application/zip");
            } else if (method.equals("POST") && path.equals("/upload")) {
                upload(ex, uploadDir);
            } else if (method.equals("GET") && path.matches("/uploads/[\\w.-]+")) {
                sendFile(ex, new File(uploadDir, path.substring(9)), "application/octet-stream");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange ex, File uploadDir) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        byte[] body = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), read(ex.getRequestBody()));
        if (b.find()) {
            // every delimiter is CRLF "--" boundary; the part's headers end at a blank line
            byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
                int start = pos + delim.length + 2, next = indexOf(body, delim, start), end = indexOf(body, blank, start);
                if (next < 0 || end < 0 || end > next) break;
                Matcher f = FILENAME.matcher(new String(body, start, end - start, StandardCharsets.UTF_8));
                if (f.find()) {
                    String name = UUID.randomUUID() + (f.group(1) == null ? "" : f.group(1));
                    uploadDir.mkdirs();
                    Files.write(new File(uploadDir, name).toPath(), java.util.Arrays.copyOfRange(body, end + 4, next));
                    send(ex, 200, "application/json", "{\"status\":1,\"info\":\"" + base + "/uploads/" + name + "\"}");
                    return;
                }
                pos = next;
            }
        }
        send(ex, 400, "application/json", "{\"status\":0,\"info\":\"no file\"}");
    }

    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (file.isFile()) send(ex, 200, type, Files.readAllBytes(file.toPath()));
        else send(ex, 404, "text/plain", "not found");
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File zip = new File(args.length > 1 ? args[1] : "src/main/assets/html.zip");
        int version = args.length > 2 ? Integer.parseInt(args[2]) : 1300;
        File uploads = new File(args.length > 3 ? args[3] : "target/uploads");
        new BackendServer(port, zip, version, uploads).start();
        System.out.println("Backend listening on http://127.0.0.1:" + port + "/");
    }
}
