/*
 * Checks that Md5Util.getFileMd5 reads a file by its path and returns the digest as 32 lowercase
 * hex digits, for a three-byte file and for an empty one.
 */
package com.dalrifen.xiangjia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class Md5UtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void digestOfFileContentInLowercaseHex() throws Exception {
        File f = tmp.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("US-ASCII"));
        // Closed before hashing so that all three bytes are on disk.
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getFileMd5(f.getPath()));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.getFileMd5(tmp.newFile("empty").getPath()));
    }
}
