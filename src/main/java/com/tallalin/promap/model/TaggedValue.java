package com.tallalin.promap.model;

/**
 * Pair of ints with a label, with no setters.
 */
public class TaggedValue {

    private int first;
    private int second;
    private String label;

    /**
     * The argument order is first, label, second, which differs from the field order.
     */
    public TaggedValue(int first, String label, int second) {
        this.first = first;
        this.second = second;
        this.label = label;
    }


    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public String getLabel() {
        return label;
    }


}
