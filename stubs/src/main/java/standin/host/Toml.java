// Stand-in for the TOML reader Forge and NeoForge read their mods.toml files with: tables, arrays of tables, strings, numbers, booleans and one-line arrays.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Toml {
    private final String text;
    private int pos;
    private int line = 1;

    private Toml(String text) {
        this.text = text;
    }

    /** The TOML file on the host's class path, parsed. */
    public static Map<String, Object> read(String resource) {
        try (InputStream in = Toml.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("No " + resource + " on the class path");
            }
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(resource + ": " + e.getMessage(), e);
        }
    }

    /** The document as nested maps; an array of tables is a list of maps. */
    public static Map<String, Object> parse(String text) {
        return new Toml(text).document();
    }

    /** The string under {@code key}; an error when it is missing or not a string. */
    public static String string(Map<String, Object> table, String key) {
        if (table.get(key) instanceof String s) {
            return s;
        }
        throw new IllegalArgumentException("Expected a string " + key + " in " + table);
    }

    /** The array of tables under {@code key}; empty when missing. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> tables(Map<String, Object> table, String key) {
        Object value = table.get(key);
        if (value == null) {
            return List.of();
        }
        if (value instanceof List<?> list && list.stream().allMatch(Map.class::isInstance)) {
            return (List<Map<String, Object>>) list;
        }
        throw new IllegalArgumentException("Expected an array of tables " + key);
    }

    private Map<String, Object> document() {
        Map<String, Object> root = new LinkedHashMap<>();
        Map<String, Object> current = root;
        while (true) {
            skipBlank();
            if (pos >= text.length()) {
                return root;
            }
            if (text.startsWith("[[", pos)) {
                pos += 2;
                List<String> path = keyPath("]]");
                current = new LinkedHashMap<>();
                arrayAt(root, path).add(current);
            } else if (text.charAt(pos) == '[') {
                pos++;
                List<String> path = keyPath("]");
                // A table header seen a second time reopens the same map, so its keys merge; TOML
                // makes defining a table twice an error, and here only a repeated key is caught.
                current = tableAt(root, path, path.size());
            } else {
                List<String> path = keyPath("=");
                Map<String, Object> target = tableAt(current, path, path.size() - 1);
                String key = path.get(path.size() - 1);
                skipSpaces();
                if (target.putIfAbsent(key, value()) != null) {
                    throw error("duplicate key " + key);
                }
            }
            endOfLine();
        }
    }

    /** Dotted key up to {@code end}, which is consumed. */
    private List<String> keyPath(String end) {
        List<String> path = new ArrayList<>();
        while (true) {
            skipSpaces();
            int start = pos;
            if (pos < text.length() && text.charAt(pos) == '"') {
                path.add(basicString());
            } else {
                // Bare keys here take any Unicode letter or digit, while TOML allows only ASCII
                // ones; single-quoted keys are not read at all.
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
                        || text.charAt(pos) == '_' || text.charAt(pos) == '-')) {
                    pos++;
                }
                if (start == pos) {
                    throw error("expected a key");
                }
                path.add(text.substring(start, pos));
            }
            skipSpaces();
            if (text.startsWith(end, pos)) {
                pos += end.length();
                return path;
            }
            if (pos >= text.length() || text.charAt(pos) != '.') {
                throw error("expected '.' or '" + end + "'");
            }
            pos++;
        }
    }

    /**
     * Only strings, integers, booleans and one-line arrays are read; floats, dates, inline tables,
     * multi-line strings and hex, octal or binary integers fail as unsupported, though TOML allows
     * them all. An array broken over lines fails too, since the newline ends the next value's word
     * at once and the empty word is no number.
     */
    private Object value() {
        if (pos >= text.length()) {
            throw error("expected a value");
        }
        char c = text.charAt(pos);
        if (c == '"') {
            return basicString();
        }
        if (c == '\'') {
            int end = text.indexOf('\'', pos + 1);
            int eol = text.indexOf('\n', pos);
            if (end < 0 || (eol >= 0 && end > eol)) {
                throw error("unterminated string");
            }
            String s = text.substring(pos + 1, end);
            pos = end + 1;
            return s;
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (true) {
                skipSpaces();
                if (pos < text.length() && text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                list.add(value());
                skipSpaces();
                if (pos < text.length() && text.charAt(pos) == ',') {
                    pos++;
                } else if (pos >= text.length() || text.charAt(pos) != ']') {
                    throw error("expected ',' or ']'");
                }
            }
        }
        int start = pos;
        while (pos < text.length() && "\r\n#,] \t".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        String word = text.substring(start, pos);
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        try {
            return Long.valueOf(word.replace("_", ""));
        } catch (NumberFormatException e) {
            throw error("unsupported value '" + word + "'");
        }
    }

    private String basicString() {
        StringBuilder out = new StringBuilder();
        pos++;
        while (true) {
            if (pos >= text.length() || text.charAt(pos) == '\n') {
                throw error("unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\') {
                char e = pos < text.length() ? text.charAt(pos++) : ' ';
                // Only the quote, backslash, n and t escapes are taken; TOML also defines the b,
                // f, r, u and U escapes, which fail here.
                switch (e) {
                    case '"', '\\' -> out.append(e);
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    default -> throw error("unsupported escape \\" + e);
                }
            } else {
                out.append(c);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tableAt(Map<String, Object> from, List<String> path, int depth) {
        Map<String, Object> table = from;
        for (int i = 0; i < depth; i++) {
            Object next = table.computeIfAbsent(path.get(i), k -> new LinkedHashMap<String, Object>());
            if (next instanceof List<?> list && !list.isEmpty() && list.get(list.size() - 1) instanceof Map) {
                next = list.get(list.size() - 1);
            }
            if (!(next instanceof Map)) {
                throw error(path.get(i) + " is not a table");
            }
            table = (Map<String, Object>) next;
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private List<Object> arrayAt(Map<String, Object> root, List<String> path) {
        Map<String, Object> parent = tableAt(root, path, path.size() - 1);
        Object array = parent.computeIfAbsent(path.get(path.size() - 1), k -> new ArrayList<>());
        if (!(array instanceof List)) {
            throw error(path.get(path.size() - 1) + " is not an array of tables");
        }
        return (List<Object>) array;
    }

    private void skipSpaces() {
        while (pos < text.length() && (text.charAt(pos) == ' ' || text.charAt(pos) == '\t')) {
            pos++;
        }
    }

    /** Blank lines and comment lines. */
    private void skipBlank() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '#') {
                while (pos < text.length() && text.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (c == '\n') {
                line++;
                pos++;
            } else if (c == ' ' || c == '\t' || c == '\r') {
                pos++;
            } else {
                return;
            }
        }
    }

    /** Nothing but a comment may follow on the line. */
    private void endOfLine() {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == '#') {
            while (pos < text.length() && text.charAt(pos) != '\n') {
                pos++;
            }
        }
        if (pos < text.length() && text.charAt(pos) == '\r') {
            pos++;
        }
        if (pos < text.length() && text.charAt(pos) != '\n') {
            throw error("unexpected '" + text.charAt(pos) + "'");
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException("TOML line " + line + ": " + message);
    }
}
