package com.sollatro.lib.widget.pickview;

/**
 * One entry of a {@link PickerView}; text is what the list shows.
 */
public class PickItem {
    /**
     * Only this field is shown in the list; a null item becomes an empty row.
     */
    public String text;
}
