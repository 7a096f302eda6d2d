package br.com.dormelin;

import android.view.View;

/**
 * Focus on the recado form's phone field. The phone is optional (sending needs name, city and
 * state only), so unlike its neighbours an empty field is not marked.
 */
public final class RecadoPhoneFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
    }
}
