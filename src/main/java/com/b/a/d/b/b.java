/*
 * Tracks the names of the open nodes by depth, and at each depth counts how often each name has
 * been pushed among siblings. b() turns this into a path such as /x/y[2], where a repeated sibling
 * carries its ordinal. The path is cached in e until the next push or pop.
 */
package com.b.a.d.b;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple stack.
 * 
 */
public final class b {

    private String[] c;
    private Map[] d;
    private int a;
    private int b;
    private c e;

    private b() {
        // Starting capacity is 16, and the arrays double whenever they fill.
        b = Math.max(1, 16);
        c = new String[b];
        d = new Map[b];
    }

    public b(byte marker) {
        this();
    }

    /**
     * Pops the last element from the stack.
     */
    public final void a() {
        // Drops the child-level counts of the node being popped, so the children of a later
        // sibling count from 1 again.
        d[a] = null;
        e = null;
        --a;
    }
    
    /**
     * Pushes a new node onto the stack.
     * 
     * @param name 
     *        the name of the node
     */
    public final void a(String name) {
        // Growing once a+1 reaches capacity keeps index a in range for the d[a] write in the
        // matching pop.
        if (a + 1 >= b) {
            int newCapacity = b * 2;
            String[] newNames = new String[newCapacity];
            Map[] newCounts = new Map[newCapacity];
            int min = Math.min(b, newCapacity);
            System.arraycopy(c, 0, newNames, 0, min);
            System.arraycopy(d, 0, newCounts, 0, min);
            c = newNames;
            d = newCounts;
            b = newCapacity;
        }
        c[a] = name;
        Map currentCount = d[a];
        if (currentCount == null) {
            currentCount = new HashMap();
            d[a] = currentCount;
        }
        if (currentCount.containsKey(name)) {
            Integer original = (Integer) currentCount.get(name);
            currentCount.put(name, new Integer(original.intValue() + 1));
        } else {
            currentCount.put(name, new Integer(1));
        }
        ++a;
        e = null;
    }

    /**
     * Converts the stack to a {@link c}.
     * 
     * @return the path
     */
    public final c b() {
        if (e == null) {
            // Slot 0 stays empty so the joined path starts with a slash. For example, x followed
            // by two sibling y nodes gives ["", "x", "y[2]"], which prints as /x/y[2].
            String[] paths = new String[a + 1];
            paths[0] = "";
            for (int i = 0; i < a; ++i) {
                int count = ( (Integer) d[i].get(c[i])) .intValue();
                if (count > 1) {
                    StringBuffer nameWithCount = new StringBuffer(c[i]
                            .length() + 6);
                    nameWithCount.append(c[i]).append('[').append(count)
                            .append(']');
                    paths[i + 1] = nameWithCount.toString();
                } else {
                    paths[i + 1] = c[i];
                }
            }
            e = new c(paths);
        }
        return e;
    }

}
