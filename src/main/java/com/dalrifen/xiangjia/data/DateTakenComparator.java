/*
 * Orders photos by the text form of their date taken, descending and ignoring case; the arguments
 * are swapped so that, for example, "30" sorts before "20".
 */
package com.dalrifen.xiangjia.data;

import com.dalrifen.xiangjia.model.Photo;

import java.util.Comparator;

class DateTakenComparator implements Comparator {
    final AlbumAllPhotoLoader loader;
    DateTakenComparator(AlbumAllPhotoLoader albumallphotoloader) {
        loader = albumallphotoloader;
    }
    @Override
    public int compare(Object obj, Object obj1) {
        return compareDateTaken((Photo)obj, (Photo)obj1);
    }
    
    public int compareDateTaken(Photo photo, Photo photo1) {
        return String.valueOf(photo1.getDateTaken()).compareToIgnoreCase(String.valueOf(photo.getDateTaken()));
    }
}
