package com.gu.boxingtimerpro.model;

/**
 * A music file of the device; select marks a row of the external music list.
 */
public class AudioInfo {

    public String name = "";
    public String full_path = "";
    public boolean select = false;
}
