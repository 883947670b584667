/*
 * Two int lookups: a position plus an item gives an item type, and an item type gives a layout id.
 */
package com.evverix.Bicycle_Client.adapter;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
