/*
 * Lets the Lua side of a Cocos2d-x game share an image kept in the app's internal files directory.
 * shareFiles runs on the UI thread and copies the named file into the external files directory,
 * using getImageContentUri on Android N and later or getImageUri on older systems. It then opens a
 * send chooser with the resulting URI. The copy decodes the file as a bitmap and re-encodes it as
 * PNG, so only decodable images give a URI. Each shareFiles call later answers its Lua handle once
 * through shareCallBack, on the GL thread.
 */
package com.vallavel.line.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vallavel.line.Origin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Share {

    public static void shareFiles(final int luaShareFunc, final String fileName, final String shareText) {
        Origin.currInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fallback toast text, kept only if re-encoding shareText throws; otherwise the
                // UTF-8 round trip leaves the text as given.
                String content = "分享";
                try {
                    content = new String(shareText.getBytes("utf-8"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Toast.makeText(Origin.currInstance, content, Toast.LENGTH_SHORT).show();
                Intent shareIntent = new Intent();
                ArrayList<Uri> files = new ArrayList<Uri>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.add(getImageContentUri(Origin.currInstance, fileName));
                } else {
                    files.add(getImageUri(Origin.currInstance, fileName));
                }
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/png");
                // The grant flags let the receiving app open the content URI without holding
                // storage permission itself.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                Origin.currInstance.startActivity(Intent.createChooser(shareIntent, "Share"));
                // The callback always reports 1, one second after the chooser is launched; it
                // neither waits for nor reflects what the user picks.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareCallBack(luaShareFunc, 1);
                    }
                }, 1000);
            }
        });
    }

    /**
     * viewName is the resource name and value the resource type, for example "layout"; 0 comes
     * back both when no such resource exists and when the lookup throws.
     */
    public static int getViewtId(Context context,String value, String viewName) {
        try {
            return context.getResources().getIdentifier(viewName, value, context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static Uri getImageUri(Context context, String filename) {
        FileOutputStream out = null;
        FileInputStream inputStream = null;
        Uri uri = null;
        try {
            // The destination is created, with any missing parent folders, before the source is
            // checked; when the source is missing it stays empty and null is returned.
            File externalFile = new File(context.getExternalFilesDir(null), filename);
            File internalFile = new File(context.getFilesDir(),filename);
            if (!externalFile.exists()) {
                externalFile.getParentFile().mkdirs();
                externalFile.createNewFile();
            }
            if (internalFile.exists()) {
                out = new FileOutputStream(externalFile);
                inputStream = new FileInputStream(internalFile);
                // A source that is not an image decodes to null and yields a null result; PNG is
                // lossless, so the quality value 90 does not change the output.
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                if (bmp != null) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    uri = Uri.fromFile(externalFile);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Same copy as getImageUri, but returns a content URI, or null when the file is missing or not a
     * picture.
     */
    public static Uri getImageContentUri(Context context, String filename) {
        FileOutputStream out = null;
        FileInputStream inputStream = null;
        File externalFile = null;
        Bitmap bmp = null;
        try {
            externalFile = new File(context.getExternalFilesDir(null), filename);
            File internalFile = new File(context.getFilesDir(),filename);
            if (!externalFile.exists()) {
                externalFile.getParentFile().mkdirs();
                externalFile.createNewFile();
            }
            out = new FileOutputStream(externalFile);
            // The source is opened without an existence check; a missing file throws
            // FileNotFoundException, which is caught and leaves bmp null, so the method returns
            // null.
            inputStream = new FileInputStream(internalFile);
            bmp = BitmapFactory.decodeStream(inputStream);
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bmp == null) {
            return null;
        }
        // The authority is the package name plus ".fileProvider", which must match a provider
        // declared in the manifest whose paths cover the external files directory; FileProvider
        // throws IllegalArgumentException otherwise.
        Uri uri = FileProvider.getUriForFile(Origin.currInstance.getApplicationContext(), Origin.currInstance.getApplicationContext().getPackageName() + ".fileProvider", externalFile);
        if (uri != null) {
            return uri;
        }
        String filePath = externalFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{android.provider.MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no MediaStore row, a new row is inserted for the path and its URI returned;
            // ContentResolver.insert can itself return null.
            if (externalFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * result is sent as its decimal string, so 1 arrives in Lua as "1"; the handle is released
     * right after and must not be called again.
     */
    public static void shareCallBack(final int luaShareFunc, final int result) {
        Origin.currInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShareFunc, "" + result);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaShareFunc);
            }
        });
    }
}
