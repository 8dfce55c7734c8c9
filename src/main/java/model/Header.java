package model;

import android.text.TextUtils;

/**
 * Immutable name and value pair.
 */
public final class Header {
    /** Header name. */
    private final String name;

    /** Header value. */
    private final String value;

    /**
     * Constructs a new header with the given name and value.
     */
    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Gets the header name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the header value.
     */
    public final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Header header = (Header) o;

        // Equality tolerates null fields through TextUtils.
        return TextUtils.equals(name, header.name) && TextUtils.equals(value, header.value);
    }

    @Override
    public int hashCode() {
        // A null name or value hashes as 0, as equals accepts null fields.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Header[name=" + name + ",value=" + value + "]";
    }
}
