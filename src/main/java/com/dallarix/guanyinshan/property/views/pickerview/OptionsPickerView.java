/*
 * Builds, on each show, an AlertDialog with one to three NumberPicker columns filled from the
 * lists given to setPicker. Column 2 exists only when options2Items is non-null, and column 3 only
 * when options3Items is. With linkage, each column's list is chosen by the values to its left, and
 * refreshColumns refills the dependent columns whenever an earlier one turns. Confirming stores
 * the three values in selected, so the next show starts from them, and passes them to the
 * listener.
 */
package com.dallarix.guanyinshan.property.views.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 一到三列的选项选择弹窗（第二、三列随前一列的选中项变化）
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Context context;
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private String title;
    /**
     * A null label adds no text next to its column.
     */
    private String[] labels = new String[3];
    private boolean cyclic;
    private boolean linkage;
    /**
     * Initial positions; values past the end of a column's list are clamped in setValues.
     */
    private int[] selected = new int[3];
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabels(String label1, String label2, String label3) {
        labels = new String[]{label1, label2, label3};
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected = new int[]{option1, option2, option3};
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker p1 = addColumn(layout, 0);
        final NumberPicker p2 = options2Items != null ? addColumn(layout, 1) : null;
        final NumberPicker p3 = options3Items != null ? addColumn(layout, 2) : null;
        setValues(p1, options1Items, selected[0]);
        // Columns 2 and 3 are filled after column 1 has its value, since with linkage their lists
        // depend on it.
        refreshColumns(p1, p2, p3, selected[1], selected[2]);
        p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Turning column 1 resets columns 2 and 3 to their first entry.
                refreshColumns(p1, p2, p3, 0, 0);
            }
        });
        if (p2 != null) {
            p2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Keeps the new column-2 value and resets column 3 to its first entry.
                    refreshColumns(p1, p2, p3, newVal, 0);
                }
            });
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Absent columns report 0.
                        selected = new int[]{p1.getValue(), p2 != null ? p2.getValue() : 0, p3 != null ? p3.getValue() : 0};
                        if (listener != null) {
                            listener.onOptionsSelect(selected[0], selected[1], selected[2]);
                        }
                    }
                })
                .show();
    }

    private NumberPicker addColumn(LinearLayout layout, int column) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(cyclic);
        layout.addView(picker);
        if (labels[column] != null) {
            TextView label = new TextView(context);
            label.setText(labels[column]);
            layout.addView(label);
        }
        return picker;
    }

    private void refreshColumns(NumberPicker p1, NumberPicker p2, NumberPicker p3, int option2, int option3) {
        if (p2 != null) {
            // With linkage the list is picked by column 1's value, e.g. value 2 gives
            // options2Items.get(2); without it list 0 is always used. A third column with linkage
            // also reads p2, so options3Items needs options2Items.
            setValues(p2, options2Items.get(linkage ? p1.getValue() : 0), option2);
        }
        if (p3 != null) {
            setValues(p3, options3Items.get(linkage ? p1.getValue() : 0).get(linkage ? p2.getValue() : 0), option3);
        }
    }

    private void setValues(NumberPicker picker, ArrayList<String> items, int value) {
        // Displayed values are cleared before the range changes, so the old labels array never has
        // to match a new, possibly longer range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Each list must be non-empty: an empty one gives a max of -1, which NumberPicker rejects.
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[items.size()]));
        // Clamped to the last entry: a saved 5 with three items selects 2.
        picker.setValue(Math.min(value, items.size() - 1));
        // Reapplied after the range change so the cyclic setting holds for the new list.
        picker.setWrapSelectorWheel(cyclic);
    }
}
