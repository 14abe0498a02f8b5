/*
 * Turns a block of time-domain samples into a one-sided magnitude spectrum using a radix-2
 * decimation-in-frequency FFT. computeMagnitudeSpectrum optionally removes the mean, builds a sine
 * table and a bit-reversal index table, and applies a Hann window. It then runs fftCore in place
 * on separate real and imaginary arrays and scales the first half of the bins. The table sizes,
 * stage count and index walk all assume the sample count is a power of two.
 */
package tools;

import java.util.Arrays;

/**
 * 时域数据转换为频谱数据
 */
public class SpectrumUtil {

    /**
     * fillWindow handles only SIGLIB_HANNING.
     */
    enum SLWindow_t {
        SIGLIB_HANNING,
        SIGLIB_HAMMING,
        SIGLIB_BLACKMAN,
        SIGLIB_BARTLETT_TRIANGLE_ZERO_END_POINTS,
        SIGLIB_BARTLETT_TRIANGLE_NON_ZERO_END_POINTS,
        SIGLIB_KAISER,
        SIGLIB_BMAN_HARRIS,
        SIGLIB_RECTANGLE,
        SIGLIB_FLAT_TOP,                            /* Flat Top Window */
    }

    public static float[] newFloatArray(int n) {
        return new float[n];
    }

    public static int[] newIntArray(int n) {
        return new int[n];
    }

    public static float[] newThreeQuarterFloatArray(int n) {
        // For example, n = 8 gives a table of 6.
        return new float[(n * 3) / 4];
    }

    public static float sinFloat(double alpha) {
        return (float) Math.sin(alpha);
    }

    public static void swap(float[] inArray, int index1, int index2) {
        float tmp = inArray[index1];
        inArray[index1] = inArray[index2];
        inArray[index2] = tmp;
    }

    /** 按位反转下标顺序 */
    private static void bitReverse(int[] inArray, int[] outArray, int nSamples) {
        int idx, rev, temp, d;
        // rev tracks the bit-reversed value of idx by adding the top bit with a carry that runs
        // downward. For 8 samples it takes 0, 4, 2, 6, 1 and so on.
        for (idx = 0, rev = 0; idx < nSamples; idx++) {
            // Each pair is swapped once, when idx < rev. temp is read before the write, so inArray
            // and outArray may be the same array.
            if (idx < rev) {
                temp = inArray[rev];
                outArray[rev] = inArray[idx];
                outArray[idx] = temp;
            } else if (idx == rev) {
                outArray[rev] = inArray[rev];
            }
            /*跳跃下一个位置 */
            d = nSamples >> 1;
            while ((d <= rev) && (d >= 1)) {
                rev -= d;
                d >>= 1;
            }
            rev += d;
        }
    }


    /** 填充窗函数，不支持的窗类型返回 3 */
    public static int fillWindow(float[] pWindow, SLWindow_t Window, int nSamples) {
        int i;
        float fWinConst, fRads;

        switch (Window) {
            case SIGLIB_HANNING:
                // Periodic Hann window, 0.5(1 - cos(2πi/N)). For N = 4 this gives 0, 0.5, 1, 0.5.
                fWinConst = ((2.0f * 3.141592653589793115998f) / (float) nSamples);
                fRads = 0.0f;
                for (i = 0; i < nSamples; i++) {
                    pWindow[i] = 0.5f * (1.0f - (float) Math.cos(fRads));
                    fRads += fWinConst;
                }
                break;
            default:
                // Returns 0 on success and 3 for an unsupported window.
                return 3;
        }

        return 0;
    }

    /** 逐点相乘 */
    public static void multiplyArrays(float[] inArray1, float[] outArray, float[] inArray2, int nSamples) {
        int i;

        for (i = 0; i < nSamples; i++) {
            // outArray may be one of the inputs, because each index is read before it is written.
            outArray[i] = inArray1[i] * inArray2[i];
        }
    }

    /** 初始化正弦表和位反转下标表 */
    public static int initTwiddleTables(float[] pdCosTable, int[] plBitReversedPointers,
                                        int nSamples) {
        int i;
        // Holds sin(2πi/N) for i below 3N/4. Cosine is read at offset N/4, and the largest index
        // used, 3N/4 - 1, still fits.
        int arraySize = (nSamples * 3) >> 2;  /* Only calculating 3/4 of cosine table */
        /* saves 25% of table space             */
        float omega;

        // Calculate twiddle factors
        for (i = 0; i < arraySize; ++i) { /* Only calculating 3/4 of cosine table */
            omega = ((2.0f * 3.141592653589793115998f) * (float) i) / (float) nSamples;
            pdCosTable[i] = (float) sinFloat(omega);
        }

        // Initialise indexing table for bit reversal
        for (i = 0; i < nSamples; ++i)
            plBitReversedPointers[i] = i;
        // Input and output are the same array; bitReverse supports this.
        bitReverse(plBitReversedPointers, plBitReversedPointers, nSamples);

        return 0;
    }

    /** 原位计算 FFT，结果写回实部与虚部数组 */
    public static void fftCore(float[] pDataReal, float[] pDataImag, float[] pdCosTable,
                               int[] plBitReversedPointers, int nSamples, int m) {
        int i, j, k, l;
        int numFlies, offset, butterFlySize, butterFlyTop, butterFlyBottom;
        int flyLoop, cosTableIndex1, cosTableIndex2;
        float cosTheta, sinTheta;
        float dTempReal, dTempImag;

        // numFlies is the sine-table stride for twiddle factors and doubles at each stage.
        numFlies = 2;
        butterFlySize = nSamples >> 1;

        cosTableIndex1 = nSamples >> 2;  /* Cosine is the sine table shifted by a quarter period */
        cosTableIndex2 = 0;

        /**************************/
        /* FIRST STAGE Performed using simple additions and subtractions */
        /**************************/

        offset = nSamples >> 1;
        l = 0;
        j = offset;

        // The imaginary input is taken as zero: pDataImag is overwritten, not read. The difference
        // is multiplied by cos minus j·sin of 2πi/N.
        for (i = 0; i < (nSamples >> 1); ++i) {
            dTempReal = pDataReal[l] - pDataReal[j];
            pDataReal[l] += pDataReal[j];
            pDataImag[l] = 0.0f;

            pDataReal[j] = pdCosTable[cosTableIndex1] * dTempReal;
            pDataImag[j] = -pdCosTable[cosTableIndex2] * dTempReal;

            ++cosTableIndex1;
            ++cosTableIndex2;
            ++l;
            ++j;
        }

        /**************************/
        /* M-2 STAGES             */
        /**************************/

        for (k = 1; k < m - 1; ++k) {
            offset = butterFlySize >> 1;
            cosTableIndex1 = 0;

            for (l = 0; l < butterFlySize >> 1; ++l) {
                cosTheta = pdCosTable[cosTableIndex1 + (nSamples >> 2)];  /* Positive Cosine   */
                sinTheta = pdCosTable[cosTableIndex1];  /* Positive Sine     */

                butterFlyBottom = l;
                butterFlyTop = l + offset;

                // Steps through every group of size butterFlySize that uses the same twiddle
                // factor.
                for (flyLoop = butterFlySize; flyLoop <= nSamples; flyLoop += butterFlySize) {
                    // Do butterfly formula
                    dTempReal = pDataReal[butterFlyBottom] - pDataReal[butterFlyTop];
                    dTempImag = pDataImag[butterFlyBottom] - pDataImag[butterFlyTop];

                    pDataReal[butterFlyBottom] += pDataReal[butterFlyTop];
                    pDataImag[butterFlyBottom] += pDataImag[butterFlyTop];


                    // Multiplies the difference by the conjugate twiddle: (dr + j·di)(cos -
                    // j·sin).
                    pDataReal[butterFlyTop] = (cosTheta * dTempReal) + (sinTheta * dTempImag);
                    pDataImag[butterFlyTop] = (cosTheta * dTempImag) - (sinTheta * dTempReal);

                    butterFlyBottom += butterFlySize;
                    butterFlyTop += butterFlySize;
                }

                cosTableIndex1 += numFlies;
            }
            // Each stage halves the butterfly span and doubles the twiddle stride.
            numFlies <<= 1;
            butterFlySize >>= 1;
        }

        /**************************/
        /* LAST STAGE Performed using simple additions and subtractions */
        /**************************/
        l = 1;
        k = 0;

        // Last stage: the twiddle factor is 1, so adjacent pairs combine with plain addition and
        // subtraction.
        while (k < nSamples) {
            dTempReal = pDataReal[k] - pDataReal[l];
            dTempImag = pDataImag[k] - pDataImag[l];

            pDataReal[k] += pDataReal[l];
            pDataImag[k] += pDataImag[l];

            pDataReal[l] = dTempReal;
            pDataImag[l] = dTempImag;

            k += 2;
            l += 2;
        }


        // Reorder into bit-reversed order
        for (k = 1; k < nSamples - 1; ++k) {
            // The butterflies leave bins in bit-reversed order, and swapping each k with its
            // reversed index restores natural order. The condition k < l keeps a pair from being
            // swapped back, and 0 and N - 1 map to themselves.
            l = plBitReversedPointers[k];
            if (k < l) {
                swap(pDataReal, k, l);
                swap(pDataImag, k, l);
            }
        }

    }

    public static float[] computeMagnitudeSpectrum(int type, float[] array) {
        int n = array.length;
        int nSampleSize = array.length;
        // Stage count as the floor of log2(n), for example 10 for 1024.
        int m = (int) (Math.log(array.length) / Math.log(2.0));
        float[] pInputArray = newFloatArray(nSampleSize);
        float[] pdCosTable = newThreeQuarterFloatArray(n);
        int[] plBitReversedPointers = newIntArray(nSampleSize);
        float[] pWindow = newFloatArray(nSampleSize);
        int fftLen = nSampleSize / 2;
        float[] magnitudeSpectrum = newFloatArray(fftLen);
        float averageMag;

        // The copy keeps mean removal and windowing from changing the caller's array.
        float[] pInputBuffer = Arrays.copyOfRange(array, 0, array.length);

        // Remove DC if specified
        if ((type == 1024) || (type == 1025)) {
            double sum = 0;
            for (float value : pInputBuffer) {
                sum += value;
            }
            int length = pInputBuffer.length;
            averageMag = (float) (sum / length);
            for (int i = 0; i < pInputBuffer.length; i++) {
                pInputBuffer[i] -= averageMag;
            }
        }

        initTwiddleTables(pdCosTable, plBitReversedPointers, n);

        fillWindow(pWindow, SLWindow_t.SIGLIB_HANNING, n);

        multiplyArrays(pInputBuffer, pInputBuffer, pWindow, nSampleSize);

        // pInputArray is newly zero-filled and serves as the imaginary part.
        fftCore(pInputBuffer, pInputArray, pdCosTable, plBitReversedPointers, n, m);

        int N = n >> 1;
        for (int i = 0; i < n / 2; i++) {
            // Dividing by N = n/2 and then doubling gives 4|X|/n. For n = 1024, each magnitude is
            // divided by 256.
            magnitudeSpectrum[i] = (float) Math.sqrt(pInputBuffer[i] * pInputBuffer[i] + pInputArray[i] * pInputArray[i]);
            magnitudeSpectrum[i] = magnitudeSpectrum[i] / N;
            magnitudeSpectrum[i] = magnitudeSpectrum[i] * 2;
        }

        return magnitudeSpectrum;
    }
}
