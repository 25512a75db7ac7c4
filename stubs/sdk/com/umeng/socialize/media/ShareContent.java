// Stand-in for the Umeng social share SDK (not served by any registry): content for one platform.
package com.umeng.socialize.media;

/** a sets the text, e the text with its link, b the link. */
public abstract class ShareContent {
    String text;
    String textWithLink;
    String targetUrl;

    public void a(String shareText) {
        text = shareText;
    }

    public void e(String shareTextWithLink) {
        textWithLink = shareTextWithLink;
    }

    public void b(String url) {
        targetUrl = url;
    }
}
