package com.gardatix.rosephotoframes;

/**
 * One sticker category from the stickers API: its id, title and image URL. getName() and
 * getTitle() both give the title.
 */
public class StickerCategory {
    private final String id;
    private final String title;
    private final String image;

    /**
     * Nothing is checked, so any of the three may be null. The fields never change after this.
     */
    public StickerCategory(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
