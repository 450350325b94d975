package com.zenravel.mbv_commerce_plugin.entity;

/**
 * One order as its detail page shows it. The server answers with the same order object as in the
 * order list, here always with its "line_items", "customer_profile" and "restaurant".
 */
public class OrderDetail extends Order {
}
