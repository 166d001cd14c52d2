/*
 * Serializable pair of a name, empty by default, and a list of serializable items that stays null
 * until setItems is called.
 */
package com.belriro.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * List with name string and an array object.
 */
public class NamedList implements Serializable {
    private String name = "";
    private List<? extends Serializable> items;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<? extends Serializable> getItems() {
        return items;
    }

    /**
     * Keeps the given list reference; Java serialization also needs that list object itself to be
     * serializable.
     */
    public void setItems(List<? extends Serializable> lst) {
        this.items = lst;
    }

}
