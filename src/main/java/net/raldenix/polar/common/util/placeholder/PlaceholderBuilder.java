/*
 * Collects key/value text pairs as ObjectSet entries in insertion order, turning numbers into text
 * with String.valueOf. add and append both write to the same list; only append returns this, so
 * calls can be chained. The list keeps duplicate keys and does no lookup of its own, so callers
 * read it through getPlaceholders.
 */
package net.raldenix.polar.common.util.placeholder;

import com.google.common.collect.Lists;

import java.util.List;

public class PlaceholderBuilder {

    private final List<ObjectSet<String, String>> placeholders = Lists.newArrayList();

    public void add(String key, Number value) {
        // A null Number becomes the text "null" here rather than failing.
        add(key, String.valueOf(value));
    }

    public void add(String key, String value) {
        placeholders.add(new ObjectSet<>(key, value));
    }

    public PlaceholderBuilder append(String key, Number value) {
        return append(key, String.valueOf(value));
    }

    /**
     * Stores the pair the same way as add(String, String), then returns this so calls chain, e.g.
     * new PlaceholderBuilder().append("kills", 5).append("name", "x").
     */
    public PlaceholderBuilder append(String key, String value) {
        placeholders.add(new ObjectSet<>(key, value));
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("PlaceholderBuilder[");

        // Each pair prints as {a : b} with no separator, so two entries give
        // PlaceholderBuilder[{k1 : v1}{k2 : v2}].
        for(ObjectSet<String, String> set : placeholders) {
            builder
                    .append("{")
                    .append(set.getA())
                    .append(" : ")
                    .append(set.getB())
                    .append("}");
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * Copies every entry of other onto the end of this list in order, keeping any duplicates.
     */
    public PlaceholderBuilder append(PlaceholderBuilder other) {
        for (ObjectSet<String, String> placeholder : other.getPlaceholders()) {
            append(placeholder.getKey(), placeholder.getValue());
        }
        return this;
    }

    /**
     * Returns the live list, so changes a caller makes to it also change this builder.
     */
    public List<ObjectSet<String, String>> getPlaceholders() {
        return placeholders;
    }
}
