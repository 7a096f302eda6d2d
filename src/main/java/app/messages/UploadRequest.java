package app.messages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * multipart/form-data POST of text fields and recorded audio files. send() blocks until the
 * server has replied.
 */
public final class UploadRequest {
    public final String url;
    public final String boundary = "----UploadBoundary" + System.currentTimeMillis();
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Map<String, File> files = new LinkedHashMap<>();

    public UploadRequest(String url) {
        this.url = url;
    }

    public void addField(String name, String value) {
        fields.put(name, value);
    }

    /**
     * A file that does not exist is left out, so a message sent without a recording goes up
     * with its fields alone.
     */
    public void addFile(File file, String fieldName) {
        if (file.exists()) {
            files.put(fieldName, file);
        }
    }

    /**
     * Returns the reply body. A connection failure or an error status throws IOException.
     * Callers are on the main thread, where Android forbids network I/O, so the upload runs on
     * a worker thread that send() waits for.
     */
    public String send() throws IOException {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws IOException {
                return upload();
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            // The worker's own failure, as the caller would have had it.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw (Error) e.getCause();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private String upload() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file.getValue());
            copy(in, out);
            in.close();
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        copy(in, reply);
        in.close();
        connection.disconnect();
        return new String(reply.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
