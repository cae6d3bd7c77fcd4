/*
 * Downloads an image from a URL off the main thread and shows it in the given ImageView.
 * doInBackground rewrites the URL's size marker, fetches the stream and decodes it into the bitmap
 * field; onPostExecute, on the main thread, then sets that bitmap on the view. An IOException
 * leaves the bitmap null, so the view is left as it was.
 */
package com.teldelin.parentapp.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetAppIconFromURL extends android.os.AsyncTask<String, String, String> {

    private static final String TAG = GetAppIconFromURL.class.getSimpleName();
    private Bitmap bitmap;
    private ImageView imageView;
    private int size;

    public GetAppIconFromURL(ImageView imageView, int size) {
        this.imageView = imageView;
        this.size = size;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... args) {
        // Only the first argument is used, as the URL.
        String url = args[0];

        url = changeIconSize(url);

        HttpURLConnection connection = null;
        try {

            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // The stream is closed in finally whatever decodeStream returns.
            try {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }

        } catch (IOException e) {
            // ignore

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    protected void onPostExecute(String file_url) {

        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * change icon size from the "=w32" size to the given size
     * @param url icon URL, expected to contain "=w32"
     * @return  url with given size, or the url unchanged if it has no "=w32" or size is 0
     */
    private String changeIconSize(String url) {
        // Everything from "=w32" on is dropped and replaced by "=w" plus the size; with size 64, a
        // URL ending "icon=w32-h32" ends "icon=w64".
        if (url.contains("=w32") && size != 0) {
            int pos = url.indexOf("=w32");
            String prefixURL = url.substring(0, pos);
            return prefixURL + "=w" + String.valueOf(size);
        } else {
            return url;
        }
    }
}
