package net.raldenix.polar.common.util.placeholder;

/**
 * A pair of two values; getKey and getValue return the same two as getA and getB.
 */
public class ObjectSet<A, B> {

    private final A a;
    private final B b;

    public ObjectSet(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }

    public A getKey() {
        return a;
    }

    public B getValue() {
        return b;
    }

}
