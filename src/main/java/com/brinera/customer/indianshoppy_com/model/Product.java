/*
 * Plain holder for four product strings; ProductDetailsFragment rebuilds one from JSON and reads
 * its id, image and name.
 */
package com.brinera.customer.indianshoppy_com.model;

public class Product {

    public String id;
    public String image;
    public String sku;
    public String name;

    public Product(String id, String image, String sku, String name) {
        this.id = id;
        this.image = image;
        this.sku = sku;
        this.name = name;
    }
}
