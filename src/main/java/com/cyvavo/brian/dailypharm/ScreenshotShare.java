package com.cyvavo.brian.dailypharm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a screenshot of a view, saves it as a PNG in the app's files folder and shares it through
 * the FileProvider declared in the manifest.
 */
public class ScreenshotShare {

    // The file written by the last saveBitmap, which shareImage sends
    private static File savedImage;

    // returns a bitmap of the view as it is drawn
    public static Bitmap takeScreenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // saves the bitmap as <name>.png in the app's own storage
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        savedImage = new File(context.getFilesDir(), name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(savedImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e("ScreenshotShare", "Could not save the screenshot", e);
        }
    }

    // lets the user choose an app to send the saved image to
    public static void shareImage(Context context) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", savedImage);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
