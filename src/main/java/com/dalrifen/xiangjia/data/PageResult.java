/*
 * Package-private holder with no logic; items stays null until someone assigns it.
 */
package com.dalrifen.xiangjia.data;

import java.util.ArrayList;

/**
 * A page of the source as the loader thread hands it over: the source version and size it was
 * read at, its first index, how many items to read and, once read, the items.
 */
class PageResult
{
    long token;
    int size;
    int start;
    int count;
    ArrayList items;
}
