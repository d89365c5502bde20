package sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's one-key share panel, which no package registry serves: show() opens
 * Android's share sheet (an ACTION_SEND chooser) with the title, text and link that were set.
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // The image and the site fields only serve the panel's own platforms.
    public void setImageUrl(String imageUrl) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.contains(url) ? text : text + " " + url);
        context.startActivity(Intent.createChooser(send, title));
    }
}
