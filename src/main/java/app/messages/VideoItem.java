package app.messages;

/**
 * One video of a gallery category; url is the page PlayerVideoYoutube opens.
 */
public class VideoItem {
    public String title;
    public String thumbnailUrl;
    public String url;

    public VideoItem(String title, String thumbnailUrl, String url) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
    }
}
