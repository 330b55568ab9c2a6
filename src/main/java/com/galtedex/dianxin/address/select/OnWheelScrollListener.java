package com.galtedex.dianxin.address.select;

/**
 * Interface for listener that will be invoked when wheel scrolling starts and finishes.
 */
public interface OnWheelScrollListener {
/**
 * Прокрутка запущена
 * 
 * @param wheel
 *            пролистываемая метка
 */
void onScrollingStarted(WheelView wheel);

/**
 * Прокрутка закончена
 * 
 * @param wheel
 *            пролистываемая метка
 */
void onScrollingFinished(WheelView wheel);

}
