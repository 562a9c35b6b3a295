package com.quavenia.im.util.collect;

/**
 * 内部使用的双向链表的节点
 */
public final class ListNode<E> {
    /**
     * Links to other ListNodes in the Linked List
     */
    public ListNode<E> next, prev;

    public E value;

    public long timestamp;
    /**
     * Constructor
     *
     * @param value The value we are holding on to
     * @param next  The next node
     * @param prev  The previous node
     */
    public ListNode(E value, ListNode<E> next, ListNode<E> prev) {
        // With a null neighbour the node is left unlinked, and next and prev stay null.
        if (next != null && prev != null) {
            link(next, prev);
        }
        this.value = value;
    }

    public ListNode() {
        // A self-linked node serves as the header of an empty circular list.
        next = prev = this;
    }

    public final ListNode<E> unlink() {
        prev.next = next;
        next.prev = prev;
        // Nulls the links so a stale node fails fast if it is unlinked a second time.
        next = prev = null;
        return this;
    }

    public final ListNode<E> link(final ListNode<E> next, final ListNode<E> prev) {
        this.next = next;
        this.prev = prev;
        // Both neighbours must be set before this line; the node goes between prev and next.
        this.prev.next = this.next.prev = this;
        return this;
    }

    @Override
    public final String toString() {
        return value == null ? "null" : value.toString();
    }

}
