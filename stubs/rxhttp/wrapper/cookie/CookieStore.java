// Stand-in for RxHttp's CookieStore (the RxHttp library is not served here): keeps cookies in
// memory and in the given file, one "host cookie" line each, read back when constructed.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File file;
    private final List<Cookie> cookies = new ArrayList<>();

    public CookieStore(File file) {
        this.file = file;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int sp = line.indexOf(' ');
                HttpUrl url = sp > 0 ? HttpUrl.parse("http://" + line.substring(0, sp) + "/") : null;
                Cookie c = url == null ? null : Cookie.parse(url, line.substring(sp + 1));
                if (c != null) {
                    cookies.add(c);
                }
            }
        } catch (IOException ignored) {
            // no file yet
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie c : list) {
            for (int i = cookies.size() - 1; i >= 0; i--) {
                Cookie o = cookies.get(i);
                if (o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path())) {
                    cookies.remove(i);
                }
            }
            cookies.add(c);
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie c : live()) {
            sb.append(c.domain()).append(' ').append(c).append('\n');
        }
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // cookies stay in memory
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        for (Cookie c : live()) {
            if (c.matches(url)) {
                out.add(c);
            }
        }
        return out;
    }

    private List<Cookie> live() {
        long now = System.currentTimeMillis();
        cookies.removeIf(c -> c.expiresAt() < now);
        return cookies;
    }
}
