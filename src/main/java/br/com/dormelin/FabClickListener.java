package br.com.dormelin;

import android.view.View;

/**
 * The drawer template's floating button. It takes nothing from the screen and has no job of its
 * own here, so a tap does nothing.
 */
public final class FabClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
