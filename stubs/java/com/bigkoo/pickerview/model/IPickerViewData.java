// Replacement for Android-PickerView 3.x's IPickerViewData.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
