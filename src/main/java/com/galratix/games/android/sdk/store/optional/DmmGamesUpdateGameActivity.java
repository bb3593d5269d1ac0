/*
 * onCreate starts the update-info request on the activity's executor, then submits a second task
 * to the same executor. That task waits on the request's Future, takes the response body and hands
 * it to show on the UI thread. show fills the title and detail and enables the download button
 * only when a download URL exists; otherwise it sets the failure text as the title. The button
 * stays disabled until then, so no click can happen before the URL is known.
 */
package com.galratix.games.android.sdk.store.optional;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.galratix.games.android.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logging.Logger;

import store.api.UpdateInfoApi;
import store.api.UpdateInfoResponse;

/**
 * The optional menu's update screen: shows what the store API gives as the update of the app
 * (extra bundleAppId) and opens its download in the browser.
 */
public class DmmGamesUpdateGameActivity extends Activity {
    /** Read by the optional menu to probe for this class; not a constant, so the read is not inlined. */
    public static int marker = 1;

    /**
     * A cached pool adds threads as needed, so the task blocked on future.get does not stop the
     * request from running.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private TextView title;
    private TextView detail;
    private Button download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_game);
        title = findViewById(R.id.update_title);
        detail = findViewById(R.id.update_detail);
        download = findViewById(R.id.update_download);
        download.setEnabled(false);

        final Future<UpdateInfoApi.UpdateInfoApiResponse> future =
                new UpdateInfoApi.UpdateInfoRequest(getIntent().getStringExtra("bundleAppId")).execute(executor);
        executor.submit(() -> {
            UpdateInfoResponse.UpdateInfo info = null;
            // Any failure here, whether the request failed or get was interrupted, is logged and
            // leaves info null, so show reports failure.
            try {
                UpdateInfoResponse response = future.get().getUpdateInfoResponse();
                info = response == null ? null : response.getBody();
            } catch (Exception e) {
                e.printStackTrace(Logger.err());
            }
            // Copied into a final local because info is reassigned above and a lambda can capture
            // only effectively final variables.
            final UpdateInfoResponse.UpdateInfo shown = info;
            runOnUiThread(() -> show(shown));
        });
    }

    private void show(final UpdateInfoResponse.UpdateInfo info) {
        // A body without a download URL also counts as a failure, since the button would have
        // nothing to open.
        if (info == null || info.getDownloadUrl() == null) {
            title.setText(R.string.update_info_failed);
            return;
        }
        title.setText(info.getAppTitle());
        // Fills the update_detail format with the version name and the file size as the API gives
        // them.
        detail.setText(getString(R.string.update_detail, info.getAppVersionName(), info.getFileSize()));
        download.setEnabled(true);
        // Hands the URL to whatever activity handles ACTION_VIEW for it; startActivity throws
        // ActivityNotFoundException if none does.
        download.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl()))));
    }
}
