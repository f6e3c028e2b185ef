package com.mitevio.smartfox.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory state of the stand-in server, seeded from seed.json.
 * Field names match the keys of the data file; Gson fills them.
 */
public class Store {

    public static class Language {
        public String code;
        public String description;
    }

    public static class Device {
        public String mac;
        public String name;
        public String reg1;
        public String reg2;
        public String version;
        public boolean connected;
        public String type;
        public String internalIp;
        public String externalIp;
        /** The device's dashboard tiles in screen order; null until first used (see tiles()); not sent with the device. */
        public transient List<Tile> tiles;
        // Live view state that the device dialogs change (LiveApi): relays by "relay1".."relay4",
        // boiler and car charger mode ("0" off, "M" manual, "A" automatic), the manual boiler
        // charge in percent, the weather location, the max PV power and the PV value (W) set by
        // the user (null: not set).
        public Map<String, Relay> relays = new LinkedHashMap<>();
        public String boilerName;
        public String boilerState;
        public int boilerPercent;
        public String carChargerState;
        public Location location;
        public Integer maxPv;
        public Integer froniusValue;
    }

    public static class Relay {
        public String label;
        public String status;
    }

    public static class Location {
        public String name;
        public double lat;
        public double lon;
    }

    /** One dashboard tile of a device; its value is computed per request from Readings. */
    public static class Tile {
        public String code;
        public String name;
        public String unit;
        public String color;
        public String size;
        public int order;
        public boolean isAvailable;
    }

    public static class User {
        public String userName;
        public String password;
        public boolean demo;
        public String firstName;
        public String lastName;
        public String email;
        public String phone;
        public String company;
        public String street;
        public String address;
        public String zipCode;
        public String city;
        public String country;
        public String language;
        public boolean swiss;
        public String profileUrl;
        public String defaultMac;
        public List<Device> devices = new ArrayList<>();

        /** The device whose mac is defaultMac, or null. */
        public Device defaultDevice() {
            for (Device d : devices) {
                if (d.mac != null && d.mac.equalsIgnoreCase(defaultMac)) {
                    return d;
                }
            }
            return null;
        }

        /**
         * The user as the app reads it, with the given token as "key".
         * No password, no device list; reg1/reg2/version come from the default device.
         * Missing strings are sent as "" so every key is always present.
         */
        public Map<String, Object> toJson(String key) {
            Device d = defaultDevice();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", nz(key));
            m.put("userName", nz(userName));
            m.put("firstName", nz(firstName));
            m.put("lastName", nz(lastName));
            m.put("email", nz(email));
            m.put("phone", nz(phone));
            m.put("company", nz(company));
            m.put("street", nz(street));
            m.put("address", nz(address));
            m.put("zipCode", nz(zipCode));
            m.put("city", nz(city));
            m.put("country", nz(country));
            m.put("language", nz(language));
            m.put("swiss", swiss);
            m.put("profileUrl", nz(profileUrl));
            m.put("defaultMac", nz(defaultMac));
            m.put("reg1", d == null ? "" : nz(d.reg1));
            m.put("reg2", d == null ? "" : nz(d.reg2));
            m.put("version", d == null ? "" : nz(d.version));
            return m;
        }

        private static String nz(String s) {
            return s == null ? "" : s;
        }
    }

    // Filled from seed.json.
    private List<Language> languages = new ArrayList<>();
    private Map<String, String> androidKeys = new LinkedHashMap<>();
    private List<User> users = new ArrayList<>();

    // Not in the data file: issued token -> user.
    private final transient Map<String, User> tokens = new HashMap<>();

    /** Reads the data file (UTF-8). */
    public static Store load(Path seedFile) {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(r, Store.class);
            if (s == null) {
                throw new IllegalStateException("empty seed file " + seedFile);
            }
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + seedFile.toAbsolutePath()
                    + " (start the server from the project root)", e);
        }
    }

    public synchronized List<Language> languages() {
        return new ArrayList<>(languages);
    }

    public synchronized Map<String, String> androidKeys() {
        return new LinkedHashMap<>(androidKeys);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    /** Case-insensitive; null if unknown. */
    public synchronized User findByEmail(String email) {
        for (User u : users) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** Case-insensitive; null if unknown. */
    public synchronized User findByUserName(String userName) {
        for (User u : users) {
            if (u.userName != null && u.userName.equalsIgnoreCase(userName)) {
                return u;
            }
        }
        return null;
    }

    public synchronized void addUser(User u) {
        users.add(u);
    }

    /** The first user flagged "demo", or null. */
    public synchronized User demoUser() {
        for (User u : users) {
            if (u.demo) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new random token for the user; older tokens stay valid. */
    public synchronized String issueToken(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return token;
    }

    /** The user the token was issued to, or null if unknown. */
    public synchronized User userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    // Filled from seed.json: the dashboard every device starts with.
    private List<Tile> defaultTiles = new ArrayList<>();

    /** The device's tiles (a copy of the seeded default on first use); callers lock the Store. */
    public synchronized List<Tile> tiles(Device d) {
        if (d.tiles == null) {
            Gson gson = new Gson();
            d.tiles = new ArrayList<>();
            for (Tile t : defaultTiles) d.tiles.add(gson.fromJson(gson.toJson(t), Tile.class));
        }
        return d.tiles;
    }

    // Not in the data file: uploaded files by the path they are kept under.
    private final transient Map<String, byte[]> files = new HashMap<>();

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The uploaded file's bytes, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }
}
