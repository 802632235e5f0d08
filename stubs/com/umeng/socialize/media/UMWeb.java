// Stand-in for the share service: a web link to share, with title and description
// (the thumbnail is accepted but not carried: the share chooser shares text only).
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title = "";
    private String description = "";

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) { this.title = title; }
    public void setThumb(UMImage thumb) { }
    public void setDescription(String description) { this.description = description; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
