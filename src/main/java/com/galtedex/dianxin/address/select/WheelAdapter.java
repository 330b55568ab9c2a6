package com.galtedex.dianxin.address.select;

/**
 * Переходник для хранения отображаемых данных.
 */
public interface WheelAdapter {

/**
 * Получаем элемент списка
 * @param index позиция элемента, который вы хотите получить
 * @return значение элемента
 */
String getItem(int index);

/**
 * Получим число элементов
 * @return количество элементов
 */
int getItemsCount();
/**
 * Returns an id for the item at index, alongside the display text from getItem.
 */
String getCurrentId(int index);
int getMaximumLength();
}
