/*
 * Groups small fixed values into nested interfaces: view layout codes, a bundle key, shop-for
 * labels and item-type numbers, plus a coin value factor.
 */
package com.syvodor.constants;

public class Constants {

    public static final float SYVODOR_COIN_VALUE_FACTOR = 0.15f;


    public interface VIEW_SWITCH_TYPE {
        /**
         * Declared as byte, so comparing these with int values widens them automatically.
         */
        public final byte SMALL_LIST = 0;
        public final byte ITEM_SINGLE = 1;
        public final byte GRID_VIEW = 2;
    }

    public interface BUNDLE_KEYS {
        String URL = "URL";
    }

    // SHOP FOR
    public interface LOOK_FOR {
        public final String WOMEN = "Women";
        public final String MEN = "Men";
        public final String ATTRIBUTE = "For";
    }

    public interface ITEM_TYPES {
        public final int PRODUCT = 1;
        public final int COLLECTION = 2;
        public final int LOOK = 3;

    }



}
