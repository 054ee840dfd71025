/*
 * Plain data holder pairing a position with an item kind and an index; only the four-argument
 * constructor also sets a name, which otherwise stays null.
 */
package com.elrotro.mgarden.book;

import com.badlogic.gdx.math.Vector2;

public class BookItem {
    Vector2 position;

    ItemKind kind;
    int index;
    String name;


    public BookItem(Vector2 position, ItemKind kind, int index) {
        this.position = position;
        this.kind = kind;
        this.index = index;
    }

    public BookItem(Vector2 position, ItemKind kind, String name, int index) {
        this.position = position;
        this.kind = kind;
        this.name = name;
        this.index = index;
    }


    enum ItemKind {
        exercises,//复习
        course,//课程
        table;//总表
    }
}
