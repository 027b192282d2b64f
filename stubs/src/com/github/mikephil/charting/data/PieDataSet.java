// Replaces com.github.mikephil.charting.data.PieDataSet (MPAndroidChart, not served by any registry):
// the slices of a pie chart with their colors.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private List<Entry> entries;
    private float sliceSpace;
    private float selectionShift;
    private List<Integer> colors = new ArrayList<>();

    /** The label names the set in a legend; the app leaves it empty, so it is not kept. */
    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** Gap between slices, in degrees. */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a tapped slice moves out, in dp. */
    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The color of slice i (the colors repeat when there are fewer than slices). */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }
}
