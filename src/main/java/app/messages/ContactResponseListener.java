/*
 * Runs when the contact request gets any reply. It empties four of MainActivity's contact fields
 * and shows a short confirmation. The reply body is never read, so any answer counts as success.
 */
package app.messages;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

/**
 * The contact message reached the server: clear the form and tell the user.
 */
public final class ContactResponseListener implements Response.Listener<String> {
    public final MainActivity activity;

    public ContactResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        activity.contactNameEdit.setText("");
        activity.contactEmailEdit.setText("");
        activity.contactPhoneEdit.setText("");
        activity.contactMessageEdit.setText("");
        // The bar is anchored to the activity's root content view, so it shows whichever section
        // is on screen.
        Snackbar.make(activity.findViewById(android.R.id.content), "Mensagem enviada com sucesso!", Snackbar.LENGTH_SHORT).show();
    }
}
