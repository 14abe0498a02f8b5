package evsaria.com.sensor.meansure;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.github.mikephil.charting.data.Entry;
import java.util.ArrayList;
import java.util.List;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.comment.prefs.PrefManager;

/**
 * Screen that shows one stored measurement's waveform or spectrum plus its characteristic value.
 * The signal type to show is picked from measureResults by chartCount.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String TAG = HorizontalLineChartsActivity.class.getSimpleName();

    private PrefManager adapter;

    private Entry firstEntry;
    private Entry secondEntry;
    private float currentValue = 0.0F;

    /**
     * Set from the point location: 1 when it equals R.string.motor, 2 for any other non-empty
     * location. An empty or null location leaves the previous value in place.
     */
    private int counterV = 0;
    /**
     * Read only by drawChart. Zero draws waveData, and any other value draws spectrumData.
     */
    private int chartMode = 0;
    private int chartType = 0;
    /**
     * Index into measureResults for changeSignalType. Only 0 to 3 are handled, and any other value
     * changes no field before the redraw.
     */
    private int chartCount = 0;
    /**
     * Read only by refreshDisplay. Zero shows the waveform and 1 the spectrum. Any other value
     * leaves the chart and all four texts untouched.
     */
    private int chartModeFlag = 0;

    private String characterKey;
    /**
     * Code for the signal type last loaded: 0 acceleration, 1 speed, 2 displacement, 3 envelope.
     * It is left unchanged when the signal type matches none of these.
     */
    private int flagBp = 0;
    /**
     * Unit label in parentheses. refreshDisplay shows it as is and also without the parentheses.
     */
    private String selectedTitle = "";
    private float characterValue;

    private float[] waveData;//时域数据
    private float[] spectrumData;//频域数据


    /**
     * Starts empty. changeSignalType reads index chartCount, so the list must hold at least
     * chartCount + 1 entries or get() throws IndexOutOfBoundsException.
     */
    private List<MeasureResult> measureResults = new ArrayList<>();
    private TextView statusText;
    private TextView bearingVersionValue;

    private TextView singalTypeValueText;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;

    private TextView titleText;

    /**
     * Both branches post to titleText's message queue, so the chart is drawn on the UI thread
     * after the current message finishes. The Runnable reads waveData or spectrumData when it
     * runs, not when it is posted. A changeSignalType call in between is therefore drawn with the
     * newer arrays.
     */
    private void drawChart() {
        if (chartMode == 0) {
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    updateChart(waveData, 1.0F);
                }
            });
        } else {
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    updateChart(spectrumData, 1.0F);
                }
            });//频谱
        }


    }


    /**
     * Loads the measurement at index chartCount into the display fields, then redraws through
     * refreshDisplay. The four signal types differ only in the label, the unit and the flagBp
     * code. The four index branches differ only in which entry they read.
     */
    private void changeSignalType() {
        Log.e(TAG, "changSignalType 切换信号类型时执行的方法 signalTypeSelect = " + chartCount);
        if (chartCount == 0) {
            // Matching uses string equality against resource text in the current configuration. A
            // stored signal type that matches none of the four strings changes no field, yet
            // refreshDisplay still redraws the previous data. A null signal type throws here.
            if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.speed))) {
                // TextUtils.isEmpty also covers null, so a missing location skips the counterV
                // update instead of throwing.
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }
                // Runs before waveData and spectrumData are replaced, so the limit is set by
                // signal type, not by the parsed arrays.
                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));

                // Every "[" and "]" is removed, not just the outer pair, so only the values and
                // their separators reach parseFloatArray. "[1.5,2.5]" becomes "1.5,2.5". A null
                // wave or spectrum string throws before parsing.
                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                // Speed is shown in millimetres per second.
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(0).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.speed));

                // The title follows the signal type only when chartType is 0. Otherwise the title
                // text is left unchanged.
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }


                flagBp = 1;
            } else if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));


                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                // Acceleration and envelope share the same m/s² unit label. Only flagBp tells them
                // apart.
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(0).getCharacterValue();
                refreshDisplacementItems(getResources().getString(R.string.acc));

                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(0).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                // Displacement is shown in micrometres.
                selectedTitle = "(μm)";
                characterValue = measureResults.get(0).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        } else if (chartCount == 1) {
            if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.speed))) {
                // The point location is always read from the first entry, index 0, whichever
                // chartCount is selected. counterV therefore depends only on
                // measureResults.get(0).
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));

                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.speed));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }

                flagBp = 1;
            } else if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));

                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.acc));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(μm)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        } else if (chartCount == 2) {
            if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.speed))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));

                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.speed));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }

                flagBp = 1;
            } else if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));

                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.acc));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(μm)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        } else if (chartCount == 3) {
            if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.speed))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(3).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.speed));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }

                flagBp = 1;
            } else if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(3).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.acc));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(3).getCharacterValue();


                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(μm)";
                characterValue = measureResults.get(3).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        }

        // Runs even when no branch matched, so the screen always shows the last loaded values.
        refreshDisplay();
    }


    /**
     * Draws the chart directly, without posting, and updates the four texts. It must run on the UI
     * thread. Both modes fill the texts the same way and differ only in which array is plotted.
     */
    private void refreshDisplay() {
        if (chartModeFlag == 0) {
            updateChart(waveData, 1.0F);
            infoText1.setText(characterKey);
            infoText2.setText(selectedTitle);
            // Strips the parentheses for the status line. "(mm/s)" becomes "mm/s" and "(μm)"
            // becomes "μm".
            String statusStr = selectedTitle.replace("(", "").replace(")", "");
            statusText.setText(statusStr);
            // Shows the characteristic value after roundToTwo. The raw float in characterValue is
            // kept unchanged.
            infoText3.setText(String.valueOf(roundToTwo(characterValue)));
        } else if (chartModeFlag == 1) {
            updateChart(spectrumData, 1.0F);
            infoText1.setText(characterKey);
            infoText2.setText(selectedTitle);
            String statusStr = selectedTitle.replace("(", "").replace(")", "");
            statusText.setText(statusStr);
            infoText3.setText(String.valueOf(roundToTwo(characterValue)));
        }
    }


}
