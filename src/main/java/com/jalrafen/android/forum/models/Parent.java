package com.jalrafen.android.forum.models;

import java.io.Serializable;

/** The post another post belongs to (an answer's question), by id and type. */
public class Parent implements Serializable {
    public String id;
    public String type;

    public Parent() {
    }

    public Parent(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
