/*
 * Lets the user take or pick a photo, shows it in a ClipImageView and returns a square crop of it.
 * onCreate reads the PickWay and ImgCachePath extras and starts the camera (request 20000) or the
 * gallery (request 20001). onActivityResult turns the result into a file path and a rotation
 * angle, then starts ImageDecodeTask. The task decodes in the background, hands its bitmap back
 * through the bitmap field and re-enables the confirm button. The confirm listener crops the
 * centered clip square, shrinks it to at most 150 px, writes it to cacheDir/avatar.jpg and
 * finishes with that path in the CropperPhotoPath extra.
 */
package com.obmelin.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.ui.FileUtil;
import app.geetest.UiHelper;
import app.ui.ScreenConfig;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.ClipImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AvatarPickerActivity extends Activity {

    /**
     * Resolved once when the class loads, from FileUtil.getTempDir on the application instance. It
     * is the fallback whenever the ImgCachePath extra is null or empty.
     */
    public static final String defaultCacheDir = FileUtil.getTempDir(DiguaApp.instance).getAbsolutePath();

    /**
     * Created and shown by ImageDecodeTask.onPreExecute and dismissed in its onPostExecute; it
     * stays null until the first decode starts.
     */
    public AlertDialog progressDialog;

    public String pickWay = null;

    public String cacheDir = defaultCacheDir;

    /**
     * Path of the image to decode. openCamera sets it to cacheDir/avatar.jpg, and onActivityResult
     * replaces it with the resolved gallery path, which can be empty or null when a gallery URI
     * cannot be resolved.
     */
    public String sourcePath = null;

    /**
     * Only the camera branch of onActivityResult sets this, so a cancelled result deletes a file
     * only after a camera result has arrived.
     */
    public String photoPath = null;

    public String outputPath = null;

    /**
     * The bitmap currently shown in clipImageView, handed over by ImageDecodeTask.onPostExecute.
     * It is recycled before a new source is requested and in onDestroy.
     */
    public Bitmap bitmap = null;

    public TextView takePhotoView;

    public TextView pickPhotoView;

    public TextView confirmView;

    public ClipImageView clipImageView;

    /**
     * Queries the _data column of the first row that matches uri and selection, and returns null
     * when the cursor is null or has no rows. The cursor is closed in finally even if the query or
     * the column lookup throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_avatar_picker);

        takePhotoView = (TextView) findViewById(R.id.icon_take);
        pickPhotoView = (TextView) findViewById(R.id.icon_pick);
        confirmView = (TextView) findViewById(R.id.icon_confirm);
        clipImageView = (ClipImageView) findViewById(R.id.image_clip);

        // The previous bitmap is recycled and detached from the view before a new source is
        // requested, so its memory is released while the picker is open. This listener launches
        // the gallery chooser.
        findViewById(R.id.icon_take).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                clipImageView.setImageBitmap(null);

                openGallery();

            }
        });

        // Does the same cleanup as the other source button, but this listener launches the camera.
        findViewById(R.id.icon_pick).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                clipImageView.setImageBitmap(null);

                openCamera();

            }
        });

        findViewById(R.id.icon_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Render the view and cut out the centered square of the clip area
                Bitmap viewBitmap = Bitmap.createBitmap(clipImageView.getWidth(), clipImageView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                clipImageView.draw(new Canvas(viewBitmap));
                // The clip square is centered in the view: for a 1080x1600 view with clipSize 800
                // it starts at (140, 400). Negative offsets, which come from a view smaller than
                // clipSize, are clamped to 0.
                int left = (clipImageView.getWidth() - clipImageView.clipSize) / 2;
                int top = (clipImageView.getHeight() - clipImageView.clipSize) / 2;
                Bitmap screenShoot = Bitmap.createBitmap(viewBitmap, left < 0 ? 0 : left, top < 0 ? 0 : top,
                        clipImageView.clipSize, clipImageView.clipSize);

                // Only crops wider than 150 px are shrunk, to exactly 150x150; a 600 px crop gets
                // a scale of 0.25 on both axes. Smaller crops keep their size.
                if (screenShoot.getWidth() > 150) {
                    int w = screenShoot.getWidth();
                    int h = screenShoot.getHeight();
                    float newWH = 150;
                    float scaleWidth = newWH / w;
                    float scaleHeight = newWH / h;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    Bitmap newbitmap = Bitmap.createBitmap(screenShoot, 0, 0, w, h, matrix, false);
                    screenShoot.recycle();
                    screenShoot = newbitmap;
                }

                // This is the same cacheDir/avatar.jpg that openCamera uses as the capture target,
                // so confirming overwrites the captured photo.
                outputPath = cacheDir + "/" + "avatar.jpg";

                try {
                    // When compress returns false, UiHelper.saveBitmap writes the bitmap instead.
                    // Stream errors are only logged, and the path is still returned.
                    FileOutputStream outputStream = new FileOutputStream(outputPath);
                    if (screenShoot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                        outputStream.flush();

                    } else {
                        UiHelper.saveBitmap(screenShoot, outputPath);
                    }
                    outputStream.close();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                UiHelper.saveBitmap(screenShoot, outputPath);

                Intent intent = new Intent();

                if (outputPath == null) {
                    outputPath = "";
                }

                // The caller reads the saved file path from the CropperPhotoPath extra of a
                // RESULT_OK intent.
                intent.putExtra("CropperPhotoPath", outputPath);

                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });

        pickWay = getIntent().getStringExtra("PickWay");
        cacheDir = getIntent().getStringExtra("ImgCachePath");

        if (cacheDir == null || cacheDir.length() <= 0) {
            cacheDir = defaultCacheDir;
        }

        // TAKE opens the camera and leaves only the other button visible, and PICK does the
        // reverse with the gallery. Any other value finishes at once without setting a result.
        if (pickWay.equals("TAKE")) {
            takePhotoView.setVisibility(View.GONE);
            pickPhotoView.setVisibility(View.VISIBLE);
            openCamera();

        } else if (pickWay.equals("PICK")) {
            pickPhotoView.setVisibility(View.GONE);
            takePhotoView.setVisibility(View.VISIBLE);
            openGallery();

        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the decoded bitmap when the activity goes away and clears the field so the
        // recycled object is not used again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Points the camera at cacheDir/avatar.jpg and creates the cache directory first so the
     * capture has somewhere to be written. The URI for that file comes from
     * FileUtil.getUriForFile, and the result returns with request code 20000.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        sourcePath = cacheDir + "/" + "avatar.jpg";

        File cacheDirFile = new File(cacheDir);

        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, new File(sourcePath)));

        startActivityForResult(intent, 20000);
    }

    public final void openGallery() {
        // From API 30 the chooser uses ACTION_GET_CONTENT limited to openable images; earlier
        // versions use ACTION_PICK on the external images table. Both return with request code
        // 20001, which onActivityResult resolves into a file path.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 20001);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent, 20001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any previously stored photo file is deleted and
        // the whole activity is cancelled.
        if (resultCode == RESULT_CANCELED) {
            if (photoPath != null) {
                File photo = new File(photoPath);
                photo.delete();
            }
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // Rotation in degrees that ImageDecodeTask applies; it stays 0 when no orientation is
        // found.
        int degree = 0;

        // For a camera shot, the EXIF orientation of the written file maps to 90, 180 or 270. Any
        // other tag value, or a failure to read the tag, leaves 0.
        if (requestCode == 20000) {
            photoPath = sourcePath;
            try {
                int orientation = new ExifInterface(photoPath).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degree = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degree = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degree = 270;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 20001 && data.getData() != null) {

            Uri selectedImage = data.getData();

            // From API 29 the URI is turned into a filesystem path according to its provider.
            // External storage, downloads and media documents each have their own rule, and plain
            // content and file URIs are handled after them. Any exception leaves sourcePath empty.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    if (DocumentsContract.isDocumentUri(this, selectedImage)) {
                        String docId = DocumentsContract.getDocumentId(selectedImage);
                        if ("com.android.externalstorage.documents".equals(selectedImage.getAuthority())) {
                            // Document ids here have the form volume:relative/path. For
                            // primary:DCIM/a.jpg the path becomes the external storage directory
                            // plus /DCIM/a.jpg; other volumes are matched by their UUID.
                            final String[] split = docId.split(":");
                            final String type = split[0];
                            if ("primary".equalsIgnoreCase(type)) {
                                sourcePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                            } else {
                                String path = "";
                                StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                                List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                                for (StorageVolume storageVolume : storageVolumes) {
                                    if (storageVolume.isPrimary()) {
                                        continue;
                                    }
                                    String uuid = storageVolume.getUuid();
                                    // StorageVolume.getDirectory needs API 30, so on API 29 no
                                    // volume matches and the path stays empty.
                                    if (uuid != null && uuid.equals(type) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        path = storageVolume.getDirectory().getAbsolutePath() + "/" + split[1];
                                        break;
                                    }
                                }
                                sourcePath = path;
                            }
                        } else if ("com.android.providers.downloads.documents".equals(selectedImage.getAuthority())) {
                            String path = "";
                            // The downloads document id is parsed as a numeric row id and appended
                            // to the public_downloads URI. A non-numeric id throws and is caught
                            // below, which leaves sourcePath empty.
                            final Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                            path = UiHelper.getDataColumn(this, contentUri, null, null);
                            sourcePath = path;
                        } else if ("com.android.providers.media.documents".equals(selectedImage.getAuthority())) {
                            String path = "";
                            // Media document ids have the form image:42, which gives the query
                            // _id=? with 42 on the external images table. For types other than
                            // image, the content URI stays null.
                            final String[] split = docId.split(":");
                            final String type = split[0];
                            Uri contentUri = null;
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            }
                            final String selection = "_id=?";
                            final String[] selectionArgs = new String[]{split[1]};
                            path = UiHelper.getDataColumn(this, contentUri, selection, selectionArgs);
                            sourcePath = path;
                        } else {
                            sourcePath = "";
                        }
                    } else if ("content".equalsIgnoreCase(selectedImage.getScheme())) {
                        sourcePath = UiHelper.getDataColumn(this, selectedImage, null, null);
                    } else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
                        sourcePath = selectedImage.getPath();
                    } else {
                        sourcePath = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sourcePath = "";
                }
            } else {
                // Below API 29, a content URI is resolved through its "_data" column; other URIs
                // use their path directly as the file path.
                if ("content".equalsIgnoreCase(selectedImage.getScheme())) {
                    sourcePath = UiHelper.getDataColumn(this, selectedImage, null, null);
                } else {
                    sourcePath = selectedImage.getPath();
                }
            }

            // For a gallery pick, the rotation comes from the ORIENTATION column of the picked URI
            // itself. A failing query or a missing column is logged and leaves degree at 0.
            String[] filePathColumn = {
                    MediaStore.Images.ImageColumns.ORIENTATION
            };
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
                    degree = cursor.getInt(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Confirm stays disabled until ImageDecodeTask.onPostExecute re-enables it, so no crop
        // runs on a cleared or half-loaded view.
        confirmView.setEnabled(false);

        // The decode fits the image, after rotation, into 1536x2048 when it is portrait or
        // 2048x1536 when it is landscape.
        new ImageDecodeTask(true, sourcePath, 1536, 2048, degree).execute();
    }

    /**
     * Decodes sourcePath off the main thread in three steps: sampling, rotation and a final scale.
     * It then installs the result in clipImageView; its fields are set by the constructor and read
     * by the callbacks.
     */
    public class ImageDecodeTask extends AsyncTask {
        public String sourcePath = null;

        public String outputPath = null;

        public int targetWidth = 200;

        public int targetHeight = 200;

        public boolean showProgress = true;

        public Bitmap resultBitmap = null;

        public int rotation = 0;

        public ImageDecodeTask(boolean showProgress, String sourcePath, int width, int height,
                int rotation) {
            this.showProgress = showProgress;
            this.targetWidth = width;
            this.targetHeight = height;

            this.sourcePath = sourcePath;

            this.rotation = rotation;
        }

        @Override
        public void onPreExecute() {
            // The custom layout is set after show() because AlertDialog installs its own content
            // when it is first shown. The dialog cannot be cancelled by back or by an outside
            // touch.
            if (showProgress) {
                progressDialog = new AlertDialog.Builder(AvatarPickerActivity.this).setCancelable(
                        false).create();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                progressDialog.setContentView(R.layout.avatar_picker_progress);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            outputPath = cacheDir + "/" + "avatar.jpg";

            float ratio = 0;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only reads the stored dimensions into options and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            int w = options.outWidth;
            int h = options.outHeight;

            int realw = w;
            int realh = h;

            // A 90 or 270 degree turn swaps the sides; a 180 degree turn keeps them.
            if (rotation == 90 || rotation == 270) {
                realw = h;
                realh = w;
            }

            // ratio is the largest factor by which the rotated image exceeds the target box, and
            // the long side is always compared with targetHeight. For 3000x4000 it is
            // max(3000/1536, 4000/2048) = 1.953, and 4000x3000 gives the same value.
            if (realw <= realh) {
                float w0 = realw / (float) targetWidth;
                float h0 = realh / (float) targetHeight;
                ratio = Math.max(w0, h0);
            } else {
                float w0 = realw / (float) targetHeight;
                float h0 = realh / (float) targetWidth;
                ratio = Math.max(w0, h0);
            }

            // Images already inside the box get ratio 1, so the final scale step is skipped and
            // they are never enlarged.
            if (ratio < 1.0f) {
                ratio = 1.0f;
            }

            // Final output size; for 3000x4000 at ratio 1.953 it is 1536x2048.
            int ratioW = (int) (realw / ratio);
            int ratioH = (int) (realh / ratio);

            options.inJustDecodeBounds = false;
            int heightRatio = 0;
            int widthRatio = 0;
            int n = 0;
            // inSampleSize is chosen against half of the screen sides: a 1080x1920 screen gives ow
            // = 540 and oh = 960. Nothing is sampled when these are not positive or when the raw
            // image already fits.
            int ow = DiguaApp.screenShortSide / 2;
            int oh = DiguaApp.screenLongSide / 2;
            int screenDensity = DiguaApp.screenDensityDpi;

            // The raw, unrotated dimensions are used here because sampling applies to the stored
            // image.
            h = options.outHeight;
            w = options.outWidth;
            if (oh > 0 && ow > 0) {
                if (h > oh || w > ow) {
                    heightRatio = Math.round(((float) h) / oh);
                    widthRatio = Math.round(((float) w) / ow);

                    // n starts at the smaller rounded ratio and grows until the sampled pixel
                    // count is at most ow*oh*2. For 3000x4000 with ow=540 and oh=960, the ratios
                    // are 6 and 4, so n = 4; 12000000/16 = 750000 is below 1036800, so the image
                    // decodes at 750x1000. A rounded ratio of 0 makes the quotient infinite, so
                    // the loop raises n to at least 1.
                    n = heightRatio >= widthRatio ? widthRatio : heightRatio;
                    float ds = w * h;
                    float t = ow * oh * 2;
                    while ((ds / (n * n)) > t) {
                        n += 1;
                    }

                    options.inSampleSize = n;
                }
            }

            resultBitmap = BitmapFactory.decodeFile(sourcePath, options);

            try {
                // Rotation is applied to the sampled bitmap. If it fails, the error is logged and
                // the unrotated bitmap is kept.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(),
                            resultBitmap.getHeight(), matrix, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The sampled bitmap is scaled to ratioW x ratioH, which can enlarge it: the 750x1000
            // decode above becomes 1536x2048. Separate x and y factors also absorb rounding from
            // sampling.
            if (ratio > 1.0f) {
                int width = resultBitmap.getWidth();
                int height = resultBitmap.getHeight();
                float scaleWidth = ((float) ratioW) / width;
                float scaleHeight = ((float) ratioH) / height;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, width, height, matrix, true);
            }
            return outputPath;
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the main thread: it dismisses the dialog, re-enables confirm and shows the
            // bitmap, which becomes the activity's bitmap field for later recycling.
            if (showProgress) {
                progressDialog.dismiss();
            }

            confirmView.setEnabled(true);

            clipImageView.setImageBitmap(resultBitmap);

            bitmap = resultBitmap;
        }

    }
}
