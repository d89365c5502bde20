/*
 * Callback interface with a single no-argument, no-result method.
 */
package com.ralritix.medicine.zoom;

public interface OnImageTouchedListener {
    public void onImageTouched();
}
