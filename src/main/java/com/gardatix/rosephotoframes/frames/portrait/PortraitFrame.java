/*
 * Holds one frame's numeric id plus its full-size and thumbnail image URLs.
 */
package com.gardatix.rosephotoframes.frames.portrait;

public class PortraitFrame {

    public int id;
    public String imageUrl;
    public String thumbnailUrl;
}
