/*
 * Converts between JSON text and plain Java values: parse reads exactly one value with a single
 * moving cursor and throws IllegalArgumentException on malformed input or trailing non-whitespace,
 * and write turns maps, collections and strings into JSON and appends any other value as its
 * string form.
 */
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Small JSON reader and writer for the backend stand-in: objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json j = new Json(text);
        Object v = j.value();
        if (j.more()) throw j.bad();
        return v;
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    private boolean more() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i < s.length();
    }

    private boolean next(char c) {
        if (more() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private IllegalArgumentException bad() {
        return new IllegalArgumentException("bad JSON at " + i);
    }

    private Object value() {
        if (!more()) throw bad();
        char c = s.charAt(i);
        if (next('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (next('}')) return m;
            do {
                more();
                String k = string();
                if (!next(':')) throw bad();
                m.put(k, value());
            } while (next(','));
            if (!next('}')) throw bad();
            return m;
        }
        if (next('[')) {
            List<Object> l = new ArrayList<>();
            if (next(']')) return l;
            do l.add(value()); while (next(','));
            if (!next(']')) throw bad();
            return l;
        }
        if (c == '"') return string();
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i)) {
                i += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w);
            }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw bad();
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
    }

    private String string() {
        if (s.charAt(i++) != '"') throw bad();
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                b.append(c);
                continue;
            }
            c = s.charAt(i++);
            int k = "bfnrt".indexOf(c);
            if (c == 'u') {
                b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                i += 4;
            } else b.append(k >= 0 ? "\b\f\n\r\t".charAt(k) : c);
        }
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                sep = ",";
                quote(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof Collection) {
            String sep = "[";
            for (Object o : (Collection<?>) v) {
                b.append(sep);
                sep = ",";
                write(o, b);
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (v instanceof String) quote((String) v, b);
        else b.append(v);
    }

    private static void quote(String v, StringBuilder b) {
        b.append('"');
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
