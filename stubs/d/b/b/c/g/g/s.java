// Stand-in for Play Billing's immutable list (obfuscated s): a copy of the list it is made from.
package d.b.b.c.g.g;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class s<E> extends AbstractList<E> {
    public final List<E> items;

    public s(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    public static <E> s<E> l(List<E> list) {
        return new s<>(list);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public q<E> iterator() {
        return new q<>(items.iterator());
    }
}
