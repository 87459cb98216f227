package com.b.a.d.b;

import com.thoughtworks.xstream.converters.ErrorWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.ReaderWrapper;

/**
 * A {@link ReaderWrapper} implementation which provides
 * state about the current path.
 * 
 */
public final class a_2 extends ReaderWrapper {

    private final b a;

    /**
     * Default Constructor.
     * 
     * @param delegate 
     *        the delegate node
     * @param stack 
     *        the current stack
     */
    public a_2(HierarchicalStreamReader delegate, b stack) {
        super(delegate);
        this.a = stack;
        // Pushing here means the path written by appendErrors already ends with this node's own entry.
        stack.a(getNodeName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void appendErrors(ErrorWriter writer) {
        writer.add("path", a.b().toString());
        super.appendErrors(writer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveDown() {
        super.moveDown();
        a.a(getNodeName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveUp() {
        super.moveUp();
        // Popped only after super.moveUp() returns, undoing the push that moveDown() makes after super.moveDown().
        a.a();
    }

}
