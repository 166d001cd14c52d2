/*
 * Stores one Content show passed to the constructor in a private field.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

public class ShowHolder {
    private Content show;

    public ShowHolder(Content show) {
        this.show = show;
    }
}
