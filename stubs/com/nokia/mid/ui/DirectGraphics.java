/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no package registry
 * serves. Only what this game calls: drawing an image, flipped left to right on request.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
