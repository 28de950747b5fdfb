// Stand-in for the packer's runtime (com.ali.fixHelper): the real one binds the bodies of the native
// methods that the packer hid. This stand-in registers nothing; the methods the app runs through were written in Java.
package com.ali;

public class fixHelper {
    public static void fixfunc(int[] ids) {
    }
}
