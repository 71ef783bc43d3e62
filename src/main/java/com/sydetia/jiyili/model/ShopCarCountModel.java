/*
 * Wraps one int, the number of items in the shopping cart, which reads 0 until set.
 */
package com.sydetia.jiyili.model;

/**
 * 购物车商品数
 */
public class ShopCarCountModel extends BaseModel {

    private int cartCount;

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }
}
