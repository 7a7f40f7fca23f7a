package com.ali.com.google.common.collect;

import java.util.ArrayList;

/**
 * Stand-in for the host framework's relocated copy of Guava's Lists; hands on to Guava.
 */
public class Lists {

    public static <E> ArrayList<E> newArrayList() {
        return com.google.common.collect.Lists.newArrayList();
    }

    public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
        return com.google.common.collect.Lists.newArrayList(elements);
    }
}
