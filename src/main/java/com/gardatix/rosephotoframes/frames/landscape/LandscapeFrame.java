/*
 * Holds one landscape frame's id, thumbnail and full image address.
 */
package com.gardatix.rosephotoframes.frames.landscape;

public class LandscapeFrame
{
    public int id;
    public String thumbnail;
    public String image;
}
