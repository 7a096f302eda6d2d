/*
 * Sends the contact form's five values as a Volley POST. The constructor stores them, and Volley
 * calls getParams to build the request body, so each value goes out under its form field name.
 */
package app.messages;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Form post of the "fale conosco" message.
 */
public final class ContactRequest extends StringRequest {
    public final String name;
    public final String email;
    public final String phone;
    public final String subject;
    public final String message;

    public ContactRequest(String url, ContactResponseListener listener, ContactErrorListener errorListener, String name, String email, String phone, String subject, String message) {
        super(Method.POST, url, listener, errorListener);
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.subject = subject;
        this.message = message;
    }

    /**
     * Volley reads this when it builds the POST body. A new map is made on each call, so later
     * calls all give the same five entries.
     */
    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("nome", name);
        params.put("email", email);
        params.put("telefone", phone);
        params.put("assunto", subject);
        params.put("mensagem", message);
        return params;
    }
}
