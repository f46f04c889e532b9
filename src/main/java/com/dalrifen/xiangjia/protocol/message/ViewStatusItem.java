/*
 * Pairs one photo id with its favourite value; SetViewStatusRequest sends an array of these.
 */
package com.dalrifen.xiangjia.protocol.message;

/** favorite: 1 favourite, -1 not, 0 browsed only. */
public class ViewStatusItem extends ProtoMessage {
    public String photoId;
    public int favorite;
}
