package com.tallalin.promap.model;

/**
 * A catalog position and its icon, with a label, with no setters.
 */
public class TaggedValue {

    private int position;
    private int iconResId;
    private String label;

    /**
     * The argument order is position, label, iconResId, which differs from the field order.
     */
    public TaggedValue(int position, String label, int iconResId) {
        this.position = position;
        this.iconResId = iconResId;
        this.label = label;
    }


    public int getPosition() {
        return position;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }


}
