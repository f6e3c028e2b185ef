package com.mitevio.smartfox.stubserver;

import static com.mitevio.smartfox.stubserver.Replies.error;
import static com.mitevio.smartfox.stubserver.Replies.ok;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Languages, login, demo login, registration, forgotten password, android keys. */
public final class LoginApi {

    private LoginApi() {
    }

    static void register(ApiServer s) {
        Store store = s.store();

        // Bare array, not wrapped in status/content.
        s.get("/api/languages", req -> store.languages());

        s.post("/api/login", req -> {
            String name = req.param("username");
            String password = req.param("password");
            Store.User u = findByEmailOrUserName(store, name);
            if (u == null || u.password == null || !u.password.equals(password)) {
                return error("LOGIN_FAILED", "Wrong user name or password");
            }
            return ok(u.toJson(store.issueToken(u)));
        });

        s.post("/api/demo_login", req -> {
            Store.User u = store.demoUser();
            if (u == null) {
                return error("NO_DEMO_USER", "No demo user configured");
            }
            return ok(u.toJson(store.issueToken(u)));
        });

        s.post("/api/register", req -> {
            String uname = trim(req.param("uname"));
            String email = trim(req.param("email"));
            String pwd = req.param("pwd");
            if (uname.isEmpty() || email.isEmpty() || pwd == null || pwd.isEmpty()) {
                return error("MISSING_FIELDS", "User name, e-mail and password are required");
            }
            if (store.findByUserName(uname) != null || store.findByEmail(email) != null) {
                return error("USER_EXISTS", "User name or e-mail is already registered");
            }
            Store.User u = new Store.User();
            u.userName = uname;
            u.firstName = trim(req.param("fname"));
            u.lastName = trim(req.param("lname"));
            u.email = email;
            u.phone = trim(req.param("phone"));
            u.company = trim(req.param("cmp"));
            u.password = pwd;
            store.addUser(u);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("message", "Registration successful, please check your e-mail");
            return ok(content);
        });

        s.post("/api/forgetPwd", req -> {
            String email = trim(req.param("email"));
            if (email.isEmpty() || store.findByEmail(email) == null) {
                return error("EMAIL_NOT_FOUND", "No user with this e-mail address");
            }
            return ok(Collections.emptyList());
        });

        s.post("/api/getandroidkeys", req -> {
            if (store.userForToken(req.param("token")) == null) {
                return error("INVALID_TOKEN", "Unknown or expired token");
            }
            return ok(store.androidKeys());
        });
    }

    private static Store.User findByEmailOrUserName(Store store, String name) {
        if (name == null) {
            return null;
        }
        Store.User u = store.findByEmail(name.trim());
        return u != null ? u : store.findByUserName(name.trim());
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
