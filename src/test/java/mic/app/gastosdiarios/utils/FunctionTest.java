/*
 * Checks how Function.formatDouble renders -6785.99 under each combination of the decimals,
 * format, symbol and gravity preferences.
 */
package mic.app.gastosdiarios.utils;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

    private final Function func = new Function(RuntimeEnvironment.getApplication());

    private String format(String decimals, int format, int symbol, int gravity) {
        SharedPreferences.Editor edit = func.getSharedPreferences().edit();
        edit.putString("decimals", decimals).putInt("format", format).putInt("symbol", symbol)
                .putInt("gravity", gravity).apply();
        return func.formatDouble(-6785.99);
    }

    @Test
    public void amountShowsAsTheFormatSettingsSay() {
        assertEquals("-6,785.99", format("si", 0, 0, 0));
        assertEquals("-6.785,99", format("si", 1, 0, 0));
        // With decimals set to "no" the value is rounded, so .99 carries to 6,786.
        assertEquals("-6,786", format("no", 0, 0, 0));
        assertEquals("-$ 6,785.99", format("si", 0, 1, 0));
        // Symbol 2 with gravity 1 places " €" after the number, while symbol 1 with gravity 0
        // places "$ " after the minus sign.
        assertEquals("-6.785,99 €", format("si", 1, 2, 1));
    }
}
