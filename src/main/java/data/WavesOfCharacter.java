/*
 * Carries one set of characteristic values plus an int code for their kind and one for the
 * waveform type they belong to, as plain getters and setters with no checks.
 */
package data;

/**
 * 特征值数据及其波形类型
 *
 */

public class WavesOfCharacter extends Data{

    private static final long serialVersionUID = 8472071962484021251L;

    private int characterType; //特征值类型

    /**
     * Stored and returned as the same array reference, so later changes made by a caller show up
     * here.
     */
    private float[] characterParams = null;// 特征值

    private int waveformType ;//波形类型

    public int getWaveformType() {
        return waveformType;
    }

    public void setWaveformType(int waveformType) {
        this.waveformType = waveformType;
    }

    public int getCharacterType() {
        return characterType;
    }

    public void setCharacterType(int characterType) {
        this.characterType = characterType;
    }

    public float[] getCharacterParams() {
        return characterParams;
    }

    public void setCharacterParams(float[] characterParams) {
        this.characterParams = characterParams;
    }
}
