// Replaces com.github.mikephil.charting.data.PieData (MPAndroidChart, not served by any registry):
// the x labels and the data set of a pie chart, with the style of the value texts.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

public class PieData {

    public final List<String> xVals;
    public final PieDataSet dataSet;
    public PercentFormatter valueFormatter;
    public float valueTextSize = 13f;
    public int valueTextColor = Color.BLACK;
    public Typeface valueTypeface = Typeface.DEFAULT;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** In sp. */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTypeface(Typeface valueTypeface) {
        this.valueTypeface = valueTypeface;
    }

    public List<Entry> getEntries() {
        return dataSet.entries;
    }

    public List<Integer> getColors() {
        return dataSet.colors;
    }

    public float getSliceSpace() {
        return dataSet.sliceSpace;
    }

    public float getSelectionShift() {
        return dataSet.selectionShift;
    }
}
