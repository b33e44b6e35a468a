/*
 * Shows one banner cover with a title, a text line and an icon, all read from the fragment
 * arguments. The root view is inflated once and kept in rootView, so later onCreateView calls
 * reuse it after detaching it from any earlier parent. When an icon URL is given, the image is
 * loaded through UiHelper with a placeholder and again as a bitmap through Glide. The first bitmap
 * that arrives is also stack-blurred with a radius of 20 and cached in blurredBitmap, and no later
 * load overwrites it.
 */
package app.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.geetest.UiHelper;
import emulator.paths.ImportConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obmelin.R;

public class GiftCoverFragment extends Fragment implements ImportConstants {
    public Context context;

    /**
     * Blurred copy of the first loaded icon bitmap; it stays null until that load completes and is
     * not replaced afterwards.
     */
    public Bitmap blurredBitmap;

    /**
     * Cached root view, reused across onCreateView calls instead of inflating again.
     */
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity, and Glide.with on it binds the image
        // request to the application rather than to this fragment.
        context = getActivity().getApplicationContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments must be non-null here; a missing KEY_ICON skips both image loads.
        final String title = getArguments().getString("KEY_TITLE");
        final String advText = getArguments().getString("KEY_ADV_TEXT");
        String url = getArguments().getString("KEY_ICON");

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dg_gift_cover_layout, null);
        }

        // A view can have only one parent, so a cached root still attached to an earlier container
        // must be removed before it is returned again; adding it otherwise throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        final ImageView iconView = (ImageView) rootView.findViewById(R.id.gift_cover_iconview);

        // An empty or null URL skips both loads and leaves whatever the layout shows in the icon
        // view.
        if (!TextUtils.isEmpty(url)) {
            UiHelper.loadImageCore(context, iconView, url, false, R.drawable.game_first_banner_bg);

            // Once it arrives, the Glide bitmap replaces the image set just above, and it is the
            // only source of the blurred copy.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap bitId = resource;
                            iconView.setImageBitmap(bitId);

                            // The blur runs once per fragment instance; later callbacks only set
                            // the image.
                            if (blurredBitmap == null) {
                                // stack blur with a radius of 20 on a mutable copy
                                Bitmap blurred = bitId.copy(bitId.getConfig(), true);
                                int width = blurred.getWidth();
                                int height = blurred.getHeight();
                                int pixelCount = width * height;
                                int[] pixels = new int[pixelCount];
                                // Pixels are read as packed ARGB ints in row order, with a stride
                                // equal to the width.
                                blurred.getPixels(pixels, 0, width, 0, 0, width, height);
                                int maxX = width - 1;
                                int maxY = height - 1;
                                // The horizontal pass stores its per-channel results here, and the
                                // vertical pass reads them back and writes into pixels.
                                int[] reds = new int[pixelCount];
                                int[] greens = new int[pixelCount];
                                int[] blues = new int[pixelCount];
                                // Holds the clamped source offsets for the pixel entering the
                                // window; they are filled on the first row (or column) and reused
                                // for every later one.
                                int[] edgeOffsets = new int[Math.max(width, height)];
                                // The weights run 1, 2, ..., 21, ..., 2, 1 across the 41 taps and
                                // sum to 21 × 21 = 441, so a weighted sum divided by 441 is an
                                // average. The largest possible sum, 255 × 441 = 112455, stays
                                // below the table size, and the table replaces a division per
                                // channel per pixel.
                                int[] divideTable = new int[112896];
                                for (int i = 0; i < 112896; i++) {
                                    divideTable[i] = i / 441;
                                }
                                // Ring buffer of the 41 samples currently in the window, one RGB
                                // triple each; stackPointer marks the centre slot.
                                int[][] stack = new int[41][3];

                                int index = 0;
                                int rowStart = 0;
                                for (int y = 0; y < height; y++) {
                                    int redSum = 0;
                                    int greenSum = 0;
                                    int blueSum = 0;
                                    // The out sum holds the left half of the window including the
                                    // centre, and the in sum holds the right half. On each step
                                    // the whole sum drops by the out sum and gains the in sum,
                                    // which shifts every triangular weight by one tap.
                                    int redOutSum = 0;
                                    int greenOutSum = 0;
                                    int blueOutSum = 0;
                                    int redInSum = 0;
                                    int greenInSum = 0;
                                    int blueInSum = 0;
                                    for (int i = -20; i <= 20; i++) {
                                        // The index is clamped to 0..maxX, so the left edge pixel
                                        // is repeated to fill the taps that fall before column 0.
                                        int pixel = pixels[Math.min(maxX, Math.max(i, 0)) + index];
                                        int[] entry = stack[i + 20];
                                        entry[0] = (pixel & 0xff0000) >> 16;
                                        entry[1] = (pixel & 0xff00) >> 8;
                                        entry[2] = pixel & 0xff;
                                        // Example: i = 0 weighs 21, i = ±1 weighs 20, and i = ±20
                                        // weighs 1.
                                        int weight = 21 - Math.abs(i);
                                        redSum = entry[0] * weight + redSum;
                                        greenSum = entry[1] * weight + greenSum;
                                        blueSum = entry[2] * weight + blueSum;
                                        if (i > 0) {
                                            redInSum += entry[0];
                                            greenInSum += entry[1];
                                            blueInSum += entry[2];
                                        } else {
                                            redOutSum += entry[0];
                                            greenOutSum += entry[1];
                                            blueOutSum += entry[2];
                                        }
                                    }
                                    int stackPointer = 20;
                                    for (int x = 0; x < width; x++) {
                                        reds[index] = divideTable[redSum];
                                        greens[index] = divideTable[greenSum];
                                        blues[index] = divideTable[blueSum];
                                        redSum -= redOutSum;
                                        greenSum -= greenOutSum;
                                        blueSum -= blueOutSum;
                                        // (stackPointer - 20 + 41) % 41 is the slot 20 places
                                        // behind the centre, which holds the oldest sample. That
                                        // sample leaves the out sum, and its slot is refilled with
                                        // the pixel entering on the right.
                                        int[] entry = stack[(stackPointer - 20 + 41) % 41];
                                        redOutSum -= entry[0];
                                        greenOutSum -= entry[1];
                                        blueOutSum -= entry[2];
                                        if (y == 0) {
                                            // Example: with width 100, x = 10 gives offset 31,
                                            // while x = 90 gives min(111, 99) = 99, repeating the
                                            // right edge.
                                            edgeOffsets[x] = Math.min(x + 20 + 1, maxX);
                                        }
                                        int pixel = pixels[rowStart + edgeOffsets[x]];
                                        entry[0] = (pixel & 0xff0000) >> 16;
                                        entry[1] = (pixel & 0xff00) >> 8;
                                        entry[2] = pixel & 0xff;
                                        redInSum += entry[0];
                                        greenInSum += entry[1];
                                        blueInSum += entry[2];
                                        redSum += redInSum;
                                        greenSum += greenInSum;
                                        blueSum += blueInSum;
                                        // Advancing the pointer makes the next slot the centre, so
                                        // its sample moves from the in half to the out half.
                                        stackPointer = (stackPointer + 1) % 41;
                                        entry = stack[stackPointer];
                                        redOutSum += entry[0];
                                        greenOutSum += entry[1];
                                        blueOutSum += entry[2];
                                        redInSum -= entry[0];
                                        greenInSum -= entry[1];
                                        blueInSum -= entry[2];
                                        // index advances through the pixels in row order, so at
                                        // the start of each row it equals rowStart.
                                        index++;
                                    }
                                    rowStart += width;
                                }

                                for (int x = 0; x < width; x++) {
                                    // The vertical pass starts 20 rows above the top, and
                                    // Math.max(0, rowOffset) clamps those taps to row 0 so the top
                                    // edge is repeated.
                                    int rowOffset = -20 * width;
                                    int redSum = 0;
                                    int greenSum = 0;
                                    int blueSum = 0;
                                    int redOutSum = 0;
                                    int greenOutSum = 0;
                                    int blueOutSum = 0;
                                    int redInSum = 0;
                                    int greenInSum = 0;
                                    int blueInSum = 0;
                                    for (int i = -20; i <= 20; i++) {
                                        int offset = Math.max(0, rowOffset) + x;
                                        int[] entry = stack[i + 20];
                                        entry[0] = reds[offset];
                                        entry[1] = greens[offset];
                                        entry[2] = blues[offset];
                                        int weight = 21 - Math.abs(i);
                                        redSum = reds[offset] * weight + redSum;
                                        greenSum = greens[offset] * weight + greenSum;
                                        blueSum = blues[offset] * weight + blueSum;
                                        if (i > 0) {
                                            redInSum += entry[0];
                                            greenInSum += entry[1];
                                            blueInSum += entry[2];
                                        } else {
                                            redOutSum += entry[0];
                                            greenOutSum += entry[1];
                                            blueOutSum += entry[2];
                                        }
                                        if (i < maxY) {
                                            rowOffset += width;
                                        }
                                    }
                                    int pixelIndex = x;
                                    int stackPointer = 20;
                                    for (int y = 0; y < height; y++) {
                                        // ANDing with ~0xffffff keeps each pixel's alpha byte and
                                        // replaces only red, green and blue with the averaged
                                        // values.
                                        pixels[pixelIndex] = pixels[pixelIndex] & ~0xffffff | divideTable[redSum] << 16 | divideTable[greenSum] << 8 | divideTable[blueSum];
                                        redSum -= redOutSum;
                                        greenSum -= greenOutSum;
                                        blueSum -= blueOutSum;
                                        int[] entry = stack[(stackPointer - 20 + 41) % 41];
                                        redOutSum -= entry[0];
                                        greenOutSum -= entry[1];
                                        blueOutSum -= entry[2];
                                        if (x == 0) {
                                            // Same edge clamping as the horizontal pass, stored as
                                            // row offsets: with height 50 and width 100, y = 40
                                            // gives min(61, 49) × 100 = 4900.
                                            edgeOffsets[y] = Math.min(y + 21, maxY) * width;
                                        }
                                        int offset = edgeOffsets[y] + x;
                                        entry[0] = reds[offset];
                                        entry[1] = greens[offset];
                                        entry[2] = blues[offset];
                                        redInSum += entry[0];
                                        greenInSum += entry[1];
                                        blueInSum += entry[2];
                                        redSum += redInSum;
                                        greenSum += greenInSum;
                                        blueSum += blueInSum;
                                        stackPointer = (stackPointer + 1) % 41;
                                        entry = stack[stackPointer];
                                        redOutSum += entry[0];
                                        greenOutSum += entry[1];
                                        blueOutSum += entry[2];
                                        redInSum -= entry[0];
                                        greenInSum -= entry[1];
                                        blueInSum -= entry[2];
                                        pixelIndex += width;
                                    }
                                }
                                // Only the blurred copy receives the new pixels; the bitmap shown
                                // in iconView is the unblurred resource.
                                blurred.setPixels(pixels, 0, width, 0, 0, width, height);
                                blurredBitmap = blurred;
                            }

                        }
                    });

        }

        // The title and text are set on every onCreateView, so a reused root shows the current
        // arguments.
        final TextView titleView = (TextView) rootView.findViewById(R.id.gift_cover_title);
        titleView.setText(title);

        final TextView advTextView = (TextView) rootView.findViewById(R.id.gift_cover_advtext);
        advTextView.setText(advText);


        return rootView;
    }
}
