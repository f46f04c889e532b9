/*
 * Turns a content-dirty notice into an update request on the adapter's change target, and drops it
 * while that target is null.
 */
package com.dalrifen.xiangjia.data;


class ChangeListener
    implements ContentListener
{

    @Override
    public void onContentDirty()
    {
        if (owner.changeListener != null)
        {
            owner.changeListener.requestUpdate();
        }
    }

    final ItemAdapter owner;

    ChangeListener(ItemAdapter itemadapter)
    {
        super();
        owner = itemadapter;
    }
}
