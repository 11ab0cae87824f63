/*
 * Lets the user pick a video, checks that it holds an audio track, and copies that track into a
 * new MPEG-4 file in the public Downloads folder. The select button first runs
 * checkStoragePermissions. That call either opens the picker at once or leaves it to
 * onRequestPermissionsResult. onActivityResult turns the picked URI into a file path and sets
 * inputPath and outputPath, which the extract button later hands to runExtraction on a worker
 * thread. extractAudio copies samples through MediaMuxer on that thread, while updateProgress and
 * runExtraction post button text and toasts back to the main looper. durationNs and progressTimeNs
 * are written by the worker and read inside those posted runnables.
 */
package com.renvelor.audiorecorder.app.converter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import b1.f_2;
import b1.g_2;
import b1.h_2;
import b1.k_2;
import b1.l_2;

import com.renvelor.audiorecorder.R;

import util.FileNameUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import m1.a_2;

/**
 * Handles clicks for the back, select and extract buttons itself; onCreate registers this one
 * listener on all three and onClick tells them apart by view id.
 */
public class AudioConverterActivity extends Activity implements View.OnClickListener {
    private FrameLayout adContainer;
    private h_2 bannerAdView;
    private a_2 interstitialAd;
    private ImageButton backButton = null;

    /**
     * Used only for the two-permission request made on API 28 and lower.
     */
    private String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Permission codes reach onRequestPermissionsResult, while the picker's 1000 reaches
     * onActivityResult, so the shared value does not collide.
     */
    private final int storagePermissionRequestCode = 1000;
    private final int singlePermissionRequestCode = 2000;
    /**
     * Set by each extract click and cleared by back or onDestroy after they interrupt it; a new
     * click replaces the reference without touching an older thread.
     */
    protected Thread extractorThread = null;
    private final String mp3Extension = ".mp3";
    private final String m4aExtension = ".m4a";
    private Button selectButton;
    private TextView filePathText, convertPathText;
    private Button extractButton;
    /**
     * inputPath is set only after a pick passes hasAudioTrack, and outputPath is derived from it
     * in the same onActivityResult call.
     */
    private String inputPath, outputPath;

    // For tracking extraction progress
    private long durationNs = 0;
    /**
     * Holds the presentationTimeUs of the last copied sample; the worker writes it and
     * updateProgress's runnable reads it on the main thread.
     */
    private long progressTimeNs = 0;

    /**
     * SINGLE_TOP reuses this activity when it is already on top of the task instead of starting a
     * second copy.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AudioConverterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Returns true only when the needed permissions are already granted. Otherwise it issues the
     * request and returns false, so the picker is opened later from onRequestPermissionsResult.
     * Above API 28 only read is requested under 2000; at 28 and below both are requested under
     * 1000. An exception is logged and yields false.
     */
    private boolean checkStoragePermissions() {
        try {
            // Kiểm tra nếu phiên bản Android lớn hơn API 28 (Android 9 Pie)
            if (android.os.Build.VERSION.SDK_INT > 28) {
                // Kiểm tra quyền READ_EXTERNAL_STORAGE
                if (ContextCompat.checkSelfPermission(
                        this,
                        "android.permission.READ_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED) {
                    // Yêu cầu quyền READ_EXTERNAL_STORAGE nếu chưa được cấp
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, singlePermissionRequestCode);
                } else {
                    return true; // Quyền đã được cấp
                }
            } else {
                // Kiểm tra quyền READ_EXTERNAL_STORAGE và WRITE_EXTERNAL_STORAGE
                if (ContextCompat.checkSelfPermission(
                        this,
                        "android.permission.READ_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        this,
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED) {
                    // Yêu cầu cả quyền READ_EXTERNAL_STORAGE và WRITE_EXTERNAL_STORAGE nếu chưa được cấp
                    ActivityCompat.requestPermissions(this, storagePermissions, storagePermissionRequestCode);
                } else {
                    return true; // Quyền đã được cấp
                }
            }
        } catch (Exception e) {
            // Ghi log lỗi nếu có ngoại lệ xảy ra
            Log.d("AudioConverterActivity", e.getMessage());
        }
        return false; // Quyền chưa được cấp
    }


    /**
     * Opens this app's details screen in system settings after a denied request; a failure to
     * start it is swallowed.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread from runExtraction's success post, so the interstitial load starts
     * only after a copy finished without an exception.
     */
    private void onExtractionComplete() {
        loadInterstitialAd();
    }

    /**
     * The chosen item comes back to onActivityResult under request code 1000.
     */
    private void openVideoPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, 1000);
    }


    /**
     * Selects the first track whose MIME starts with "audio/" and registers its format with the
     * muxer. It then copies each sample with its time and flags until readSampleData reports end
     * of stream or the thread is interrupted. A cancel still stops the muxer before it throws
     * InterruptedIOException.
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    private void extractAudio(String path, String output) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            int numTracks = extractor.getTrackCount();

            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // With only one track ever selected, this holds at most one entry, from extractor
            // track index to muxer track index.
            HashMap<Integer, Integer> indexMap = new HashMap<>(numTracks);

            int maxBufSize = -1;
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (!mime.startsWith("audio/")) {
                    continue;
                }
                extractor.selectTrack(i);
                int dstIndex = muxer.addTrack(format);
                indexMap.put(i, dstIndex);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    if (newSize > -1) {
                        maxBufSize = newSize;
                    }
                }
                // Stops at the first audio track, so a file with several audio tracks yields only
                // the first.
                break;
            }

            // Fall back to 1 MB when the audio track reports no usable input size
            if (maxBufSize < 0) {
                maxBufSize = 1024 * 1024;
            }
            //Extract duration
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // A file without duration metadata leaves durationNs at 0, so no percentage is shown.
            durationNs = time == null ? 0 : TimeUnit.MICROSECONDS.toNanos(Long.parseLong(time));

            // Sized to the largest sample the track reports, or to the 1 MB fallback, so each
            // readSampleData call fits in one buffer.
            ByteBuffer buffer = ByteBuffer.allocate(maxBufSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // MediaMuxer needs every addTrack before start and start before any writeSampleData.
            muxer.start();
            // Back and onDestroy interrupt this thread, which ends the copy early.
            while (!Thread.currentThread().isInterrupted()) {
                // readSampleData writes at this offset, and the muxer reads from it, so it is
                // reset to 0 for every sample.
                bufferInfo.offset = 0;
                bufferInfo.size = extractor.readSampleData(buffer, bufferInfo.offset);
                // A negative size marks end of stream; one last updateProgress then reports the
                // final progressTimeNs.
                if (bufferInfo.size < 0) {
                    Log.d("AudioConverterActivity", "Saw input EOS.");
                    bufferInfo.size = 0;
                    updateProgress();
                    break;
                } else {
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    bufferInfo.flags = extractor.getSampleFlags();
                    int trackIndex = extractor.getSampleTrackIndex();
                    // The extractor returns samples only from selected tracks, so the lookup finds
                    // the entry added above.
                    muxer.writeSampleData(indexMap.get(trackIndex), buffer, bufferInfo);
                    extractor.advance();
                    progressTimeNs = bufferInfo.presentationTimeUs;
                    updateProgress();
                }
            }

            // A stop that fails leaves the output unfinished, so it is reported as a failure.
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                throw new IOException(e);
            }
            // Checked after stop so a cancelled copy still finalizes and releases; the
            // InterruptedIOException is an IOException, so runExtraction shows its message
            // "Extraction cancelled" as a toast.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("Extraction cancelled");
            }
        } finally {
            // Runs on every exit, so both are freed after a failure or a cancel too.
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Reached from loadBannerAd, which onCreate posts to adContainer, so the container has usually
     * been laid out; the dp width goes to g_2.a with this activity.
     */
    private g_2 getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Dividing by the display density turns pixels into dp, e.g. 1080 px / 2.625 gives an ad
        // width of 411.
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return g_2.a(this, adWidth);
    }

    /**
     * Scans every track without selecting any and returns true if any MIME starts with "audio/". A
     * setDataSource failure releases the extractor and rethrows, which onActivityResult treats as
     * a silent return.
     */
    private boolean hasAudioTrack(String path) throws IOException {
        MediaExtractor mex = new MediaExtractor();
        try {
            mex.setDataSource(path);
        } catch (IOException e) {
            mex.release();
            throw e;
        }
        boolean hasAudioTrack = false;
        for (int i = 0; i < mex.getTrackCount(); ++i) {
            MediaFormat format = mex.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null) {
                if (mime.startsWith("audio/")) {
                    hasAudioTrack = true;
                }
            }
        }
        mex.release();

        return hasAudioTrack;
    }

    /**
     * Replaces whatever the container holds with a new h_2 view, then sets its size and calls its
     * b with a request built by f_2.a_2().c(). Assigning bannerAdView here is what lets the
     * lifecycle methods forward calls to it.
     */
    private void loadBannerAd() {
        bannerAdView = new h_2(this);
        bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        g_2 adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        f_2 adRequest = new f_2.a_2().c();
        bannerAdView.b(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the video picker's request code 1000 with RESULT_OK and a returned URI.
        if (requestCode != 1000 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }

        String path = getPathFromUri(data.getData());
        // An item with no file path is ignored like an unreadable one.
        if (path == null) {
            return;
        }
        try {
            if (!hasAudioTrack(path)) {
                Toast.makeText(this, getResources().getString(R.string.not_have_audio),
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                // A rejected pick returns before this, leaving the earlier paths, texts and button
                // state unchanged.
                inputPath = path;
            }
        } catch (IOException e) {
            return;
        }
        filePathText.setText(path);
        // For "/sdcard/DCIM/clip.mp4": p is 12, ext is 17, and the output name becomes "clip_"
        // plus the suffix plus ".m4a". With no slash, p is -1 and the name starts at index 0. A dot
        // only in a folder name is no extension.
        int p = inputPath.lastIndexOf("/");
        int ext = inputPath.lastIndexOf(".");
        // A dot at index 0 also keeps the whole name, so ".clip" stays ".clip", and "clip" with no
        // dot gives ext -1 and keeps all of it.
        int eidx = ext <= 0 || ext < p ? inputPath.length() : ext;
        String downloadsPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        String outputName = inputPath.substring(p + 1, eidx) + "_" + FileNameUtils.uniqueSuffix();
        outputName += m4aExtension;
        outputPath = downloadsPath + outputName;
        convertPathText.setText(outputPath);
        // The extract button is enabled once both paths are set for this pick.
        extractButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            // Interrupting ends extractAudio's copy loop; clearing the reference keeps onDestroy
            // from interrupting the same thread again.
            if (extractorThread != null && extractorThread.isAlive()) {
                extractorThread.interrupt();
                extractorThread = null;
            }
            this.onBackPressed();
        } else if (view.getId() == R.id.btn_select) {
            if (checkStoragePermissions()) {
                openVideoPicker();
            }
        } else if (view.getId() == R.id.btn_extractor) {
            extractorThread = new Thread(() -> runExtraction(), "Audio Extractor Thread");
            extractorThread.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_convert);

        adContainer = findViewById(R.id.ad_view_container);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        selectButton = findViewById(R.id.btn_select);
        selectButton.setOnClickListener(this);

        filePathText = findViewById(R.id.txt_filepath);

        convertPathText = findViewById(R.id.txt_convert_filepath);

        extractButton = findViewById(R.id.btn_extractor);
        extractButton.setOnClickListener(this);

        // Posting defers loadBannerAd until after the first layout pass, so adContainer.getWidth
        // in getAdSize can be non-zero.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Calls a on the h_2 view only when loadBannerAd has already created it.
        if (bannerAdView != null) {
            bannerAdView.a();
        }
        // Stop extractor if running
        if (extractorThread != null && extractorThread.isAlive()) {
            extractorThread.interrupt();
            extractorThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            // Forwards the pause to the h_2 view through c before the base class pauses.
            bannerAdView.c();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        switch (requestCode) {
            // Request code -1 is ignored.
            case -1:
                break;
            // That request asks for read then write, so grants[0] and grants[1] follow that order.
            case storagePermissionRequestCode:
                if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED
                        && grants[1] == PackageManager.PERMISSION_GRANTED) {
                    openVideoPicker();
                } else {
                    // Any denial, or an empty grants array, sends the user to the app settings
                    // screen instead of the picker.
                    openAppSettings();
                }
                break;
            case singlePermissionRequestCode:
                if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED) {
                    openVideoPicker();
                } else {
                    openAppSettings();
                }
                break;
            default:
                // Codes this activity did not issue go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grants);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            // Forwards the resume to the h_2 view through d after the base class resumes.
            bannerAdView.d();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on the worker thread. Every UI change is posted to the main looper in order: disable
     * the buttons, then completion or error, then restore the select button and the label.
     * extractButton stays disabled until a later pick enables it in onActivityResult.
     */
    private void runExtraction() {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                selectButton.setEnabled(false);
                extractButton.setText(R.string.btn_processing);
                extractButton.setEnabled(false);
            }
        });
        try {
            extractAudio(inputPath, outputPath);
            // Completion is reported only when extractAudio returns normally; the string is read
            // here and captured by the posted runnable.
            final String completedText = getResources().getString(R.string.btn_extractor_completed);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AudioConverterActivity.this, completedText,
                            Toast.LENGTH_SHORT).show();
                    onExtractionComplete();
                }
            });
        } catch (final IOException e) {
            Log.d("AudioConverterActivity", e.getMessage());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AudioConverterActivity.this, e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                selectButton.setEnabled(true);
                extractButton.setText(R.string.btn_extractor);
            }
        });

    }

    /**
     * Called by the worker for each sample and once at end of stream. Each call posts a runnable
     * that reads progressTimeNs when it runs, not when posted, so queued runnables can show the
     * same latest value.
     */
    void updateProgress() {
        if (durationNs == 0)
            return;

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                long currentMusicTimeMs = TimeUnit.NANOSECONDS.toMillis(progressTimeNs);
                long totalMusicTimeMs = TimeUnit.NANOSECONDS.toMillis(durationNs);
                // For 30,000 ms of 120,000 ms, fraction is 0.25 and percentage becomes 25.
                float fraction = (float) currentMusicTimeMs / (float) totalMusicTimeMs;
                // The cast truncates, so a fraction of 0.999 shows 99, not 100.
                final int percentage = (int) (fraction * 100);

                // The btn_processing_update string is formatted with the percentage as its one
                // argument.
                String progString = String.format(getResources().getString(
                        R.string.btn_processing_update), percentage);
                extractButton.setText(progString);
            }
        });
    }

    /**
     * Reads the "_data" column of the first row returned for the URI, or null when there is no row
     * or no such column.
     */
    public String getPathFromUri(Uri contentURI) {
        // A null projection asks for all columns, so "_data" is found only when the provider
        // exposes it; moveToNext on a fresh cursor moves to its first row.
        Cursor cursor = getContentResolver()
                .query(contentURI, null, null, null, null);
        String path = null;
        int column = cursor.getColumnIndex("_data");
        if (cursor.moveToNext() && column >= 0) {
            path = cursor.getString(column);
        }
        cursor.close();
        return path;
    }

    /**
     * Passes a request built like the banner's to a_2.b with a callback. Its a logs l_2.c() and
     * clears interstitialAd. Its b stores the given a_2, calls e on it with this activity, and
     * then registers a k_2 through c.
     */
    public void loadInterstitialAd() {
        // Gửi yêu cầu mới để tải quảng cáo
        f_2 adRequest = new f_2.a_2().c();

        // Tải quảng cáo xen kẽ
        a_2.b(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new m1.b_2() {
            @Override
            public void a(l_2 loadAdError) {
                // Xử lý khi quảng cáo không tải được
                logging.AppLog.log(loadAdError.c());
                interstitialAd = null;
            }

            // The parameter shadows the field of the same name, so the field is assigned through
            // AudioConverterActivity.this.
            @Override
            public void b(a_2 interstitialAd) {
                // Lưu trữ quảng cáo đã tải
                AudioConverterActivity.this.interstitialAd = interstitialAd;
                logging.AppLog.logEvent("onAdLoaded");

                // Hiển thị quảng cáo
                interstitialAd.e(AudioConverterActivity.this);

                // Đặt các callback cho quảng cáo
                interstitialAd.c(new k_2() {
                    // Its b and c both clear the stored interstitialAd, while e only logs.
                    @Override
                    public void b() {
                        // Xử lý khi người dùng đóng quảng cáo
                        AudioConverterActivity.this.interstitialAd = null;
                        logging.AppLog.log("The ad was dismissed.");
                    }

                    @Override
                    public void c(b1.a_2 adError) {
                        // Xử lý khi quảng cáo không hiển thị được
                        AudioConverterActivity.this.interstitialAd = null;
                        logging.AppLog.log("The ad failed to show.");
                    }

                    @Override
                    public void e() {
                        // Xử lý khi quảng cáo được hiển thị thành công
                        logging.AppLog.log("The ad was shown.");
                    }
                });
            }
        });
    }
}
