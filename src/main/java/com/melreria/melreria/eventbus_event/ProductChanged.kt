package com.melreria.melreria.eventbus_event

/**
 * Event that indicates that one or more products were created or changed (e-.g. due to a sync)
 */
class ProductChanged
