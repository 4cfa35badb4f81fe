// Stand-in for the app store's billing helper: the inventory, which holds no purchase.
package com.melsatro.MajorasMaskClockWidget.util;

/**
 * Empty, unlike the real inventory's purchase and SKU lookups.
 */
public class Inventory {
}
