/*
 * Lets page scripts read app assets. MainActivity registers an instance as "Android", so
 * JavaScript calling getFileContents gets the named asset as one string. The asset is opened
 * through the application context that MainActivity stores in onCreate.
 */
package app.ralrarix.ultra.lyricslk.activities;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JavaScriptInterface {
    @JavascriptInterface
    public String getFileContents(String url) {
        return readAssetsContent(MainActivity.getContext(), url);
    }

    public String readAssetsContent(Context context, String fileName) {
        BufferedReader br = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream inputStream = context.getAssets().open(fileName);
            br = new BufferedReader(new InputStreamReader(inputStream));

            String str;
            boolean isFirst = true;

            // Lines are joined with a single newline and none after the last, so a trailing
            // newline is dropped and an empty file gives "". The finally block closes the reader
            // before this value is returned. An open or read error is logged, and the method then
            // returns null.
            while ((str = br.readLine()) != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }

            return buf.toString();
        } catch (IOException e) {
            Log.e("error", "Error opening asset " + fileName);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("error", "Error closing asset " + fileName);
                }
            }
        }
        return null;
    }
}
