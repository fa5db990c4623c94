/*
 * Mutable holder for a single object reference, read and replaced through its public field.
 */
package com.solnotro.helloworld.util;

public class Box {
    public Object object;

    public Box(Object object) {
        this.object = object;
    }
}
