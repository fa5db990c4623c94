package com.solnotro.compiler.util;

/**
 * a node of a doubly linked list; a new node links itself to both of its neighbours
 */
public class ListNode<T> {
    private ListNode<T> left;
    private ListNode<T> right;
    public T object;

    public ListNode(ListNode<T> left, ListNode<T> right, T object) {
        this.left = left;
        this.right = right;
        this.object = object;
        if (left != null) left.right = this;
        if (right != null) right.left = this;
    }

    public ListNode<T> getLeft() {
        return left;
    }

    public ListNode<T> getRight() {
        return right;
    }

    /** unlinks one node, joining its neighbours */
    public static <T> void remove(ListNode<T> node) {
        remove(node, node);
    }

    /** unlinks the run of nodes from 'from' through 'to', joining the nodes around it */
    public static <T> void remove(ListNode<T> from, ListNode<T> to) {
        if (from.left != null) from.left.right = to.right;
        if (to.right != null) to.right.left = from.left;
    }
}
