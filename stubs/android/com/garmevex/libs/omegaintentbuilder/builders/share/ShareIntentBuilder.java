/*
 * Stand-in for OmegaIntentBuilder's ShareIntentBuilder: downloads the files' URLs with OkHttp into the app's
 * cache and shares them through the FileProvider whose paths are res/xml/omega_file_paths.xml.
 */
package com.garmevex.libs.omegaintentbuilder.builders.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.garmevex.libs.omegaintentbuilder.downloader.DownloadCallback;
import com.garmevex.libs.omegaintentbuilder.handlers.ContextIntentHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareIntentBuilder {
    private final Context context;
    private final List<String> filesUrls = new ArrayList<>();
    private String subject = "";
    private String text = "";

    public ShareIntentBuilder(Context context) {
        this.context = context;
    }

    public ShareIntentBuilder subject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareIntentBuilder text(String text) {
        this.text = text;
        return this;
    }

    public ShareIntentBuilder filesUrls(List<String> urls) {
        filesUrls.addAll(urls);
        return this;
    }

    public void download(final DownloadCallback callback) {
        final File dir = new File(context.getCacheDir(), "omega");
        dir.mkdirs();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = new ArrayList<>();
                OkHttpClient client = new OkHttpClient();
                for (int i = 0; i < filesUrls.size(); i++) {
                    String url = filesUrls.get(i);
                    File file = new File(dir, i + "_" + Uri.parse(url).getLastPathSegment());
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                         OutputStream out = new FileOutputStream(file)) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        out.write(response.body().bytes());
                        uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".omegaintentbuilder.fileprovider", file));
                    } catch (Exception e) {
                        Log.v("omega", "Download of " + url + " failed: " + e);
                    }
                }

                final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                        .setType("image/*")
                        .putExtra(Intent.EXTRA_SUBJECT, subject)
                        .putExtra(Intent.EXTRA_TEXT, text)
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloaded(uris.size() == filesUrls.size(), new ContextIntentHandler(context, intent));
                    }
                });
            }
        }).start();
    }
}
