package com.torraro.retail.models;

/**
 * One page of the news pager: an image url, a YouTube id (isVideo) or a Vimeo file (isVimeo).
 */
public class NewsMessageViewPagerModel {
    public String url;
    public boolean isVimeo;
    public boolean isVideo;
}
