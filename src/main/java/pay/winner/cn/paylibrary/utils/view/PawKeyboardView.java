/*
 * Numeric keypad built from an XML keyboard resource that forwards presses to a KeyInputListener
 * as strings. onKey turns each key code into a digit, a decimal point or a delete event. onDraw
 * paints the delete key with an icon and covers the decimal key with a solid fill until
 * enableDecimal is called. shuffleDigits can randomise which digit each key carries. Only the
 * constructors that take attributes exist, so the view is created from a layout.
 */
package pay.winner.cn.paylibrary.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pay.winner.cn.paylibrary.utils.MResource;

/**
 * 这是只有数字的自定义输入键盘
 * 
 */
public class PawKeyboardView extends KeyboardView implements
        KeyboardView.OnKeyboardActionListener {
    /**
     * Key code that marks the decimal key in the keyboard XML; that key is never shuffled and
     * produces input only once decimals are enabled.
     */
    private static final int DECIMAL_KEY_CODE = -10;
    private Context context;
    private Drawable deleteIcon;
    /**
     * Computed from the first delete key drawn and then reused on every later draw.
     */
    private Rect deleteBounds;
    private int keyColor;
    /**
     * Arrays.asList gives a fixed-size list that still supports set, so Collections.shuffle can
     * reorder it in place; each shuffle starts from the previous order.
     */
    private final List<Character> digits = Arrays.asList('0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9');
    private boolean decimalEnabled = false;
    private KeyInputListener keyListener;
    
    public PawKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboard(context, attrs, 0);
    }

    private void initKeyboard(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        deleteIcon = context.getResources().getDrawable(MResource.getIdByName(getContext(), "mipmap",  "keyboard_delete_img"));
        keyColor = context.getResources().getColor(MResource.getIdByName(getContext(), "color", "pay_color_c7cacf"));
        android.inputmethodservice.Keyboard keyboard = new android.inputmethodservice.Keyboard(
                context, MResource.getIdByName(getContext(), "xml",  "keyboard_paw"));
        setKeyboard(keyboard);
        setEnabled(true);
        setPreviewEnabled(false);
        setOnKeyboardActionListener(this);
    }

    public void shuffleDigits() {
        Keyboard keyboard = getKeyboard();
        // Returns early when there are no keys. Every key other than decimal and delete takes the
        // next shuffled digit, so the layout must have at most ten such keys for digits.get to
        // succeed. The code becomes the character value: '7' is stored as 55, which onKey casts
        // back to "7".
        if(keyboard==null||keyboard.getKeys()==null||keyboard.getKeys().size()<=0){return;}
        Collections.shuffle(this.digits);
        int i = 0;
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            int code = key.codes[0];
            if (code == DECIMAL_KEY_CODE || code == Keyboard.KEYCODE_DELETE) {
                continue;
            }
            char num = this.digits.get(i);
            key.codes[0] = num;
            key.label = Character.toString(num);
            i++;
        }
        // Setting the keyboard again makes the view redraw the new labels.
        setKeyboard(keyboard);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Runs after the default drawing, so the solid fills cover those keys' own backgrounds and
        // labels.
        super.onDraw(canvas);
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.codes[0] == DECIMAL_KEY_CODE && !decimalEnabled) {
                drawKeyBackground(key, canvas, keyColor);
            } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                drawKeyBackground(key, canvas, keyColor);
                drawDeleteIcon(key, canvas);
            }
        }
    }

    private void drawDeleteIcon(Keyboard.Key key, Canvas canvas) {
        if (deleteIcon == null) {
            return;
        }
        if (deleteBounds == null || deleteBounds.isEmpty()) {
            int intrinsicWidth = deleteIcon.getIntrinsicWidth();
            int intrinsicHeight = deleteIcon.getIntrinsicHeight();
            // Fit icon to key.
            int width = key.width;
            int height = key.height;
            int drawWidth = intrinsicWidth;
            int drawHeight = intrinsicHeight;
            // The icon is shrunk to fit the width first and then the height, keeping its aspect
            // ratio, and is then centred. A 120x80 icon in a 100x90 key becomes 100x66 at (x, y +
            // 12); a 60x120 icon in the same key becomes 45x90 at (x + 27, y).
            if (intrinsicWidth > width) {
                drawHeight = (width * intrinsicHeight) / intrinsicWidth;
                drawWidth = width;
            }
            if (drawHeight > height) {
                drawWidth = (height * intrinsicWidth) / intrinsicHeight;
                drawHeight = height;
            }
            int keyX = key.x;
            int keyY = key.y;
            int left = keyX + (width - drawWidth) / 2;
            int top = keyY + (height - drawHeight) / 2;
            deleteBounds = new Rect(left, top, left + drawWidth, top
                    + drawHeight);
        }
        if (deleteBounds != null && !deleteBounds.isEmpty()) {
            deleteIcon.setBounds(deleteBounds.left, deleteBounds.top,
                    deleteBounds.right, deleteBounds.bottom);
            deleteIcon.draw(canvas);
        }

    }

    private void drawKeyBackground(Keyboard.Key key, Canvas canvas, int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        int keyX = key.x;
        int keyY = key.y;
        drawable.setBounds(keyX, keyY, keyX + key.width, keyY + key.height);
        drawable.draw(canvas);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Delete goes to onDelete. The decimal key yields "." only when enabled and is otherwise
        // dropped. Every other code is cast to a char. Nothing is sent while no listener is set.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (keyListener != null) {
                keyListener.onDelete();
            }
        } else if (primaryCode != DECIMAL_KEY_CODE) {
            char ch = (char) primaryCode;
            if (keyListener != null) {
                keyListener.onInput(Character.toString(ch));
            }
        } else if (primaryCode == DECIMAL_KEY_CODE && decimalEnabled) {
            if (keyListener != null) {
                keyListener.onInput(".");
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    public void setIOnKeyboardListener(KeyInputListener listener) {
        keyListener = listener;
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    public interface KeyInputListener {
        void onDelete();

        void onInput(String input);
    }

    public PawKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKeyboard(context, attrs, defStyle);
    }

    /**
     * 设置为可以使用小数点
     */
    public void enableDecimal() {
        // There is no matching call to turn decimals back off.
        decimalEnabled = true;
    }
}
