package com.evverix.Bicycle_Client.imgcrop;

import android.os.Environment;

/** Fixed places the crop screen reads and writes. */
public class Constants {
    /** File the camera writes its photo to before it is cropped. */
    public static final String PHOTONAME = Environment.getExternalStorageDirectory().getPath() + "/bicycle_photo.jpg";
    /** Image store the cropped photos are uploaded to; a stored key is read back at this base + key. */
    public static String imageStore() {
        return System.getProperty("bike.imagestore", "http://127.0.0.1:8686/");
    }
}
