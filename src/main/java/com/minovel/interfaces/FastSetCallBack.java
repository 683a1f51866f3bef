/*
 * Callbacks for seek movement and seek stop, each with an int selector and a float temperature.
 */
package com.minovel.interfaces;

public interface FastSetCallBack {
    public void onSeekChange(int whitch, float temp);

    public void onSeekStop(int whitch, float temp);
}
