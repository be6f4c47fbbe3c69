// Stand-in for Play Billing's list iterator (obfuscated q), the iterator of s.
package d.b.b.c.g.g;

import java.util.Iterator;

public class q<E> implements Iterator<E> {
    public final Iterator<E> items;

    public q(Iterator<E> items) {
        this.items = items;
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public E next() {
        return items.next();
    }
}
