package com.b.a.d.b;

import com.b.a.a.h;
import com.b.a.d.b_2;
import com.b.a.d.e;

/**
 * A {@link b_2} implementation which provides
 * state about the current path.
 * 
 */
public final class a_2 extends b_2 {

    private final b a;

    /**
     * Default Constructor.
     * 
     * @param delegate 
     *        the delegate node
     * @param stack 
     *        the current stack
     */
    public a_2(e delegate, b stack) {
        super(delegate);
        this.a = stack;
        // Pushing here means the path written by a(h) already ends with this node's own entry.
        stack.a(i());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void a(h writer) {
        writer.a("path", a.b().toString());
        super.a(writer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void e() {
        super.e();
        a.a(i());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void f() {
        super.f();
        // Popped only after super.f() returns, undoing the push that e() makes after super.e().
        a.a();
    }

}
