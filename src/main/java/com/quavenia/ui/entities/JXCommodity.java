/*
 * Plain holder of the goods card fields. JXInitActivity shows title, content and url as text and
 * loads imgUrl into the card's image.
 */
package com.quavenia.ui.entities;

/**
 * The goods card shown at the top of the chat.
 */
public class JXCommodity {
    private String title;
    private String content;
    /**
     * When this is null, JXInitActivity skips loading and leaves the image view as it is.
     */
    private String imgUrl;
    private String url;
    private String merchantId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
