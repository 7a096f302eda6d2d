package app.messages;

/**
 * One recado row of the server list. The constructor takes the row's values in the order
 * MainActivity reads them; the list shows name, date and text, or a play button when REC_LINK
 * holds the uploaded audio's address.
 */
public class RecentMessage {
    public String name;
    public String date;
    public String message;
    /**
     * REC_LINK; empty for a text-only recado.
     */
    public String audioUrl;

    public RecentMessage(String id, String name, String city, String state, String description, String audio, String status, String date, String ip, String extId, String tipo, String sitId, String link) {
        this.name = name;
        this.date = date;
        this.message = description;
        this.audioUrl = link;
    }
}
