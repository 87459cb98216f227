package com.b.a.d.b;

import com.thoughtworks.xstream.core.util.FastStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a path.
 * 
 */
public final class c {

    /**
     * A path consisting of the single segment ".".
     */
    private static final c c = new c(new String[] { "." });

    private final String[] a;
    private transient String b;

    /**
     * Constructs a path from its / separated string representation.
     * 
     * @param pathExpression
     *            a path expression
     */
    public c(String pathExpression) {
        // Splits on every '/' and keeps empty segments: "/a/b" gives "", "a", "b", and "" gives
        // one empty segment.
        List segmentList = new ArrayList();
        int from = 0;
        int next = 0;
        while ( (next = pathExpression.indexOf('/', from)) != -1) {
            segmentList.add(pathExpression.substring(from, next));
            from = next + 1;
        }
        segmentList.add(pathExpression.substring(from));
        String[] segmentArray = new String[segmentList.size()];
        segmentList.toArray(segmentArray);
        a = segmentArray;
        b = pathExpression;
    }

    /**
     * Constructs a path from the array of path segments.
     * 
     * @param segments
     *            array of path segments
     */
    public c(String[] segments) {
        // The array is stored as given, not copied; its string form is built on first use.
        this.a = segments;
    }

    /**
     * Produces a new path by resolving the given relative path against this path.
     * 
     * @param relative
     *            a relative path
     * @return the new resolved path
     */
    public final c a(c relative) {
        FastStack resolved = new FastStack(16);
        // This path's segments are taken unchanged; only the relative path's "." is skipped and
        // its ".." goes to pop().
        for (int i = 0; i < a.length; ++i) {
            resolved.push(a[i]);
        }
        for (int i = 0; i < relative.a.length; ++i) {
            String segment = relative.a[i];
            if (segment.equals("..")) {
                resolved.pop();
            } else if (!segment.equals(".")) {
                resolved.push(segment);
            }
        }
        String[] array = new String[resolved.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (String) resolved.get(i);
        }
        return new c(array);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof c)) {
            return false;
        } else {
            c path = (c) o;
            // Compares segment by segment, so a path built from text equals one built from the
            // same segments.
            if (a.length == path.a.length) {
                for (int i = 0; i < a.length; i++) {
                    if (!a[i].equals(path.a[i])) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        // Mixes exactly the segments equals compares, so equal paths hash alike.
        int hash = 543645643;
        for (int i = 0; i < a.length; ++i) {
            hash = hash * 29 + a[i].hashCode();
        }
        return hash;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        if (b == null) {
            StringBuffer cachedBuf = new StringBuffer();
            for (int i = 0; i < a.length; i++) {
                // Joining with '/' undoes the split, so a leading empty segment gives a leading
                // '/'.
                if (i > 0) {
                    cachedBuf.append('/');
                }
                cachedBuf.append(a[i]);
            }
            b = cachedBuf.toString();
        }
        return b;
    }

}
