package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Stand-in for the options picker of com.bigkoo.pickerview, which no package registry serves: a
 * dialog with a wheel of the strings under its title. Submit calls the select listener with the
 * chosen index as options1 (0 for the others); cancel closes it. Only the members the app calls.
 */
public class MyOptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<String> items = new ArrayList<>();
    private String title;
    private String submitText;
    private String cancelText;
    private boolean cyclic;
    private int selectOption;
    private OnOptionsSelectListener listener;

    public MyOptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<String> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        selectOption = option1;
    }

    public void setSubmitButtonText(String submitText) {
        this.submitText = submitText;
    }

    public void setCancelButtonText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        NumberPicker wheel = new NumberPicker(context);
        if (!items.isEmpty()) {
            wheel.setMaxValue(items.size() - 1);
            wheel.setDisplayedValues(items.toArray(new String[0]));
            wheel.setValue(Math.min(selectOption, items.size() - 1));
        }
        wheel.setWrapSelectorWheel(cyclic);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setPositiveButton(submitText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onOptionsSelect(wheel.getValue(), 0, 0);
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
