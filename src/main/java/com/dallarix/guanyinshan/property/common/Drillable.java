/*
 * Lets a drill target build its launch Intent from an item ID.
 */
package com.dallarix.guanyinshan.property.common;

import android.content.Intent;

public interface Drillable {
    Intent makeDrillIntent(String id);
}
