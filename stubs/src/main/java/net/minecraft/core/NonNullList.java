// Stand-in for Minecraft 1.20.1's net.minecraft.core.NonNullList (the host cannot be had here): only the members this mod calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/** A fixed-size list that refuses null elements. */
public class NonNullList<E> extends AbstractList<E> {
    private final Object[] items;

    private NonNullList(int size, E fill) {
        this.items = new Object[size];
        Arrays.fill(items, Objects.requireNonNull(fill));
    }

    /** withSize */
    public static <E> NonNullList<E> m_122780_(int size, E fill) {
        return new NonNullList<>(size, fill);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) items[index];
    }

    @SuppressWarnings("unchecked")
    @Override
    public E set(int index, E element) {
        E old = (E) items[index];
        items[index] = Objects.requireNonNull(element);
        return old;
    }

    @Override
    public int size() {
        return items.length;
    }
}
