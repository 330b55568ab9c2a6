/*
 * Callback that receives the wheel together with its value before and after a change.
 */
package com.galtedex.dianxin.address.select;

public interface OnWheelChangedListener {
void onChanged(WheelView wheel, int oldValue, int newValue);
}
