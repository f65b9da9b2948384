/*
 * Holds one sticker's image URL, set once at construction.
 */
package com.gardatix.rosephotoframes;

public class StickerImage {
    String imageUrl;

    public StickerImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
