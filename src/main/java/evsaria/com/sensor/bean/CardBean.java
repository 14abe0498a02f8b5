package evsaria.com.sensor.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One choice of an options picker: its index and the text shown.
 */
public class CardBean implements IPickerViewData {
    private int id;
    private String cardNo;

    public CardBean(int id, String cardNo) {
        this.id = id;
        this.cardNo = cardNo;
    }

    @Override
    public String getPickerViewText() {
        return cardNo;
    }
}
