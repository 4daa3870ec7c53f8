/*
 * Plain holder for three string values, all assigned together by its single constructor with no
 * parsing or checks.
 */
package com.brinera.customer.indianshoppy_com.model;

public class Meta {
    public String is_active;
    public String primary_color;
    public String secondary_color;

    public Meta(String is_active, String primary_color, String secondary_color) {
        this.is_active = is_active;
        this.primary_color = primary_color;
        this.secondary_color = secondary_color;
    }
}
