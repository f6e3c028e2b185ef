package com.mitevio.smartfox.stubserver;

import static com.mitevio.smartfox.stubserver.Replies.error;
import static com.mitevio.smartfox.stubserver.Replies.ok;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The token's user's profile: show it, change its data, upload its picture. */
public final class UserApi {

    private static final AtomicInteger UPLOADS = new AtomicInteger();

    private UserApi() {
    }

    static void register(ApiServer s) {
        Store store = s.store();

        s.post("/api/userdisplay", req -> {
            Store.User u = store.userForToken(req.param("token"));
            if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
            return ok(u.toJson(req.param("token")));
        });

        // cmp, phone and pwd are optional: absent ones stay as they are.
        s.post("/api/userupdate", req -> {
            Store.User u = store.userForToken(req.param("token"));
            if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
            String uname = trim(req.param("uname"));
            String email = trim(req.param("email"));
            if (uname.isEmpty() || email.isEmpty()) {
                return error("MISSING_FIELDS", "User name and e-mail are required");
            }
            Store.User byName = store.findByUserName(uname), byEmail = store.findByEmail(email);
            if ((byName != null && byName != u) || (byEmail != null && byEmail != u)) {
                return error("USER_EXISTS", "User name or e-mail belongs to another user");
            }
            u.userName = uname;
            u.email = email;
            u.firstName = trim(req.param("fname"));
            u.lastName = trim(req.param("lname"));
            if (req.param("cmp") != null) u.company = req.param("cmp").trim();
            if (req.param("phone") != null) u.phone = req.param("phone").trim();
            if (req.param("pwd") != null) u.password = req.param("pwd");
            return ok(u.toJson(req.param("token")));
        });

        s.post("/api/userprefupdate", req -> {
            Store.User u = store.userForToken(req.param("token"));
            if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
            u.street = trim(req.param("street"));
            u.address = trim(req.param("address"));
            u.zipCode = trim(req.param("zip"));
            u.city = trim(req.param("city"));
            u.country = trim(req.param("country"));
            u.language = trim(req.param("lang"));
            u.swiss = "true".equals(req.param("swiss"));
            return ok(u.toJson(req.param("token")));
        });

        // multipart/form-data: text part "token", file part "file".
        s.post("/api/profilepicupdate", req -> {
            Map<String, Part> parts = multipart(req);
            String token = parts.containsKey("token") ? parts.get("token").text() : null;
            Store.User u = store.userForToken(token);
            if (u == null) return error("INVALID_TOKEN", "Unknown or expired token");
            Part file = parts.get("file");
            if (file == null || file.content.length == 0) return error("NO_FILE", "No picture sent");
            String name = file.fileName == null ? "" : file.fileName;
            String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            // a URL of its own for each upload, so that no cache takes it for the one before
            u.profileUrl = "/images/profile/" + u.userName + "-" + UPLOADS.incrementAndGet() + extension;
            store.putFile(u.profileUrl, file.content);
            return ok(u.toJson(token));
        });
        s.files("/images/profile/");
    }

    /** One part of a multipart body. */
    static final class Part {
        String fileName;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by their names (empty if it is none). */
    static Map<String, Part> multipart(Request req) {
        Map<String, Part> parts = new HashMap<>();
        int at = req.contentType().indexOf("boundary=");
        if (!req.contentType().toLowerCase().startsWith("multipart/form-data") || at < 0) return parts;
        String boundary = "--" + req.contentType().substring(at + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps every byte to one char and back, so binary content survives.
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (!chunk.startsWith("\r\n") || headerEnd < 0) continue; // preamble and the closing "--"
            String name = null;
            Part part = new Part();
            for (String header : chunk.substring(2, headerEnd).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                }
            }
            String content = chunk.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            part.content = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) parts.put(name, part);
        }
        return parts;
    }

    /** The quoted value of attribute in a header such as Content-Disposition, or null. */
    private static String attribute(String header, String attribute) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attribute + "=")) return p.substring(attribute.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
