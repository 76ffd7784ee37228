/*
 * An empty subclass of Volley's VolleyError that adds no fields or behavior.
 */
package com.dallarix.guanyinshan.property.base2;

import com.android.volley.VolleyError;

public class BaseRequest extends VolleyError {
}
