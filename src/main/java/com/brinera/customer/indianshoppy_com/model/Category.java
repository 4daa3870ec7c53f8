/*
 * Holds a category's id, name and image as public strings set by the constructor.
 */
package com.brinera.customer.indianshoppy_com.model;

public class Category {

    public String id;
    public String name;
    public String image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
