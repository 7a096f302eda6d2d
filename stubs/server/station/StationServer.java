// Stand-in for the station's panel server, which can't be had here: the HTTP endpoints the app calls, on
// http://localhost:18080, answering from its own state (recados, pedidos, contact messages and uploaded audio,
// kept in memory) and its data files (schedule, videos, ads, links) in stubs/server/data/, read from the file
// system on every request (relative to the working directory, or the folder named by -Dstation.data=...).
// Start: `java stubs/server/station/StationServer.java` from the project root, or StationServer.start() in-process.
// Test hooks, read per request: -Dstation.now="<sweek 1..7> HH:mm" fixes the clock, -Dstation.ads=none sends no ads,
// and GET /api/contato lists the contact messages received.
package station;

import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.*;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.*;

public class StationServer implements HttpHandler {
    static final String BASE = "http://localhost:18080";
    static boolean running;

    final List<Map<String, Object>> recados = new ArrayList<>(), pedidos = new ArrayList<>(), contatos = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int lastId;

    public static void main(String[] args) {
        start();
        System.out.println("Station server on " + BASE + (running ? "" : ": port already in use, another server answers there"));
    }

    public static synchronized void start() {
        if (running) return;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(18080), 0);
            http.createContext("/", new StationServer());
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            running = true;
        } catch (BindException e) {
            // The port is taken: another server (another class loader, or the README command) already answers.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A reply with an error status. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            Object answer = answer(ex, path);
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
                        : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            } else {
                body = json(answer).getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            status = e instanceof Fail ? ((Fail) e).status : 500;
            body = json(map("error", e instanceof Fail ? e.getMessage() : e.toString())).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    Object answer(HttpExchange ex, String path) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/api/tocando")) {
            String[] p = onAir();
            if (p == null) throw new Fail(404, "nenhum programa no ar");
            return map("capa_musica", img(p[6]), "prg_inicio", p[1], "programa", p[3], "locutor", p[4], "PRG_FIM", p[2]);
        }
        if (path.equals("/api/hud")) return hud(query.get("lista"));
        if (path.equals("/api/programacao")) {
            need(query, "sweek", "lista");
            if (!query.get("sweek").matches("[1-7]") || !query.get("lista").equals("grade")) throw new Fail(400, "sweek 1..7 e lista=grade");
            List<Object> rows = new ArrayList<>();
            for (String[] p : grade(query.get("sweek"))) rows.add(map("PRO_NOME", p[3], "PRG_INICIO", p[1], "LOC_NOME", p[4], "LOC_FOTO", img(p[5])));
            return rows;
        }
        if (path.equals("/api/contato") && ex.getRequestMethod().equals("GET")) return list(contatos);
        if (path.equals("/api/rota") || path.equals("/api/pedidos") || path.equals("/api/contato")) {
            return post(path, form(new String(readAll(ex.getRequestBody()), UTF_8)), ex.getRemoteAddress().getAddress().getHostAddress());
        }
        if (path.equals("/api/upload/recado") || path.equals("/api/upload/pedido")) return upload(path.substring(12), multipart(ex));
        if (path.startsWith("/uploads/")) {
            byte[] file = uploads.get(path.substring(9));
            if (file == null) throw new Fail(404, "arquivo não encontrado");
            return file;
        }
        if (path.equals("/api/videos")) {
            Map<String, List<Object>> categories = new LinkedHashMap<>();
            List<String[]> videos = rows("videos.txt");
            for (int i = 0; i < videos.size(); i++) {
                String[] v = videos.get(i);
                categories.computeIfAbsent(v[0], k -> new ArrayList<>()).add(map("VID_NOME", v[1], "VID_IMAGEM", img(v[2]), "VID_URL", BASE + "/video/" + (i + 1) + ".html"));
            }
            List<Object> midias = new ArrayList<>();
            for (Map.Entry<String, List<Object>> c : categories.entrySet()) midias.add(map("Category_name", c.getKey(), "videoList", c.getValue()));
            return map("midias", midias);
        }
        Matcher m = Pattern.compile("/video/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            List<String[]> videos = rows("videos.txt");
            int n = Integer.parseInt(m.group(1));
            if (n < 1 || n > videos.size()) throw new Fail(404, "vídeo não encontrado");
            return page(videos.get(n - 1)[1], videos.get(n - 1)[2]);
        }
        if (path.equals("/camera.html")) return page("Câmera ao vivo, " + clock("HH:mm:ss"), "camera");
        if (path.startsWith("/img/") && path.endsWith(".png")) return png(path.substring(5, path.length() - 4));
        if (path.equals("/media/radio.wav")) return wav(440);
        if (path.equals("/media/tv.wav")) return wav(660);
        throw new Fail(404, "não encontrado: " + path);
    }

    synchronized Object hud(String lista) throws IOException {
        if ("recados".equals(lista)) return list(recados);
        if ("pedidos".equals(lista)) return list(pedidos);
        if (lista != null) throw new Fail(400, "lista desconhecida: " + lista);
        Properties site = new Properties();
        try (Reader in = Files.newBufferedReader(data("site.properties"), UTF_8)) {
            site.load(in);
        }
        List<Object> pubs = new ArrayList<>();
        if (!"none".equals(System.getProperty("station.ads"))) {
            for (String[] p : rows("pubs.txt")) pubs.add(map("PUB_IMAGEM", img(p[0]), "PUB_LINK", p[1]));
        }
        Map<String, Object> hud = map("site", site, "pubs", pubs);
        String[] p = onAir();
        if (p != null) hud.put("prog", map("PRO_NOME", p[3], "LOC_NOME", p[4]));
        return hud;
    }

    synchronized Object post(String path, Map<String, String> f, String ip) {
        String date = clock("dd/MM/yyyy HH:mm");
        String rota = path.equals("/api/rota") ? need(f, "ROTA", "APP_ID") : "";
        if (path.equals("/api/contato")) {
            need(f, "nome", "email", "telefone", "assunto", "mensagem");
            Map<String, Object> c = new LinkedHashMap<>(f);
            c.put("data", date);
            contatos.add(c);
            return map("result", String.valueOf(contatos.size()));
        }
        if (rota.equals("enviar_recado")) {
            need(f, "REC_NOME", "REC_CIDADE", "REC_ESTADO", "REC_DESCRICAO");
            String id = String.valueOf(++lastId);
            recados.add(map("REC_ID", id, "REC_NOME", f.get("REC_NOME"), "REC_CIDADE", f.get("REC_CIDADE"), "REC_ESTADO", f.get("REC_ESTADO"),
                    "REC_DESCRICAO", f.get("REC_DESCRICAO"), "REC_AUDIO", "", "REC_STATUS", "1", "REC_DATA", date, "REC_IP", ip,
                    "REC_EXT_ID", "", "REC_TIPO", "texto", "REC_SIT_ID", f.get("APP_ID"), "REC_LINK", ""));
            return map("result", id);
        }
        if (rota.equals("enviar_pedido") || path.equals("/api/pedidos")) {
            need(f, "PED_NOME", "PED_CIDADE", "PED_ESTADO", "PED_DESCRICAO");
            String id = String.valueOf(++lastId);
            pedidos.add(map("PED_ID", id, "PED_NOME", f.get("PED_NOME"), "PED_CIDADE", f.get("PED_CIDADE"), "PED_ESTADO", f.get("PED_ESTADO"),
                    "PED_DESCRICAO", f.get("PED_DESCRICAO"), "PED_DATA", date, "PED_LINK", ""));
            return map("result", id);
        }
        if (rota.equals("del_pedido")) {
            String id = need(f, "PED_ID");
            if (!pedidos.remove(find(pedidos, "PED_ID", id))) throw new Fail(404, "pedido não encontrado: " + id);
            return map("result", id);
        }
        throw new Fail(400, "ROTA desconhecida: " + rota);
    }

    /** Stores the audio of recado rec_id (or pedido ped_id) and points the record's link at it. */
    synchronized Object upload(String kind, Map<String, Object> parts) {
        String key = kind.equals("recado") ? "rec_" : "ped_", id = (String) parts.get(key + "id"), file = kind + "_" + id + ".mp3";
        if (id == null) throw new Fail(400, "campo obrigatório: " + key + "id");
        Map<String, Object> record = find(kind.equals("recado") ? recados : pedidos, key.toUpperCase() + "ID", id);
        if (record == null) throw new Fail(404, kind + " não encontrado: " + id);
        // The app uploads after every message; one sent without a recording comes with its id alone.
        if (!(parts.get(key + "audio") instanceof byte[])) return map("result", id);
        uploads.put(file, (byte[]) parts.get(key + "audio"));
        if (kind.equals("recado")) record.putAll(map("REC_AUDIO", file, "REC_TIPO", "audio"));
        record.put(key.toUpperCase() + "LINK", BASE + "/uploads/" + file);
        return map("result", id, "link", BASE + "/uploads/" + file);
    }

    /** The schedule entry running now on the server's clock (or station.now), null in a gap of the schedule. */
    static String[] onAir() throws IOException {
        // sweek counts from Sunday = 1, DayOfWeek from Monday = 1.
        String now = System.getProperty("station.now", (LocalDateTime.now().getDayOfWeek().getValue() % 7 + 1) + clock(" HH:mm"));
        String time = now.substring(2);
        for (String[] p : grade(now.substring(0, 1))) {
            if (p[1].compareTo(time) <= 0 && time.compareTo(p[2].equals("00:00") ? "24:00" : p[2]) < 0) return p;
        }
        return null;
    }

    static List<String[]> grade(String sweek) throws IOException {
        List<String[]> day = new ArrayList<>();
        for (String[] p : rows("grade.txt")) if (p[0].contains(sweek)) day.add(p);
        day.sort(Comparator.comparing(p -> p[1]));
        return day;
    }

    static Path data(String name) {
        return Paths.get(System.getProperty("station.data", "stubs/server/data"), name);
    }

    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data(name), UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split(";", -1));
        }
        return rows;
    }

    static String need(Map<String, String> f, String... keys) {
        for (String key : keys) if (f.get(key) == null) throw new Fail(400, "campo obrigatório: " + key);
        return f.get(keys[0]);
    }

    static Map<String, Object> find(List<Map<String, Object>> records, String key, String id) {
        for (Map<String, Object> r : records) if (id.equals(r.get(key))) return r;
        return null;
    }

    /** Newest first, as copies taken under the lock. */
    synchronized List<Object> list(List<Map<String, Object>> records) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : records) out.add(0, new LinkedHashMap<>(r));
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String clock(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    static String img(String name) {
        return BASE + "/img/" + name + ".png";
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (text == null || text.isEmpty()) return f;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    /** multipart/form-data: text fields as String, file fields as byte[]. */
    static Map<String, Object> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) throw new Fail(400, "multipart/form-data esperado");
        Map<String, Object> parts = new HashMap<>();
        // ISO-8859-1 maps bytes to chars one to one, so file bytes survive the split.
        for (String part : new String(readAll(ex.getRequestBody()), ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find() || !part.endsWith("\r\n")) continue;
            byte[] value = part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1);
            parts.put(name.group(1), part.substring(0, end).contains("filename=") ? value : new String(value, UTF_8));
        }
        return parts;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static String json(Object o) {
        StringJoiner j;
        if (o == null) return "null";
        if (o instanceof Map) {
            j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (o instanceof List) {
            j = new StringJoiner(",", "[", "]");
            for (Object e : (List<?>) o) j.add(json(e));
            return j.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            s.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return s.append('"').toString();
    }

    static byte[] page(String title, String image) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><img src=\"" + img(image) + "\" width=\"320\"></body></html>").getBytes(UTF_8);
    }

    /** A solid square whose colour follows the name, so different images look different. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, name.hashCode() & 0xFFFFFF | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Three seconds of a sine tone as 8 kHz 16-bit mono PCM WAV. */
    static byte[] wav(int hz) {
        int rate = 8000, n = rate * 3;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(ISO_8859_1)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }
}
