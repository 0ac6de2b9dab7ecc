package com.melreria.melreria.eventbus_event

/**
 * Event that indicates that one or more categories were created or changed (e-.g. due to a sync)
 */
class CategoryChanged
