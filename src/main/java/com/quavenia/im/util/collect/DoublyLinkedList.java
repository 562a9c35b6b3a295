/*
 * Keeps values in a circular doubly linked list around a sentinel header node that starts linked
 * to itself; new nodes go right after the header, so header.next is the newest node and
 * header.prev the oldest.
 */
package com.quavenia.im.util.collect;

public final class DoublyLinkedList<E> {

    private ListNode<E> header;

    public DoublyLinkedList() {
        header = new ListNode<E>();
    }

    /**
     * Returns the node before the header (the oldest added), or null if the list is empty.
     */
    public final ListNode<E> first() {
        final ListNode<E> first = header.prev;
        return first != header ? first : null;
    }

    /**
     * Inserts the given node after the header as the newest; its old neighbours are not updated,
     * so a node still in a list should be unlinked first.
     */
    public final ListNode<E> link(final ListNode<E> node) {
        return node.link(header.next, header);
    }

    public final ListNode<E> add(final E value) {
        return new ListNode<E>(value, header.next, header);
    }

    public final void clear() {
        // Unlinks from the oldest end until first() sees only the header.
        for (ListNode<E> node = first(); node != null; node = first()) {
            node.unlink();
        }

        header.next = header.prev = header;
    }

    @Override
    public final String toString() {
        ListNode node = header.next;
        StringBuilder buf = new StringBuilder();
        while (node != header) {
            buf.append(node.toString()).append(", ");
            node = node.next;
        }
        return buf.toString();
    }

}
