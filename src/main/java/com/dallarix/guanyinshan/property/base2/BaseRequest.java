package com.dallarix.guanyinshan.property.base2;

import com.android.a.s;

/**
 * Declares no members, so it behaves exactly like its superclass.
 */
public class BaseRequest extends s {
}
